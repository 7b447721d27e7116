/*
 * Lists the collected siting entries for one service, with a tips header row and a match button.
 * newInstance packs the business, service and shop ids, the plugin id and the check status into
 * the arguments, and onCreate reads them back with the same keys. When the view is created, the
 * header, buttons and adapter are set up, and then CollectController loads the list keyed by
 * serviceId; refresh and load-more from the adapter go to the same controller. Replies arrive
 * through updateViewWithSuccessData and updateViewWithFailData. Button clicks either open matching
 * (or a register-service prompt when serviceId is 0) or navigate by plugin, and a row tap opens
 * that collect's detail. Returning from certain screens reloads the list.
 */
package com.xw.customer.view.business;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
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
import com.xw.customer.controller.CollectController;
import com.xw.customer.controller.InfoDialogController;
import com.xw.customer.controller.RecommendController;
import com.xw.customer.controller.ReservationController;
import com.xw.customer.controller.ResourceController;
import com.xw.customer.controller.UserController;
import com.xw.customer.protocolbean.business.CollectListItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.model.ListResponseData;
import com.xw.customer.viewdata.business.RequirementListViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;

/**
 * 销售专员 选址收藏列表UI逻辑类
 *
 */
public class SalesManCollectSitingListFragment extends BaseViewFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    @ViewInject(id = R.id.ll_Recommend_btn)
    private LinearLayout recommendLayout;

    @ViewInject(id = R.id.xwc_mLOBBYRecommend_common)
    private Button recommendCommonButton;// 通用按钮

    @ViewInject(id = R.id.ll_Match_btn)
    private LinearLayout matchLayout;//匹配按钮

    @ViewInject(id = R.id.xwc_mLOBBYRecommend)
    private Button recommendButton;

    @ViewInject(id = R.id.xwc_mLOBBYMatch)
    private Button matchButton;//匹配按钮

    @ViewInject(id = R.id.lv_lobby_recommended)
    private PullToRefreshLayout listLayout;

    private FragmentActivity activity;
    /**
     * Built in setupList; initViews must run first, because the header has to be added and the
     * activity captured before the adapter is attached.
     */
    private SalesManCollectSitingListFragment.CollectListAdapter listAdapter;

    private int businessId;
    private int serviceId;
    private int shopId;
    private int page = 0;
    /**
     * The -1 default holds only when the fragment has no arguments; otherwise the value passed to
     * newInstance replaces it.
     */
    private int checkStatus = -1;
    private int status = 0;
    /**
     * Chooses the title and the navigation branch. The default is kept only without arguments, and
     * it matches none of the plugin cases, so the default title is used and navigation does
     * nothing.
     */
    private String pluginId = "all:all";

    /**
     * Set from the first item of a requirement list reply and changed while rows are bound.
     * Recruitment navigation is allowed only when it is non-zero.
     */
    private int requirementId;


    /**
     * The argument keys written here must match the ones read in onCreate, or the fields fall back
     * to 0 or null.
     */
    public static SalesManCollectSitingListFragment newInstance(String pluginId, int businessId, int serviceId, int shopId, int checkStatus) {
        SalesManCollectSitingListFragment fragment = new SalesManCollectSitingListFragment();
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
        TitleBar2 tb = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        // The recruit title is the fallback for any plugin id that matches none of the four types.
        // Each comparison calls equals on the constant, so a null pluginId also gets this title.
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
        tb.setTitle(title);
        return tb;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment created without newInstance has null arguments and keeps the field defaults
        // above.
        if (getArguments() != null) {
            businessId = getArguments().getInt("BUSINESS_ID");
            serviceId = getArguments().getInt("SERVICE_ID");
            pluginId = getArguments().getString("PLUGIN_ID");
            shopId = getArguments().getInt("shopId");
            checkStatus = getArguments().getInt("checkStatus");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater,
                                    ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.xwc_frag_lobby_recommend_list,
                null);

        initViews(view);
        bindClicks();
        setupList();

        return view;
    }

    private void initViews(View view) {

        ViewInjector.inject(this, view);
        activity = getActivity();
        // The header is inflated with no parent and added to the inner ListView before setupList
        // attaches the adapter, so list positions include this row.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_history_tips_header, null);
        TextView tvHeader = (TextView) headerView.findViewById(R.id.tv_common_tips);
        listLayout.getListView().addHeaderView(headerView);
        String type = getString(R.string.xwc_my_business_merchant_collection_tips);
        tvHeader.setText(type);
    }

    private void bindClicks() {
        recommendButton.setOnClickListener(this);
        matchButton.setOnClickListener(this);
        recommendCommonButton.setOnClickListener(this);
        listLayout.setOnItemClickListener(this);
    }

    private void setupList() {
        listAdapter = new SalesManCollectSitingListFragment.CollectListAdapter(activity,
                R.layout.xwc_layout_collect_siting_recommend_list_item);
        listLayout.setAdapter(listAdapter, true);
        // The empty, error and network-failure layouts are shown by the list itself depending on
        // what the adapter receives.
        listLayout.setViewEmpty(getLayoutResIdForEmpty());
        listLayout.setViewError(getLayoutResIdForError());
        listLayout.setViewNetworkFail(R.layout.xwc_layout_expend_datanull);

        recommendButton.setText(getString(R.string.xwc_lobby_recommend));
        // The recommend layout and the common button are hidden, and the match layout and button
        // are shown.
        recommendLayout.setVisibility(View.GONE);
        recommendCommonButton.setVisibility(View.GONE);
        matchLayout.setVisibility(View.VISIBLE);
        matchButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewCreatedComplete(View savedViewState,
                                      Bundle savedInstanceState, Object obj) {

        // The first load uses serviceId rather than businessId; refresh and load-more in the
        // adapter use the same key.
        CollectController.getInstance().loadCollectList(serviceId);
    }

    @Override
    protected void onRegisterControllerActions() {
        super.registerControllerAction(CollectController.getInstance(), ActionType.Collect_List);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction,
                                          com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData,
                                          Bundle savedInstanceState) {

        if (ActionType.Collect_List.matches(actionType)) {
            // The normal view is shown before the payload type is checked, so a reply that is not
            // a list page still clears any error or loading state without changing the adapter.
            showNormalView();
            if (responseData instanceof ListResponseData) {
                listAdapter.setData((ListResponseData) responseData);
            }
        }
        // Only a non-empty requirement list updates requirementId, using the id of its first item;
        // a null or empty reply leaves the previous value.
        if (ActionType.Requirement_List.equals(actionType)) {
            RequirementListViewData requirementListViewData = (RequirementListViewData) responseData;
            if (requirementListViewData != null
                    && requirementListViewData.getmRequirementItemViewData() != null
                    && requirementListViewData.getmRequirementItemViewData().size() > 0) {
                Logger.e("SalesManRecommendationListFragment", "//////////////updateViewWithSuccessData/id:" + requirementListViewData.getmRequirementItemViewData().get(0).id);
                requirementId = requirementListViewData.getmRequirementItemViewData().get(0).id;
            }
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction,
                                       com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error, Bundle savedInstanceState) {

        if (ActionType.Collect_List.matches(actionType)) {
            // The error is given to the adapter so the list can show its own error layout, and the
            // fragment stays on its normal view.
            listAdapter.setError(error);
            showNormalView();
        }
        if (ActionType.Requirement_List.equals(actionType)) {
            // Requirement list failures are only logged and change no state.
            Logger.e("SalesManRecommendationListFragment", "//////////////getRequirementList/Exception:" + error.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // Both recommend buttons lead to the same plugin navigation, and the match button leads to
        // handleMatch; any other id is ignored.
        switch (v.getId()) {
            case R.id.xwc_mLOBBYRecommend_common: {//通用
                navigateByPlugin(pluginId, serviceId);
            }
            break;

            case R.id.xwc_mLOBBYRecommend: {
                navigateByPlugin(pluginId, serviceId);
            }
            break;
            case R.id.xwc_mLOBBYMatch: {
                handleMatch();
            }
            break;
        }
    }

    //匹配
    private void handleMatch() {
        // A serviceId of 0 means no service is attached, so instead of matching, the user is asked
        // to register one.
        if (0 != serviceId) {
            ResourceController.getInstance().gotoMatch(this, pluginId, serviceId);
        } else {
            // 显示对话框
            CallDialog callDialog = ServiceLocator.getInstance().getDialogFactory()
                    .createCallDialog(getActivity());
            callDialog
                    .setMessage(getResources().getString(R.string.xwc_lobby_need_register_service));
            callDialog.setButtonTexts(getString(R.string.xwc_cancel),
                    getString(R.string.xwc_continue));
            callDialog.setDialogClickListener(dialogListener);
            callDialog.show();
        }
    }

    protected DialogClickListener dialogListener = new DialogClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            // The loading dialog is hidden on any button. Registration starts only on the negative
            // button.
            hideLoadingDialog();

            if (which == DialogInterface.BUTTON_NEGATIVE) {

                // The service to register is the counterpart of the current plugin: a TransferShop
                // plugin registers FindShop, and FindShop, Recruitment or any other value
                // registers TransferShop.
                String pid = pluginId;
                if (PluginType.TransferShop.getValue().equals(pid))
                    pid = PluginType.FindShop.getValue();
                else
                    pid = PluginType.TransferShop.getValue();
                InfoDialogController.getInstance().gotoRegisterService(
                        SalesManCollectSitingListFragment.this, pid, businessId, "TA",
                        UserController.getInstance().getUserInfo().getName());
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // List positions are offset by two from adapter indexes: position 2 opens item 0, and
        // position 5 opens item 3. Position 1 is skipped as the header.
        if (position != 1) {//过滤掉headerView
            CollectListItemBean item = listAdapter.getItem(position - 2);
            if (item != null)
                RecommendController.getInstance().gotoCollectDetail(this, item.getId());
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ExtraKeys.REQUEST_CODE_DETAIL == requestCode
                || ExtraKeys.REQUEST_CODE_MATCH == requestCode
                || ExtraKeys.REQUEST_CODE_RECRUITMENT == requestCode
                || ExtraKeys.REQUEST_CODE_INFO == requestCode) {
            // Any of these four request codes reloads the list from the start, whatever the result
            // code; other requests are ignored.
            listLayout.refresh();
        }
    }

    /**
     * 根据插件跳转
     */
    private void navigateByPlugin(String pluginId, int serviceId) {
        Bundle bundle = new Bundle();
        bundle.putString(ExtraKeys.BUSINESS_TYPE, ExtraKeys.BUSINESS_TYPE);
        bundle.putString(ExtraKeys.EXPEND_TYPE, ExtraKeys.EXPEND_TYPE);
        bundle.putInt("SERVICE_ID", serviceId);

        // Each branch checks its own precondition before navigating: transfer and siting need a
        // non-zero serviceId, recruitment needs a non-zero requirementId, and reservation needs a
        // non-zero shopId. Failing the check shows a toast. A plugin id matching none of the cases
        // does nothing.
        switch (pluginId) {
            case "xw:transfer":
                // 转让店铺
                if (serviceId != 0)
                    RecommendController.getInstance().gotoRecommend(activity, PluginType.TransferShop.getValue(), serviceId);
                else
                    ToastManager.getInstance().show(getString(R.string.xwc_lobby_need_service_try));
                break;

            case "xw:siting":
                // 选址
                if (serviceId != 0)
                    RecommendController.getInstance().gotoRecommend(activity, PluginType.FindShop.getValue(), serviceId);
                else {
                    ToastManager.getInstance().show(getString(R.string.xwc_lobby_need_service_try));
                }
                break;

            case "xw:recruitment":
                // 招聘
                if (requirementId != 0)
                    BusinessController.getInstance().gotoRecruitmentRecommend(this, serviceId);
                else
                    ToastManager.getInstance().show(activity.getResources().getString(R.string.xwc_lobby_need_requirement));
                break;

            case "xw:reservation":
                // 预订
                if (shopId != 0)
                    ReservationController.getInstance().gotoReservation(activity, shopId);
                else
                    ToastManager.getInstance().show(activity.getResources().getString(R.string.xwc_lobby_shopinfo_null));

                break;
        }
    }

    /**
     * Binds CollectListItemBean rows; refresh and load-more reload or extend the collect list for
     * the same serviceId.
     */
    private class CollectListAdapter extends BaseListAdapter<CollectListItemBean> {

        public CollectListAdapter(Context context, int itemLayoutResId) {
            super(context, itemLayoutResId);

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
        public void convert(ViewHolder holder, CollectListItemBean item) {

            if (null != item) {

                // While requirementId is non-zero, each bound row replaces it with that row's id,
                // so it ends up holding the id of the last row bound. While it is 0 it stays 0.
                if (requirementId != 0)
                    requirementId = item.getId();

                ImageView background = (ImageView) holder
                        .getView(R.id.iv_header);
                TextView title = (TextView) holder.getView(R.id.tv_title);
                TextView content = (TextView) holder.getView(R.id.tv_content);
                TextView distance = (TextView) holder.getView(R.id.tv_distance);
                View vLine = holder.getView(R.id.item_line);

                title.setText(item.getTitle());

                MeasureUnits rentMeasure = MeasureUnits.fromValue(item.getRentMeasure());
                // compareTo is used, so a rent of 0.00 also counts as zero and shows the
                // negotiable text. Otherwise the formatted amount is followed by the unit of the
                // item's rent measure.
                String rentTextValue = (item.getRent().compareTo(new BigDecimal(0)) == 0 ? getString(R.string.xwc_my_business_rent_negotiable) : DateUtils.formatAmount(item.getRent()) + getString(rentMeasure.getUnitResId()));
                // The row text is the area with its square-metre unit, a separator, and the rent
                // text from the line above.
                content.setText(item.getArea() + getString(R.string.xwc_unit_square_meter) + "，" + rentTextValue);
                // When the photo or its URL is missing, an empty string is passed instead of null.
                ServiceLocator
                        .getInstance()
                        .getImageLoader()
                        .displayImage(background,
                                item.getPhoto() != null
                                        && !TextUtils.isEmpty(item.getPhoto()
                                        .getUrl()) ? item
                                        .getPhoto().getUrl() : "",
                                R.drawable.xw_ic_error);

                // A zero longitude or latitude counts as a missing location and leaves the
                // distance blank. Otherwise the distance from the current device position is
                // divided by 1000 before formatting, so 2500 becomes 2.5, and a result of 0 or
                // less shows blank.
                if (item.getLongitude() != 0 && item.getLatitude() != 0) {
                    double distanceValue = ServiceLocator.getInstance().getLocationManager().getDistance
                            (new GeoPoint(ServiceLocator.getInstance().getLocationManager().getLongitude(),
                                    ServiceLocator.getInstance().getLocationManager().getLatitude()),
                                    new GeoPoint(item.getLongitude(), item
                                            .getLatitude()));
                    String distanceTextValue = distanceValue > 0.0 ? DateUtils.formatDistance(distanceValue / 1000.0
                    ) : "";
                    distance.setText(distanceTextValue);
                } else {
                    distance.setText("");
                }

                // The divider is shown on every row, including the last.
                vLine.setVisibility(View.VISIBLE);

            }
        }
    }
}
