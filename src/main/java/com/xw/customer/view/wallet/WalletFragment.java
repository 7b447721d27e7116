/*
 * Shows the current user's performance summary: counts and amounts for opportunities, contracts
 * and services, by month and by day. After the view is ready, a loading dialog appears and
 * WalletController is asked for the home statistics of the current user id. The success callback
 * fills the text fields from a WalletInfoViewData, and the failure callback can show an error
 * view. Tapping the opportunity or business row starts a list through the controller. refreshView
 * is called on any activity result, and on resume only when the error view is up.
 */
package com.xw.customer.view.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.UserController;
import com.xw.customer.controller.WalletController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.wallet.WalletInfoViewData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;

public class WalletFragment extends BaseViewFragment implements View.OnClickListener {
    @ViewInject(R.id.v_top_gap)
    private View topGapView;

    @ViewInject(R.id.rl_wallet_opportunity)
    private RelativeLayout opportunityLayout;

    @ViewInject(R.id.rl_wallet_business)
    private RelativeLayout businessLayout;

    @ViewInject(R.id.rl_wallet_service)
    private RelativeLayout serviceLayout;
    @ViewInject(R.id.tv_opportunity_add_month)
    private TextView opportunityAddMonth;
    @ViewInject(R.id.tv_opportunity_add_month_transfer)
    private TextView opportunityAddMonthTransfer;
    @ViewInject(R.id.tv_opportunity_add_month_siting)
    private TextView opportunityAddMonthSiting;
    @ViewInject(R.id.tv_opportunity_add_day)
    private TextView opportunityAddDay;
    @ViewInject(R.id.tv_opportunity_add_day_transfer)
    private TextView opportunityAddDayTransfer;
    @ViewInject(R.id.tv_opportunity_add_day_siting)
    private TextView opportunityAddDaySiting;

    @ViewInject(R.id.tv_opportunity_contract_month_sum)
    private TextView opportunityContractMonthSum;
    @ViewInject(R.id.tv_opportunity_contract_month_amount)
    private TextView opportunityContractMonthAmount;
    @ViewInject(R.id.tv_opportunity_contract_day_sum_transfer)
    private TextView opportunityContractDaySumTransfer;
    @ViewInject(R.id.tv_opportunity_contract_day_sum_siting)
    private TextView opportunityContractDaySumSiting;
    @ViewInject(R.id.tv_opportunity_contract_day_amount_transfer)
    private TextView opportunityContractDayAmountTransfer;
    @ViewInject(R.id.tv_opportunity_contract_day_amount_siting)
    private TextView opportunityContractDayAmountSiting;
    
    @ViewInject(R.id.tv_service_month)
    private TextView serviceMonth;
    @ViewInject(R.id.tv_service_month_transfer)
    private TextView serviceMonthTransfer;
    @ViewInject(R.id.tv_service_month_siting)
    private TextView serviceMonthSiting;
    
    @ViewInject(R.id.tv_service_day)
    private TextView serviceDay;
    @ViewInject(R.id.tv_service_day_transfer)
    private TextView serviceDayTransfer;
    @ViewInject(R.id.tv_service_day_siting)
    private TextView serviceDaySiting;
    
