/*
 * Shows a pull-to-refresh list of collected items for one service id, with a tips header above the
 * rows and a match button below them. onCreate reads the arguments packed by newInstance, and
 * onCreateContentView injects and wires the views. The first load is requested from
 * CollectController once the view is built. Results come back through updateViewWithSuccessData or
 * updateViewWithFailData and are handed to the inner adapter, whose refresh and load-more call the
 * same controller with serviceId. Returning from the detail, match, register or recruitment
 * screens refreshes the list.
 */
package com.xw.customer.view.business;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.util.Logger;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.view.ToastManager;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.MeasureUnits;
import com.xw.common.constant.PluginType;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.controller.ResourceController;
import com.xw.customer.controller.RecommendController;
import com.xw.customer.controller.InfoDialogController;
import com.xw.customer.controller.ReservationController;
import com.xw.customer.controller.UserController;
import com.xw.customer.controller.CollectController;
import com.xw.customer.protocolbean.business.CollectListItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.model.ListResponseData;
import com.xw.customer.viewdata.business.RequirementListViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;

public class SalesManCollectTransferListFragment extends
        BaseViewFragment implements View.OnClickListener,AdapterView.OnItemClickListener {

    /**
     * setupListViews hides both recommend rows; only the match row and button stay visible.
     */
    @ViewInject(R.id.ll_Recommend_btn)
    private LinearLayout recommendBtnLayout;
    @ViewInject(R.id.xwc_mLOBBYRecommend_common)
    private Button commonRecommendButton;
    @ViewInject(R.id.ll_Match_btn)
    private LinearLayout matchBtnLayout;
    @ViewInject(R.id.xwc_mLOBBYRecommend)
    private Button recommendButton;
    @ViewInject(R.id.xwc_mLOBBYMatch)
    private Button matchButton;

    private FragmentActivity activity;

    private CollectListAdapter collectAdapter;
    @ViewInject(R.id.lv_lobby_recommended)
    private PullToRefreshLayout listLayout;

    private int businessId;
    private int pageIndex = 0;
    private int serviceId;
    private int checkStatus = -1;
    private int statusFilter = 0;
    /**
     * pluginId picks the title and the navigation branch. It keeps this default only when no
     * arguments were set.
     */
    private String pluginId = "all:all";
    private int shopId;

    /**
     * Gates the recruitment branch of navigateByPlugin. It is set from the first item of a
     * Requirement_List response and may be changed again by the adapter's convert.
     */
    private int requirementId;
    /**
     * Packs the values under the keys that onCreate reads back. The pager passes its resource id
     * in the businessId slot.
     */
    public static SalesManCollectTransferListFragment newInstance(String pluginId,int businessId, int serviceId,int shopId,int checkStatus){
        SalesManCollectTransferListFragment fragment = new SalesManCollectTransferListFragment();
        Bundle args = new Bundle();
        args.putInt("BUSINESS_ID", businessId);
        args.putInt("SERVICE_ID", serviceId);
        args.putInt("shopId", shopId);
        args.putString("PLUGIN_ID", pluginId);
        args.putInt("checkStatus", checkStatus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        // Starts with the recruit title and swaps it when pluginId equals one of four plugin
        // values. For example, the TransferShop value gives the transfer title, and any unmatched
        // value keeps the recruit title.
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        String title = getString(R.string.xwc_my_resource_recommend_recruit);
        if (PluginType.TransferShop.getValue().equals(pluginId)) {
            title = getString(R.string.xwc_my_resource_recommend_transfer);
        } else if (PluginType.Recruitment.getValue().equals(pluginId)) {
            title = getString(R.string.xwc_my_resource_recommend_recruit);
        } else if (PluginType.FindShop.getValue().equals(pluginId)) {
            title = getString(R.string.xwc_my_resource_recommend_siting);
        } else if (PluginType.Reservation.getValue().equals(pluginId)) {
            title = getString(R.string.xwc_my_resource_recommend_reservation);
        }
        titleBar.setTitle(title);
        return titleBar;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: ids 0, checkStatus -1 and pluginId
        // "all:all".
        if(getArguments() != null){
            businessId = getArguments().getInt("BUSINESS_ID");
            serviceId = getArguments().getInt("SERVICE_ID");
            pluginId = getArguments().getString("PLUGIN_ID");
            shopId = getArguments().getInt("shopId");
            checkStatus = getArguments().getInt("checkStatus");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_lobby_recommend_list, null);
        // The order matters. Injection in initViews fills the fields that the next two calls use,
        // and setupListViews reads the activity stored there when it builds the adapter.
        initViews(view);
        setListeners();
        setupListViews();
        return view;
    }


    private void initViews(View view) {
        ViewInjector.inject(this, view);
        activity = getActivity();
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_history_tips_header, null);
        TextView tipsTv = (TextView) header.findViewById(R.id.tv_common_tips);
        // The header shifts list positions, which onItemClick allows for when it maps a clicked
        // position to an adapter item.
        listLayout.getListView().addHeaderView(header);
        tipsTv.setText(getString(R.string.xwc_my_business_merchant_collection_tips));
    }

    private void setListeners(){
        recommendButton.setOnClickListener(this);
        matchButton.setOnClickListener(this);
        commonRecommendButton.setOnClickListener(this);
        listLayout.setOnItemClickListener(this);
    }

    private void setupListViews(){
        collectAdapter = new CollectListAdapter(activity, R.layout.xwc_layout_collect_transfer_recommend_list_item);
        listLayout.setAdapter(collectAdapter, true);
        // The list layout shows these layouts in place of rows when the list is empty, when
        // loading fails, or when the network fails.
        listLayout.setViewEmpty(getLayoutResIdForEmpty());
        listLayout.setViewError(getLayoutResIdForError());
        listLayout.setViewNetworkFail(R.layout.xwc_layout_expend_datanull);
        recommendButton.setText(getString(R.string.xwc_lobby_recommend));
        recommendBtnLayout.setVisibility(View.GONE);
        commonRecommendButton.setVisibility(View.GONE);
        matchBtnLayout.setVisibility(View.VISIBLE);
        matchButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object ctData) {
        // Initial load. The adapter's onRefresh makes the same call, and the result arrives in
        // updateViewWithSuccessData as Collect_List.
        CollectController.getInstance().loadCollectList(serviceId);

    }

    @Override
    protected void onRegisterControllerActions() {
        // Subscribes to Collect_List from CollectController so its results reach the two update
        // callbacks.
        super.registerControllerAction(CollectController.getInstance(), ActionType.Collect_List);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction request, com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData, Bundle extras) {
        // Response data that is not a list is ignored, but the normal view is shown either way.
        if(ActionType.Collect_List.matches(actionType)){
            showNormalView();
            if (responseData instanceof ListResponseData){
                collectAdapter.setData((ListResponseData) responseData);
            }
        }
        // Takes the id of the first requirement item. A null or empty list leaves requirementId
        // unchanged.
        if (ActionType.Requirement_List.equals(actionType)){
            RequirementListViewData requirementListViewData = (RequirementListViewData) responseData;
            if (requirementListViewData != null && requirementListViewData .getmRequirementItemViewData() != null && requirementListViewData.getmRequirementItemViewData().size() > 0) {
                Logger.e("SalesManRecommendationListFragment", "//////////////updateViewWithSuccessData/id:" + requirementListViewData.getmRequirementItemViewData().get(0).id);
                requirementId = requirementListViewData.getmRequirementItemViewData().get(0).id;
            }
        }


    }

    @Override
    public void updateViewWithFailData(RequestAction request, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo, Bundle extras) {
        if(ActionType.Collect_List.matches(actionType)){
            // The error goes to the adapter, which owns the list's error state, before the
            // fragment switches to the normal view.
            collectAdapter.setError(errorInfo);
            showNormalView();
        }
        if (ActionType.Requirement_List.equals(actionType)){
            Logger.e("SalesManRecommendationListFragment", "//////////////getRequirementList/Exception:" + errorInfo.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both recommend buttons route through navigateByPlugin with the current plugin and
            // service id.
            case R.id.xwc_mLOBBYRecommend_common:
                navigateByPlugin(pluginId,serviceId);
                break;
            case R.id.xwc_mLOBBYRecommend:
                navigateByPlugin(pluginId,serviceId);
                break;
            case R.id.xwc_mLOBBYMatch:
                handleMatchClick();
                break;
        }
    }

    private void handleMatchClick() {
        // A service id of 0 means no service is registered, so a dialog offers registration
        // instead of opening matching.
        if (serviceId != 0) {
            ResourceController.getInstance().gotoMatch(this, pluginId, serviceId);
        }else{
            CallDialog dialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
            dialog.setMessage(getResources().getString(R.string.xwc_lobby_need_register_service));
            dialog.setButtonTexts(getString(R.string.xwc_cancel), getString(R.string.xwc_continue));
            dialog.setDialogClickListener(transferDialogListener);
            dialog.show();
        }
    }
    protected DialogClickListener transferDialogListener = new DialogClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the negative button leads on. The service type to register is the opposite of
            // the current plugin: a TransferShop plugin registers FindShop, and any other plugin
            // registers TransferShop. The current user's id is passed as a string.
            hideLoadingDialog();
            if(which == DialogInterface.BUTTON_NEGATIVE){
                String currentPluginId = pluginId;
                String type = PluginType.TransferShop.getValue().equals(pluginId) ? PluginType.FindShop.getValue()
                        : PluginType.TransferShop.getValue();
                InfoDialogController.getInstance().gotoRegisterService(SalesManCollectTransferListFragment.this,type,businessId, "TA",String.valueOf(UserController.getInstance().getUserInfo().getUserId()));
            }

        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position 1 is skipped, and other positions are shifted down by two to get the adapter
        // index. So position 2 opens the first collected item, and a null item does nothing.
        if(position != 1){
            CollectListItemBean collectListItemBean = collectAdapter.getItem(position - 2);
            if(collectListItemBean != null){
                RecommendController.getInstance().gotoCollectDetail(this,collectListItemBean.getId());
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any of these four request codes means the collected items may have changed, so the list
        // is refreshed.
        if (ExtraKeys.REQUEST_COLLECT_DETAIL == requestCode || ExtraKeys.REQUEST_MATCH_RESOURCE == requestCode || ExtraKeys.REQUEST_REGISTER_SERVICE == requestCode || ExtraKeys.REQUEST_RECRUITMENT == requestCode) {
            listLayout.refresh();
        }
    }

    private void navigateByPlugin(String pluginId,int serviceId) {
        Bundle extra = new Bundle();
        extra.putString(ExtraKeys.FLAG_LOBBY, ExtraKeys.FLAG_LOBBY);
        extra.putString(ExtraKeys.FLAG_RECOMMEND, ExtraKeys.FLAG_RECOMMEND);
        extra.putInt("SERVICE_ID", serviceId);

        // Switches on the raw plugin string; values matching no case fall through with no action.
        switch (pluginId) {
            case "xw:transfer":
                // Transfer and siting both need a service id. Without one they show the same
                // try-again toast.
                if(serviceId != 0){
                    RecommendController.getInstance().gotoRecommend(activity,PluginType.TransferShop.getValue(),serviceId);
                }else{
                    ToastManager.getInstance().show(getString(R.string.xwc_lobby_need_service_try));
                }
                break;
            case "xw:recruitment":
                // Recruitment checks requirementId but passes serviceId on to the recruitment
                // recommend screen.
                if(requirementId != 0){
                    BusinessController.getInstance().gotoRecruitmentRecommend(this,serviceId);
                }else{
                    ToastManager.getInstance().showLong(activity.getResources().getString(R.string.xwc_lobby_need_requirement));
                }
                break;
            case "xw:siting":
                if(serviceId != 0){
                    RecommendController.getInstance().gotoRecommend(activity, PluginType.FindShop.getValue(), serviceId);
                }else{
                    ToastManager.getInstance().show(getString(R.string.xwc_lobby_need_service_try));
                }
                break;
            case "xw:reservation":
                // Reservation needs a shop id; without one a long toast reports the missing shop
                // info.
                if(shopId != 0){
                    ReservationController.getInstance().gotoReservation(activity, shopId);
                break;
            }else {
                ToastManager.getInstance().showLong(activity.getResources().getString(R.string.xwc_lobby_shopinfo_null));
                return;
            }
        }
    }

    /**
     * Binds CollectListItemBean rows and turns pull-to-refresh and load-more into
     * CollectController calls for the fragment's serviceId.
     */
    private class CollectListAdapter extends
            BaseListAdapter<CollectListItemBean> {

        public CollectListAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        @Override
        public void onRefresh() {
            CollectController.getInstance().loadCollectList(serviceId);
        }

        @Override
        public void onLoadMore() {
            CollectController.getInstance().loadMoreCollectList(serviceId);
        }

        @Override
        public void convert(ViewHolder viewHolder, CollectListItemBean item) {
            if (item != null) {
                // Replaces requirementId only when it is already nonzero, so a value of 0 stays 0
                // after binding.
                if (requirementId != 0) {
                    requirementId = item.getId();
                }
                TextView requirement_title = (TextView) viewHolder.getView(R.id.tv_title);
                TextView content = (TextView) viewHolder.getView(R.id.tv_content);
                View item_line = viewHolder.getView(R.id.item_line);
                requirement_title.setText(item.getTitle());
                // The unit suffix for the rent comes from the item's rent measure.
                MeasureUnits measureUnits = MeasureUnits.fromValue(item.getRentMeasure());
                // compareTo ignores scale, so 0 and 0.00 both count as zero. When both rents are
                // zero the text reads negotiable; otherwise it is the formatted minimum, a dash,
                // the formatted maximum and the unit. For example, min 1000 and max 2000 give
                // their two formatted amounts joined by a dash, then the unit.
                String rent = item.getMaxRent().compareTo(new BigDecimal(0)) == 0  && item.getMinRent().compareTo(new BigDecimal(0)) == 0 ?getString(R.string.xwc_my_business_rent_negotiable)  :DateUtils.formatAmount(item.getMinRent())
                        + "-" + DateUtils.formatAmount(item.getMaxRent())
                        + getString(measureUnits.getUnitResId());
                // The area range uses the raw values, e.g. 50 and 80 give "50-80", then the
                // square-meter unit, a space and the rent text.
                content.setText(item.getMinArea() + "-"
                        + item.getMaxArea() + getString(R.string.xwc_unit_square_meter) + " " + rent);
                item_line.setVisibility(View.VISIBLE);

            }

        }
    }

}
