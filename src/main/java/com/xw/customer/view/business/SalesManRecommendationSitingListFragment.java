/*
 * Shows a pull-to-refresh list in one of two modes, chosen by whether the service id argument is
 * nonzero: recommendation rows loaded for that service, or requirement rows loaded for the
 * business id. The first load runs once the view is created, and the adapter's refresh and
 * load-more hooks repeat the same branch. Results come back through the registered controller
 * actions into the success and failure callbacks, which fill or fail the adapter. The header
 * buttons route by the plugin id string to recommend, match, recruitment or reservation screens.
 * The field requirementId is shared state: a requirement-list response or the first bound row with
 * an id sets it, and the recruitment button reads it.
 */
package com.xw.customer.view.business;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.component.geomap.GeoPoint;
import com.xw.base.util.Logger;
import com.xw.base.view.ToastManager;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.MeasureUnits;
import com.xw.common.constant.PluginType;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.controller.InfoDialogController;
import com.xw.customer.controller.RecommendController;
import com.xw.customer.controller.ReservationController;
import com.xw.customer.controller.ResourceController;
import com.xw.customer.controller.UserController;
import com.xw.customer.protocolbean.business.SalesManRecommendationItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.business.RequirementListViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;

/**
 * Fragment that is both the click listener for the header buttons and the item listener for the
 * list, so one instance routes every user action.
 */