    /**
     * Calls refreshView for every returning result, whatever the request or result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        refreshView();
    }
    
    @Override
    protected void onRegisterControllerActions() {
        // Both actions are registered, but only Wallet_Home_Statistics results are handled in the
        // update callbacks below.
        super.registerControllerAction(
                WalletController.getInstance(),
                ActionType.Wallet_Home_Statistics,ActionType.Wallet_List
                );
    }
    @Override
    public void onClick(View v) {
        // Only the opportunity and business rows open a screen; any other id, including the
        // service row that bindClickListeners also wires, falls to default and does nothing.
        switch (v.getId()) {
            case R.id.rl_wallet_opportunity:
                openOpportunity();
                break;
            case R.id.rl_wallet_business:
                openBusiness();
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_wallet, null);
        // Injection must come first, since binding listeners and hiding the gap both use injected
        // view fields.
        injectViews(view);
        bindClickListeners();
        hideTopGap();
        return view;
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle("\u6211\u7684\u4e1a\u7ee9");
        return titleBar;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries only when the last attempt left the error view showing, so a normal resume does
        // not reload.
        if(isErrorViewStatus()){
            refreshView();
        }
    }
    
    @Override
    public void onViewCreatedComplete(View contentView, Bundle savedInstanceState,Object packagedData) {
        // The dialog stays up until a statistics result arrives; on failure it is hidden only in
        // load mode 0.
        showLoadingDialog();
        WalletController.getInstance().requestHomeStatistics(new Bundle(), UserController.getInstance().getUserInfo().getUserId());
    }

    @Override
    public void updateViewWithFailData(RequestAction action,com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error, Bundle userData) {
        if(ActionType.Wallet_Home_Statistics.equals(actionType)){
            // Bundle.getInt returns 0 when LOAD_MODE is absent, so a missing key counts as mode 0
            // and shows the error view; any other mode leaves the dialog and the current view as
            // they are.
            int mode = userData.getInt(ExtraKeys.LOAD_MODE);
            if (mode == 0) {
                hideLoadingDialog();
                showErrorView(error);
            }
        }
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action,com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData,Bundle userData) {
        if(ActionType.Wallet_Home_Statistics.equals(actionType)){
            // The dialog is hidden and the normal view shown before binding. The cast relies on
            // the controller answering this action with a WalletInfoViewData.
            hideLoadingDialog();
            showNormalView();
            bindStatistics((WalletInfoViewData)responseData);
        }
    }

    

    private void openOpportunity() {
        // Passes the user id the detail list reads.
        WalletController.getInstance().startOpportunityList(
                this,
                UserController.getInstance().getUserInfo().getUserId());
    }

    private void openBusiness() {
        WalletController.getInstance().startBusinessList(
                this,
                UserController.getInstance().getUserInfo().getUserId());
    }

    private void hideTopGap() {
        topGapView.setVisibility(View.GONE);
    }

    private void bindClickListeners() {
        opportunityLayout.setOnClickListener(this);
        businessLayout.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
    }

    private void injectViews(View view) {
        ViewInjector.inject(this, view);
    }
    
    /**
     * Writes nothing when getDetail() is null, so every field keeps its previous text; the
     * contract and service figures read viewData directly but are written only inside the same
     * check.
     */
    private void bindStatistics(WalletInfoViewData viewData){
        if(viewData.getDetail() != null){
            opportunityAddMonth.setText(String.valueOf(viewData.getDetail().getOpportunity_add_month()));
            opportunityAddMonthTransfer.setText(String.valueOf(viewData.getDetail().getOpportunity_add_month_transfer()));
            opportunityAddMonthSiting.setText(String.valueOf(viewData.getDetail().getOpportunity_add_month_siting()));
            opportunityAddDay.setText(String.valueOf(viewData.getDetail().getOpportunity_add_day()));
            opportunityAddDayTransfer.setText(String.valueOf(viewData.getDetail().getOpportunity_add_day_transfer()));
            opportunityAddDaySiting.setText(String.valueOf(viewData.getDetail().getOpportunity_add_day_siting()));

            opportunityContractMonthSum.setText(String.valueOf(viewData.getMonthSignNum()));
            // Amount fields get a fullwidth yen sign in front of the string the view data already
            // provides, with no further formatting here.
            opportunityContractMonthAmount.setText("\uffe5" + viewData.getFixMonthSignMoney());
            opportunityContractDaySumTransfer.setText(String.valueOf(viewData.getTodayAddTransferBusinessNum()));
            opportunityContractDaySumSiting.setText(String.valueOf(viewData.getTodayAddSittingBusinessNum()));
            opportunityContractDayAmountTransfer.setText("\uffe5" + viewData.getFixTransferSupplyMoney());
            opportunityContractDayAmountSiting.setText("\uffe5" + viewData.getFixSitingSupplyMoney());
            
            // Month service fields end with a trailing space; the day fields do not.
            serviceMonth.setText(String.valueOf(viewData.getMonthGetServiceNum())+" ");
            // The day total is computed from the transfer and siting counts before conversion, so
            // counts of 3 and 2 show as 5.
            serviceDay.setText(String.valueOf(viewData.getTodayGetTransferServiceNum() + viewData.getTodayGetSittingServiceNum()));
            serviceDayTransfer.setText(String.valueOf(viewData.getTodayGetTransferServiceNum()));
            serviceMonthTransfer.setText(String.valueOf(viewData.getTodayGetTransferServiceNum())+" ");
            serviceDaySiting.setText(String.valueOf(viewData.getTodayGetSittingServiceNum()));
            serviceMonthSiting.setText(String.valueOf(viewData.getTodayGetSittingServiceNum())+" ");
        }
    }
}
