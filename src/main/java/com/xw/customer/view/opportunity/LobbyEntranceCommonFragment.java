/*
 * Shows the opportunity lobby with five tiles (transfer, site selection, consumption, recruitment,
 * league) and opens the matching screen for each one. The lobby type read in onCreateTitleBar
 * picks both the title and the controller used: 0 routes through BusinessController with range 1,
 * and 1 routes through ServiceController with range 2. The fragment makes no requests of its own.
 */
package com.xw.customer.view.opportunity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.customer.R;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.ServiceController;
import com.xw.customer.controller.UserController;
import com.xw.customer.parameter.TransferSitingQueryJsonParam;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.customer.constants.BundleKeys;

/**
 * 大厅入口View
 */
public class LobbyEntranceCommonFragment extends BaseViewFragment implements View.OnClickListener {
    /** 转让 */
    @ViewInject(R.id.ll_transfer)
    private RelativeLayout transferView;
    /** 选址 */
    @ViewInject(R.id.ll_siting)
    private RelativeLayout sitingView;
    /** 消费 */
    @ViewInject(R.id.ll_consumption)
    private RelativeLayout consumptionView;
    /**
     * 招聘
     */
    @ViewInject(R.id.ll_recruitment)
    private RelativeLayout recruitmentView;
    /** 加盟 */
    @ViewInject(R.id.ll_join)
    private RelativeLayout joinView;
    private String className = "";
    /**
     * Lobby type from the LOBBY_TYPE bundle extra; stays -2 when no bundle is given.
     */
    private int userType = -2;

    private FragmentActivity activity;
    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        Intent intent = getActivityIntent();
        if (null != intent) {
            Bundle bundle = intent.getBundleExtra(ExtraKeys.BUNDLE);
            if (null != bundle) {
                // The type is read here, while the title bar is created, and drives both the title
                // and every later click.
                userType = bundle.getInt(BundleKeys.LOBBY_TYPE);
            }
        }
        // Type 0 gets the business lobby title; any other value, including the default -2, gets
        // the service lobby title.
        titleBar.setTitle(getString(userType == 0 ? R.string.xwc_my_business_lobby : R.string.xwc_service_lobby));
        className = getClass().getSimpleName();
        return titleBar;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.xwc_view_lobby_entrance, null);
        initViews(rootView);
        bindClickListeners();
        initContent();
        return rootView;
    }

    private void initContent() {

    }

    private void bindClickListeners() {
        transferView.setOnClickListener(this);
        sitingView.setOnClickListener(this);
        consumptionView.setOnClickListener(this);
        recruitmentView.setOnClickListener(this);
        joinView.setOnClickListener(this);
    }

    private void initViews(View view) {
        // view注入
        ViewInjector.inject(this, view);
        activity = getActivity();
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object bizData) {
        showNormalView();
    }

    @Override
    protected void onRegisterControllerActions() {

    }

    @Override
    public void updateViewWithSuccessData(RequestAction actionID, ActionType actionType, ResponseData responseData, Bundle param) {

    }

    @Override
    public void updateViewWithFailData(RequestAction actionID, ActionType actionType, ErrorInfo error, Bundle param) {

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, which works because each tile's id is unique in this layout.
        switch (v.getId()) {
            case R.id.ll_transfer://转让
                openTransfer();
                break;
            case R.id.ll_siting://选址
                openSiting();
                break;
            case R.id.ll_consumption://消费
                openReservation();
                break;
            case R.id.ll_recruitment://招聘
                openRecruitment();
                break;
            case R.id.ll_join://加盟
                // League opening gets the raw lobby type, unlike the other tiles, which map it
                // first.
                OpportunityController.getInstance().openLeague(getActivity(), userType);
                break;
        }
    }

    private void openRecruitment() {
        // Only types 0 and 1 open a plugin; any other type, including -2, makes the tile do
        // nothing.
        if (userType == 0) {
            BusinessController.getInstance().openPlugin(this, PluginType.Recruitment.getValue());
        } else if (userType == 1) {
            ServiceController.getInstance().openPlugin(activity, PluginType.Recruitment.getValue());
        }
    }

    private void openReservation() {
        if (userType == 0) {
            BusinessController.getInstance().openPlugin(this, PluginType.Reservation.getValue());
        } else if (userType == 1) {
            ServiceController.getInstance().openPlugin(activity, PluginType.Reservation.getValue());
        }
    }

    private void openSiting() {
        TransferSitingQueryJsonParam params = new TransferSitingQueryJsonParam();
        // Any non-zero type, including -2, is treated like the service side: range 2 and mode 2.
        params.setRange(userType == 0 ? 1 : 2);
        // The search starts in the city from the logged-in user's info.
        params.setCityId(UserController.getInstance().getUserInfo().getCityId());
        OpportunityController.getInstance().openSiting(this, params, userType != 0 ? 2 : 1);
    }

    private void openTransfer() {
        TransferSitingQueryJsonParam params = new TransferSitingQueryJsonParam();
        params.setRange(userType == 0 ? 1 : 2);
        params.setCityId(UserController.getInstance().getUserInfo().getCityId());
        // Same parameters as openSiting, sent to the transfer screen instead.
        OpportunityController.getInstance().openTransfer(this, params, userType != 0 ? 2 : 1);
    }

}