public class SalesManRecommendationSitingListFragment extends BaseViewFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    @ViewInject(R.id.ll_Recommend_btn)
    private LinearLayout recommendBtnLayout;

    @ViewInject(R.id.xwc_mLOBBYRecommend_common)
    private Button commonButton;

    @ViewInject(R.id.ll_Match_btn)
    private LinearLayout matchBtnLayout;

    @ViewInject(R.id.xwc_mLOBBYRecommend)
    private Button recommendButton;

    @ViewInject(R.id.xwc_mLOBBYMatch)
    private Button matchButton;

    @ViewInject(R.id.lv_lobby_recommended)
    private PullToRefreshLayout refreshLayout;

    private FragmentActivity activity;

    private RecommendationAdapter adapter;

    /**
     * Id fields start at 0, which the code reads as "absent": a zero serviceId selects requirement
     * mode, and a zero requirementId or shopId blocks the recruitment or reservation action.
     */
    private int businessId;
    private int serviceId;
    private int resourceId;
    private int shopId;
    private int requirementId;
    private int page = 0;
    /**
     * The default -1 is the only value for which setupViews can show the match button instead of
     * the recommend button.
     */
    private int checkStatus = -1;
    private int loadedCount = 0;
    private String pluginId = "all:all";

    /**
     * The bundle keys written here must match the keys read in onCreate character for character,
     * since mixed spellings such as "BUSINESS_ID" and "resourceId" are used; a mismatched key
     * reads back as 0.
     */
    public static SalesManRecommendationSitingListFragment newInstance(String pluginId, int resourceId, int serviceId, int shopId, int checkStatus, int businessId) {
        SalesManRecommendationSitingListFragment fragment = new SalesManRecommendationSitingListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("BUSINESS_ID", businessId);
        bundle.putInt("resourceId", resourceId);
        bundle.putInt("SERVICE_ID", serviceId);
        bundle.putInt("shopId", shopId);
        bundle.putString("PLUGIN_ID", pluginId);
        bundle.putInt("checkStatus", checkStatus);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(getString(R.string.xwc_my_resource_recommend_siting));
        return titleBar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default, so the fragment runs in requirement
        // mode with businessId 0, checkStatus -1 and pluginId "all:all".
        if (getArguments() != null) {
            businessId = getArguments().getInt("BUSINESS_ID");
            resourceId = getArguments().getInt("resourceId");
            serviceId = getArguments().getInt("SERVICE_ID");
            pluginId = getArguments().getString("PLUGIN_ID");
            shopId = getArguments().getInt("shopId");
            checkStatus = getArguments().getInt("checkStatus");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup contentViewRoot, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_lobby_recommend_list, null);
        // The order matters: initView injects the fields that bindClickListeners and setupViews
        // then use, so calling either earlier would hit null views.
        initView(view);
        bindClickListeners();
        setupViews();
        return view;
    }

    private void initView(View view) {
        // Injection fills every @ViewInject field from the inflated view and must run before any
        // of them is touched.
        ViewInjector.inject(this, view);
        activity = getActivity();
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_history_tips_header, null);
        TextView tips = (TextView) headerView.findViewById(R.id.tv_common_tips);
        // The tips header is added before setupViews attaches the adapter; with it in place,
        // onItemClick treats list position 1 as the header and position 2 as the first adapter
        // row.
        refreshLayout.getListView().addHeaderView(headerView);
        tips.setText(getString(R.string.xwc_my_business_merchant_collection_tips));
    }

    private void bindClickListeners() {
        recommendButton.setOnClickListener(this);
        matchButton.setOnClickListener(this);
        commonButton.setOnClickListener(this);
        refreshLayout.setOnItemClickListener(this);
    }

    private void setupViews() {
        adapter = new RecommendationAdapter(activity, R.layout.xwc_layout_lobby_siting_recommend_list_item);
        refreshLayout.setAdapter(adapter, true);
        refreshLayout.setViewEmpty(getLayoutResIdForEmpty());
        refreshLayout.setViewError(getLayoutResIdForError());
        refreshLayout.setViewNetworkFail(R.layout.xwc_layout_expend_datanull);
        recommendButton.setText(getString(R.string.xwc_lobby_recommend));
        // Example: checkStatus -1 with pluginId "xw:siting" hides the recommend row and shows only
        // the match button; checkStatus 0, or a reservation or recruitment plugin, hides the match
        // row and leaves the recommend row in its layout state.
        if (checkStatus == -1 && !PluginType.Reservation.getValue().equals(pluginId) && !PluginType.Recruitment.getValue().equals(pluginId)) {
            recommendBtnLayout.setVisibility(View.GONE);
            commonButton.setVisibility(View.GONE);
            matchBtnLayout.setVisibility(View.VISIBLE);
            matchButton.setVisibility(View.VISIBLE);
        } else{
            matchBtnLayout.setVisibility(View.GONE);
            matchButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object data) {
        // Same branch as the adapter's onRefresh, so the first load and a pull-to-refresh ask the
        // same controller for the same mode.
        if (serviceId != 0) {
            RecommendController.getInstance().loadRecommendList(serviceId, page, checkStatus, loadedCount);
        } else {
            BusinessController.getInstance().loadRequirementList(businessId);
        }
    }

    @Override
    protected void onRegisterControllerActions() {
        // Only the actions registered here reach the two update callbacks; the requirement-list
        // load answers with Requirement_List, while the rows for requirement mode arrive as
        // Transfer_Siting_Recommend_RequirementList.
        super.registerControllerAction(BusinessController.getInstance(), ActionType.Requirement_List, ActionType.Transfer_Siting_Recommend_RequirementList);
        super.registerControllerAction(RecommendController.getInstance(), ActionType.CustomerService_Recommendation_ListOf_All);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData, Bundle savedInstanceState) {
        // Recommendation results replace the adapter data and switch from loading to the normal
        // view, where the list shows its rows or its own empty view.
        if (ActionType.CustomerService_Recommendation_ListOf_All.equals(actionType)) {
            adapter.setData((ListResponseData) responseData);
            showNormalView();
        }
        if (ActionType.Requirement_List.equals(actionType)) {
            RequirementListViewData data = (RequirementListViewData) responseData;
            // Only the first requirement's id is kept; an empty or null list leaves requirementId
            // unchanged, so it can still be set later by convert.
            if (data != null && data.getmRequirementItemViewData() != null && data.getmRequirementItemViewData().size() > 0) {
                Logger.e("SalesManRecommendationSitingListFragment", "//////////////updateViewWithSuccessData/id:" + data.getmRequirementItemViewData().get(0).id);
                requirementId = data.getmRequirementItemViewData().get(0).id;
            }
        }
        if (ActionType.Transfer_Siting_Recommend_RequirementList.equals(actionType)) {
            adapter.setData((ListResponseData) responseData);
            showNormalView();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error,
                                       Bundle savedInstanceState) {
        // Recommendation and Transfer_Siting_Recommend_RequirementList failures reach the list's
        // error view. Requirement_List failures (an id only, no rows) are just logged.
        if (ActionType.CustomerService_Recommendation_ListOf_All.equals(actionType)) {
            adapter.setError(error);
            showNormalView();
        }
        if (ActionType.Requirement_List.equals(actionType)) {
            Logger.e("SalesManRecommendationSitingListFragment", "//////////////getRequirementList/Exception:" + error.getMessage());
        }
        if (ActionType.Transfer_Siting_Recommend_RequirementList.equals(actionType)) {
            Logger.e("SalesManRecommendationSitingListFragment", "//////////////Transfer_Siting_Recommend_RequirementList/Exception:" + error.getMessage());
            adapter.setError(error);
            showNormalView();
        }
    }

    @Override
    public void onClick(View v) {
        // Both recommend buttons run the same action; only one of them is shown at a time,
        // depending on the layout branch in setupViews.
        switch (v.getId()) {
            case R.id.xwc_mLOBBYRecommend_common:
                handleServiceAction(pluginId, serviceId);
                break;
            case R.id.xwc_mLOBBYRecommend:
                handleServiceAction(pluginId, serviceId);
                break;
            case R.id.xwc_mLOBBYMatch:
                onMatchClick();
                break;
        }
    }

    private void onMatchClick() {
        // With a service registered, the match screen opens for it; otherwise the user is asked to
        // register a service first through dialogListener.
        if (serviceId != 0) {
            ResourceController.getInstance().gotoMatch(this, pluginId, serviceId);
        } else {
            CallDialog dialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
            dialog.setMessage(getResources().getString(R.string.xwc_lobby_need_register_service));
            dialog.setButtonTexts(getString(R.string.xwc_cancel), getString(R.string.xwc_continue));
            dialog.setDialogClickListener(dialogListener);
            dialog.show();
        }
    }

    protected DialogClickListener dialogListener = new DialogClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int witch) {
            // The loading dialog is hidden whichever button was pressed; only the negative button
            // goes on to the registration screen.
            hideLoadingDialog();
            if (witch == DialogInterface.BUTTON_NEGATIVE) {
                String serviceType = pluginId;
                // The registration target is the opposite plugin: a TransferShop plugin id leads
                // to FindShop, and any other id leads to TransferShop.
                String desPluginId = PluginType.TransferShop.getValue().equals(pluginId) ?  PluginType.FindShop.getValue() : PluginType.TransferShop.getValue();
                InfoDialogController.getInstance().gotoRegisterService(SalesManRecommendationSitingListFragment.this, desPluginId, resourceId, "TA", UserController.getInstance().getUserInfo().getAccount());
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        // Position 1 is the tips header and does nothing; from position 2 on, the adapter index is
        // the position minus 2, so position 2 opens item 0.
        if (serviceId != 0) {
            if(index==1){
            }else{
                SalesManRecommendationItemBean item = adapter.getItem(index - 2);
                // In recommendation mode the item's own plugin id and id open the recommendation
                // detail; requirement mode instead opens the requirement detail by the item's
                // requirement id.
                RecommendController.getInstance().gotoRecommendationDetail(getActivity(), item.getPluginId(), item.getId(), 3,1);
            }
        } else {
            if(index==1){
            }else{
                SalesManRecommendationItemBean item = adapter.getItem(index - 2);
                InfoDialogController.getInstance().gotoRequirementDetail(this, item.getRequirementId(), 0, null, null, null);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from any of these four screens triggers a refresh whatever the result code, so
        // changes made there show up in the list.
        if (ExtraKeys.REQUEST_CODE_RECOMMEND_DETAIL == requestCode || ExtraKeys.REQUEST_CODE_REQUIREMENT_DETAIL == requestCode
                || ExtraKeys.REQUEST_CODE_MATCH == requestCode
                || ExtraKeys.REQUEST_CODE_PUBLISH == requestCode) {
            refreshLayout.refresh();
        }
    }

    /**
     * Inner adapter that reads the fragment's fields directly, so its refresh mode, image source
     * and label format follow serviceId as it is when each call runs.
     */
    private class RecommendationAdapter extends BaseListAdapter<SalesManRecommendationItemBean> {

        public RecommendationAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        @Override
        public void onRefresh() {
            if (serviceId != 0) {
                RecommendController.getInstance().loadRecommendList(serviceId, page, checkStatus, loadedCount);
            } else {
                BusinessController.getInstance().loadRequirementList(businessId);
            }
        }

        @Override
        public void onLoadMore() {
            // Load-more uses the same serviceId branch as refresh, calling the controllers'
            // load-more variants.
            if (serviceId != 0) {
                RecommendController.getInstance().loadMoreRecommendList(serviceId, page, checkStatus, loadedCount);
            } else {
                BusinessController.getInstance().loadMoreRequirementList(businessId);
            }
        }

        @Override
        public void convert(ViewHolder holder, SalesManRecommendationItemBean item) {
            if (item != null) {
                // The first bound row with a requirement id fills requirementId when no
                // requirement-list response has set it, which enables the recruitment action.
                if (requirementId == 0) {
                    requirementId = item.getRequirementId();
                }
                TextView tvName = (TextView) holder.getView(R.id.tv_lobby_name);
                TextView tvTime = (TextView) holder.getView(R.id.tv_lobby_time);
                TextView tvDescribe = (TextView) holder.getView(R.id.tv_lobby_describe);
                TextView tvForm = (TextView) holder.getView(R.id.tv_lobby_from);
                TextView tvDistance = (TextView) holder.getView(R.id.tv_distance);
                View tvLine = holder.getView(R.id.v_lobby_line);
                ImageView ivHeader = (ImageView) holder.getView(R.id.iv_header);
                ImageView ivForm = (ImageView) holder.getView(R.id.img_lobby_from);
                //设置标题右侧的已购买/免费图标
                Drawable top = null;
                // 1 shows the purchased icon and 2 the free icon; 0 or any other value leaves the
                // right-hand drawable null, which also clears an icon left on a recycled row.
                switch (item.getBuyOrFree()){
                    case 0:
                        top = null;
                        break;
                    case 1:
                        top = getResources().getDrawable(R.drawable.xwc_ic_purchased);//购买
                        break;
                    case 2:
                        top = getResources().getDrawable(R.drawable.xwc_ic_free);//免费
                        break;
                }
                tvName.setCompoundDrawablesWithIntrinsicBounds(null,null,top,null);

                // Only middlemanType 1 shows the source icon; any other value hides it.
                if(item.getMiddlemanType() == 1){
                    //中介
                    ivForm.setVisibility(View.VISIBLE);
                }else {
                    ivForm.setVisibility(View.GONE);
                }
                tvName.setText(item.getTitle());
                String unit = null;
                MeasureUnits unitEnum = MeasureUnits.fromValue(item.getRentMeasure());
                // compareTo, not equals, tests for zero, so a rent of 0.00 counts as zero and
                // shows the negotiable text; a rent of 3000 shows the formatted amount followed by
                // the unit string for the row's rent measure.
                unit = item.getRent().compareTo(new BigDecimal(0)) == 0 ? getString(R.string.xwc_my_business_rent_negotiable) : DateUtils.formatAmount(item.getRent()) + getString(unitEnum.getUnitResId());
                // Area, square-metre unit, a full-width comma, then the rent text, for example
                // area 80 with negotiable rent.
                tvDescribe.setText(item.getArea() + getString(R.string.xwc_unit_square_meter) + "，" + unit);
                // Recommendation rows show the item photo and requirement rows the cover URL; a
                // missing value becomes an empty string, and the error drawable is passed as the
                // fallback image.
                if (serviceId != 0) {
                    ServiceLocator.getInstance().getImageLoader().displayImage(ivHeader,item != null && item.getPhoto() != null ? item.getPhoto() : "", R.drawable.xw_ic_error);
                } else {
                    ServiceLocator.getInstance().getImageLoader().displayImage(ivHeader,item.getCover() != null && item.getCover().getUrl() != null ? item.getCover().getUrl() : "", R.drawable.xw_ic_error);
                }
                String tvFormStr = null;
                // Recommendation rows format the source from middleman type and name; requirement
                // rows append the suffix "推荐" to the middleman name.
                if (serviceId != 0) {
                     tvFormStr = DateUtils.formatMiddleman(item.getMiddlemanType(),item.getMiddlemanName());
                } else {
                    tvFormStr = item.getMiddlemanName() + "推荐";
                }
                tvForm.setText(tvFormStr);
                String distanceStr = "";
                // Distance is computed only when both item coordinates are nonzero, from the
                // location manager's current position to the item.
                if (item.getLongitude() != 0 && item.getLatitude() != 0) {
                    double distance = ServiceLocator.getInstance()
                            .getLocationManager()
                            .getDistance(new GeoPoint(ServiceLocator.getInstance().getLocationManager().getLongitude(), ServiceLocator.getInstance().getLocationManager().getLatitude()),
                                    new GeoPoint(item.getLongitude(), item.getLatitude()));
                    if (distance > 0) {
                        // Only a positive distance is shown, divided by 1000 before formatting, so
                        // 2500 is passed on as 2.5.
                        distanceStr = DateUtils.formatDistance(distance / 1000);
                    }
                }
                // The empty default is set as well, so a recycled row never keeps the distance
                // text of an earlier item.
                tvDistance.setText(distanceStr);
                tvLine.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Dispatches on the exact plugin id string; an id matching none of the four cases, such as the
     * default "all:all", does nothing.
     */
    private void handleServiceAction(String pluginId, int serviceId) {
        Bundle b = new Bundle();
        b.putString(ExtraKeys.EXTRA_FROM_LOBBY, ExtraKeys.EXTRA_FROM_LOBBY);
        b.putString(ExtraKeys.EXTRA_FROM_RECOMMEND, ExtraKeys.EXTRA_FROM_RECOMMEND);
        b.putInt("SERVICE_ID", serviceId);
        switch (pluginId) {
            // Transfer and siting open the recommend screen for the matching plugin type only with
            // a registered service; otherwise a toast asks for one.
            case "xw:transfer":
                if (serviceId != 0) {
                    RecommendController.getInstance().gotoRecommend(activity, PluginType.TransferShop.getValue(), serviceId);
                } else {
                    ToastManager.getInstance().show(getString(R.string.xwc_lobby_need_service_try));
                }
                break;
            case "xw:siting":
                if (serviceId != 0) {
                    RecommendController.getInstance().gotoRecommend(activity, PluginType.FindShop.getValue(), serviceId);
                } else {
                    ToastManager.getInstance().show(getString(R.string.xwc_lobby_need_service_try));
                }
                break;
            case "xw:recruitment":
                // Recruitment needs a requirement id, from an earlier requirement-list response or
                // the first bound row that has one.
                // Reservation needs a nonzero shopId from the arguments.
                if (requirementId != 0) {
                    BusinessController.getInstance().gotoRecruitmentRecommend(this, serviceId);
                } else {
                    ToastManager.getInstance().showLong(activity.getResources().getString(R.string.xwc_lobby_need_requirement));
                }
                break;
            case "xw:reservation":
                if (shopId != 0) {
                    ReservationController.getInstance().gotoReservation(activity, shopId);
                } else {
                    ToastManager.getInstance().showLong(activity.getResources().getString(R.string.xwc_lobby_shopinfo_null));
                }
                break;
        }
    }

}
