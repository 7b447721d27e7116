/*
 * Shows a league's service tab: the charge date, the current dedicated customer service, an
 * expandable details area and, when allowed, a link to claim the league. League data is not
 * fetched here. The activity's current fragment, found in initView, pushes it in through
 * onViewDataUpdated, and pull-to-refresh asks that parent to reload. Claiming posts an after-sale
 * request through LeagueController, and on success the tab triggers the same parent reload.
 */
package com.xw.customer.view.league;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.util.Logger;
import com.xw.common.activity.CommonActivity;
import com.xw.common.fragment.BaseFragment;
import com.xw.common.fragment.UpdateContainerListener;
import com.xw.common.fragment.ViewDataListener;
import com.xw.common.util.DateUtils;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.LeagueController;
import com.xw.customer.controller.UserController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.league.LeagueInfoViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.yunfan.base.widget.ptr.PullToRefreshBase;
import com.yunfan.base.widget.ptr.PullToRefreshScrollView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, view-data and refresh listener.
 */
public class LeagueServicingTabFragment extends BaseViewFragment
        implements View.OnClickListener, ViewDataListener, PullToRefreshBase.OnRefreshListener {

    @ViewInject(id = R.id.xwc_ptrsv)
    private PullToRefreshScrollView scrollView;
    @ViewInject(id = R.id.xwc_tv_current_status)
    private TextView statusText;
    @ViewInject(id = R.id.xwc_tv_get_opportunity)
    private TextView getOpportunityText;
    @ViewInject(id = R.id.xwc_iv_expand)
    private ImageView expandIcon;
    @ViewInject(id = R.id.xwc_tv_no_memo)
    private TextView noMemoText;
    @ViewInject(id = R.id.xwc_ll_expand)
    private LinearLayout expandLayout;

    protected Activity activity = null;
    private int leagueId;

    /**
     * Set only when the hosting CommonActivity's current fragment implements
     * UpdateContainerListener. It stays null otherwise, and then pulling to refresh reloads
     * nothing.
     */
    private UpdateContainerListener parentListener;

    /**
     * The last LeagueInfoViewData received. It is kept when a later update carries another type,
     * and both showLeagueInfo and the claim click read it.
     */
    private LeagueInfoViewData data;

    /**
     * The league id travels in the arguments under "id", which initData reads back.
     */
    public static LeagueServicingTabFragment newInstance(int leagueId) {

        LeagueServicingTabFragment fragment = new LeagueServicingTabFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("id", leagueId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_league_serving_tab, null);
        initView(view);
        initData();
        setClickListeners();
        return view;
    }

    private void initView(View view) {
        ViewInjector.inject(this, view);

        FragmentActivity act = getActivity();
        if (act instanceof CommonActivity) {
            BaseFragment frag = ((CommonActivity) act).getCurrentFragment();
            if (frag instanceof UpdateContainerListener) {
                Logger.e("parent is updateContainerUIListener");
                parentListener = (UpdateContainerListener) frag;
            }
        }

        scrollView.setOnRefreshListener(this);
        // Only pulling down from the top is allowed.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void initData() {
        activity = getActivity();//获取所在activity

        Bundle bundle = getArguments();
        leagueId = bundle.getInt("id");
    }

    private void setClickListeners() {
        expandIcon.setOnClickListener(this);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object extra) {
        showNormalView();

        Logger.e("servicing tab view complete");
    }

    @Override
    protected void onRegisterControllerActions() {
        // League_GetInfo success is not handled here, because league data arrives through
        // onViewDataUpdated. Only its failure is used, to stop the spinner.
        registerControllerAction(LeagueController.getInstance(),
                ActionType.League_GetInfo,
                ActionType.Create_AfterSale);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ResponseData data,
            Bundle extra) {
        // Passing null is harmless because onRefresh ignores its argument. The reload lets
        // showLeagueInfo check the claim conditions again.
        if (ActionType.Create_AfterSale.matches(actionType)) {
            showToast("领取成功");
            onRefresh(null);
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error, Bundle extra) {
        if (ActionType.League_GetInfo.matches(actionType)) {
            // On a load failure only the refresh spinner is stopped, and the content already shown
            // stays.
            scrollView.onRefreshComplete();
        } else if (ActionType.Create_AfterSale.matches(actionType)) {
            hideLoadingDialog();
            showToast(error);
        }
    }

    /**
     * Does nothing while no league data has arrived, and then the refresh spinner is not stopped
     * here.
     */
    private void showLeagueInfo(LeagueInfoViewData league) {
        if (league != null) {
            scrollView.onRefreshComplete();

            noMemoText.setText(DateUtils.formatDate(league.chargeTime) + "收费");

            if (league.customerService != null) {
                statusText.setText(DateUtils.formatDate(league.customerService.createTime)
                        + league.customerService.userName + "成为客服");
                // The status line becomes a toggle for the details area only when a customer
                // service exists.
                statusText.setOnClickListener(this);
            } else {
                statusText.setText("暂无专属客服");
            }

            // The expand arrow is visible only for status 3. INVISIBLE keeps its layout space.
            if (league.getStatus() == 3) {
                expandIcon.setVisibility(View.VISIBLE);
            } else {
                expandIcon.setVisibility(View.INVISIBLE);
            }

            // Hidden first because onViewDataUpdated can run more than once; it is shown again only when
            // every condition below holds.
            getOpportunityText.setVisibility(View.GONE);

            // Example: status 1 and isCharge 1, a user whose permission map contains key 1131, and
            // a customer service with userId 0 or none at all shows the link. Any other userId
            // hides it.
            if (data.status != 3 && data.isCharge == 1) {
                boolean isJurisdiction = UserController.getInstance().getUserInfo().getPermissions()
                        .containsKey(1131);
                boolean hasCS = false;
                if (data.customerService != null) {
                    if (data.customerService.userId != 0) {
                        hasCS = true;
                    }
                }
                if (isJurisdiction && !hasCS) {
                    getOpportunityText.setVisibility(View.VISIBLE);
                    getOpportunityText.setOnClickListener(this);
                }
            }
        }
    }

    @Override
    public void onViewDataUpdated(Object data) {
        showNormalView();
        // Data of another type keeps the previous value, and showLeagueInfo still redraws from it.
        if (data instanceof LeagueInfoViewData) {
            this.data = (LeagueInfoViewData) data;
        }
        showLeagueInfo(this.data);
    }

    @Override
    public void onClick(View v) {
        // The arrow and the status text toggle the same area, and the arrow image flips to match.
        if (v == expandIcon || v == statusText) {
            if (expandLayout.getVisibility() == View.VISIBLE) {
                expandLayout.setVisibility(View.GONE);
                expandIcon.setImageResource(R.drawable.xwc_ic_arrow_down_small_gray);
            } else {
                expandLayout.setVisibility(View.VISIBLE);
                expandIcon.setImageResource(R.drawable.xwc_ic_arrow_up_small_gray);
            }
        } else if (v == getOpportunityText) {
            // The body carries the league and business ids from the last data and an empty remark.
            // The result arrives as Create_AfterSale in the update methods.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("leagueId", data.leagueId);
                jsonObject.put("businessId", data.businessId);
                jsonObject.put("operateRemark", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LeagueController.getInstance().createAfterSale(jsonObject);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // The reload is requested with code 2. The spinner stops in showLeagueInfo or on a
        // League_GetInfo failure.
        if (parentListener != null) {
            // The parent does the reload, and the result comes back through onViewDataUpdated.
            parentListener.updateContainerUI(2);
        }
    }
}
