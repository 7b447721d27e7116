/*
 * Shows the detail of one recommendation made to the user and lets the user act on it. onCreate
 * reads the recommendation id and plugin id from the activity intent. Once the view exists, the
 * controller is asked for a reservation detail when the plugin is the reservation plugin, and for
 * the general detail otherwise. Results return through the callbacks filtered on
 * MyRecommendation_Detail, where showDetail sets actionType from the plugin id. A later tap on the
 * detail layout uses actionType to choose between opening a shop and showing an info dialog, and
 * the call button opens a dialog that dials the stored mobile number.
 */
package com.xw.customer.view.recommendation;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.base.util.PhoneCallHelper;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.customer.R;
import com.xw.customer.controller.InfoDialogController;
import com.xw.customer.controller.RecommendController;
import com.xw.customer.controller.ReservationController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.recommendation.RecommendationDetail;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.customer.constants.ActionType;

/**
 * 我被推荐的详情
 */
public class RecommendForMineDetailFragment extends BaseViewFragment implements
        View.OnClickListener {

    /**
     * Host activity, set in initViews and used as the context for opening a shop and for placing a
     * call.
     */
    private FragmentActivity activity;

    /**
     * Passed to the info dialog when the recommendation is a recruitment one.
     */
    private int requirementId;

    // 推荐id
    private int recommendId;
    /**
     * Plugin id from the intent. It is null when the bundle lacks it, which selects the general
     * detail load and skips the plugin switch in showDetail.
     */
    private String pluginId;
    
    // 预约id
    private int itemId;
    /**
     * Shown in the call dialog as name + space + mobile, and mobile is the number that gets
     * dialed.
     */
    private String mobile;
    private String name;

    // 点击事件判断参数
    private int actionType = 0;
    /**
     * Values stored in actionType. The default, 0, matches neither case, so performAction does
     * nothing.
     */
    private static final int ACTION_RESERVATION = 1;
    private static final int ACTION_RECRUITMENT = 3;

    @ViewInject(id = R.id.rl_be_re_rl)
    private RelativeLayout detailLayout;

    @ViewInject(id = R.id.tv_be_re_de_title)
    private TextView titleView;

    @ViewInject(id = R.id.tv_be_re_de_call)
    private Button callButton;

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titlebar = ServiceLocator.getInstance().getTitleBarFactory()
                .createTitleBar(getActivity());
        titlebar.setTitle(getString(R.string.xwc_recommend_information));

        return titlebar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the view is built, so updateCallButton and onViewCreatedComplete already see
        // pluginId. A missing intent or bundle leaves recommendId at 0 and pluginId null.
        Intent i = getActivityIntent();
        if (i != null) {
            Bundle bundle = i.getBundleExtra(ExtraKeys.BUNDLE);
            if (bundle != null) {
                recommendId = bundle.getInt("ID");
                pluginId = bundle.getString("PLUGIN_ID");
            }
        }
    }

    @Override
    public void onViewCreatedComplete(View view,
            Bundle savedInstanceState,
            Object viewData) {

        // Only the reservation plugin takes the reservation load; any other plugin id, or none,
        // uses loadDetail.
        if(pluginId != null){
            if (!PluginType.Reservation.getValue().equals(pluginId)) {
                RecommendController.getInstance().loadDetail(recommendId);
            } else {
                RecommendController.getInstance().loadReservationDetail(recommendId);
            }
        }else{
            RecommendController.getInstance().loadDetail(recommendId);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_be_recommend_detail, null);

        // initViews must come first, because the listeners and the call button update use the
        // injected views.
        initViews(view);
        bindClickListeners();
        updateCallButton();

        return view;
    }

    @Override
    protected void onRegisterControllerActions() {

        registerControllerAction(
                RecommendController.getInstance(),
                ActionType.MyRecommendation_Detail);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action,
            com.xw.fwcore.interfaces.ActionType actionType,
            ResponseData data,
            Bundle savedData) {

        // A null detail passes through to showDetail, which skips it.
        if (ActionType.MyRecommendation_Detail.equals(actionType)) {
            this.showNormalView();
            RecommendationDetail detail = (RecommendationDetail)data;
            showDetail(detail);
        }

    }

    @Override
    public void updateViewWithFailData(RequestAction action,
            com.xw.fwcore.interfaces.ActionType actionType,
            ErrorInfo errorInfo,
            Bundle savedData) {

        if (ActionType.MyRecommendation_Detail.equals(actionType)) {
            this.showErrorView(errorInfo);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the detail layout id and the call button id have cases.
        switch (v.getId()) {

            case R.id.rl_be_re_rl:
                performAction();
                break;

            case R.id.tv_be_re_de_call:
                showCallDialog();
                break;
        }
    }

    private void initViews(View view) {
        ViewInjector.inject(this, view);
        activity = getActivity();
    }

    private void bindClickListeners() {
        titleView.setOnClickListener(this);
        detailLayout.setOnClickListener(this);
        callButton.setOnClickListener(this);
    }

    private void updateCallButton() {
        // Hides the button for reservation recommendations. Nothing here makes it visible again,
        // so the layout's default applies for other plugins.
        if (PluginType.Reservation.getValue().equals(pluginId)) {
            callButton.setVisibility(View.GONE);
        }
    }

    private void bindHeader(RecommendationDetail recommendationDetail) {

    }

    private void showDetail(RecommendationDetail recommendationDetail) {

        if (recommendationDetail != null) {
            bindHeader(recommendationDetail);
            // This check is needed because a switch on a null String throws NullPointerException.
            // Plugin ids other than the two cases leave actionType unchanged.
            if (pluginId != null) {
                switch (pluginId) {
                    case "xw:reservation":
                        handleReservation(recommendationDetail);
                        break;
                    case "xw:recruitment":
                        handleRecruitment(recommendationDetail);
                        break;
                }
            }
        }
    }

    private void handleReservation(RecommendationDetail recommendationDetail) {
        actionType = ACTION_RESERVATION;

    }

    private void handleRecruitment(RecommendationDetail recommendationDetail) {
        actionType = ACTION_RECRUITMENT;
    }

    private void performAction() {
        // Depends on showDetail having run: until then actionType is 0 and the tap does nothing.
        switch (actionType) {
            case ACTION_RESERVATION:
                ReservationController.getInstance().openShopDetail(activity, itemId);
                break;
            case ACTION_RECRUITMENT:
                InfoDialogController.getInstance().showInfoDialog(
                        this,
                        requirementId,
                        0,
                        null,
                        null,
                        ExtraKeys.REQUEST_CODE_RECRUITMENT,
                        null);
                break;
        }
    }

    /**
     * Dials only on BUTTON_NEGATIVE; any other button does nothing in this listener.
     */
    private DialogClickListener callDialogListener = new DialogClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                PhoneCallHelper.call(activity, mobile);
            }
        }
    };

    private void showCallDialog() {

        // A new dialog is built from the shared factory on each tap. Its button texts are set as
        // cancel then call, and callDialogListener handles the press.
        CallDialog callDialog = ServiceLocator.getInstance().getDialogFactory()
                .createCallDialog(getActivity());
        callDialog.setMessage(name + " " + mobile);
        callDialog.setButtonTexts(getString(R.string.xwc_cancel),
                getString(R.string.xwc_call));
        callDialog.setDialogClickListener(callDialogListener);
        callDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
