/*
 * Shows a pull-to-refresh list of recommendations for one resource and sends the user on to
 * recommend, match or detail screens. newInstance packs the ids into arguments, and onCreate
 * copies them into fields. onCreateContentView builds the views, and onViewCreatedComplete starts
 * the first load. Results for the three registered action types come back through
 * updateViewWithSuccessData and updateViewWithFailData into the inner adapter. serviceId is shared
 * state that picks the branch everywhere: non-zero uses the recommendation list, zero falls back
 * to the business's requirement list. requirementId is filled lazily, either from a requirement
 * response or from bound list items.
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

import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.util.Logger;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.constant.CommonConstants;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.MeasureUnits;
import com.xw.common.util.DateUtils;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.customer.R;
import com.xw.customer.constants.CustomerActionType;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.controller.ResourceController;
import com.xw.customer.controller.RecommendController;
import com.xw.customer.controller.InfoDialogController;
import com.xw.customer.controller.ReservationController;
import com.xw.customer.controller.UserController;
import com.xw.customer.protocolbean.business.SalesManRecommendationItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.business.RequirementListViewData;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.view.ToastManager;
import com.viewinject.core.ViewInjector;

import java.math.BigDecimal;

public class SalesManRecommendationTransferListFragment extends BaseViewFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Cached in initViews; the adapter and handleRecommendAction use it, so it is null until the
     * content view has been created.
     */
    private FragmentActivity activity;

    @ViewInject(id = R.id.ll_Recommend_btn)
    private LinearLayout llRecommendBtn;//主推按钮
    @ViewInject(id = R.id.xwc_mLOBBYRecommend_common)
    private Button recommendCommonBtn;//主推按钮

    @ViewInject(id = R.id.ll_Match_btn)
    private LinearLayout llMatchBtn;//匹配按钮
    @ViewInject(id = R.id.xwc_mLOBBYRecommend)
    private Button recommendBtn;//主推按钮
    @ViewInject(id = R.id.xwc_mLOBBYMatch)
    private Button matchBtn;//匹配按钮
    @ViewInject(id = R.id.lv_lobby_recommended)
    private PullToRefreshLayout refreshLayout;

    private RecommendItemAdapter adapter;
    /**
     * Neither pageNo nor pageSize is reassigned in this class; both are passed as-is to every load
     * and load-more call.
     */
    private int pageNo = 0;

    /**
     * Stays -1 only when there are no arguments. Together with pluginId, it decides whether the
     * match row or the recommend row is shown.
     */
    private int checkStatus = -1;
    private int businessId; //商机ID
    private int serviceId; //服务Id
    /**
     * Starts at 0 and is set from the first Requirement_List item or from bound list items. The
     * recruitment branch of handleRecommendAction refuses to proceed while it is 0.
     */
    private int requirementId; //需求ID
    private int resourceId; //资源ID
    private int pageSize = 0; //分页大小
    private int shopId; //门店信息ID
    /**
     * This default applies only when arguments are absent; it matches no case in
     * handleRecommendAction, so the recommend buttons then do nothing.
     */
    private String pluginId = "all:all";

    /**
     * Hides the loading dialog for any button, but acts only when which is -2, the value of
     * DialogInterface.BUTTON_NEGATIVE. It then opens service registration for the opposite plugin:
     * a TransferShop pluginId registers FindShop, and every other pluginId registers TransferShop.
     */
    protected DialogClickListener dialogListener = new DialogClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            hideLoadingDialog();

            String infoPluginId;
            switch (which) {
                case -2:
                    if (PluginType.TransferShop.getValue().equals(pluginId)) {
                        infoPluginId = PluginType.FindShop.getValue();
                    } else {
                        infoPluginId = PluginType.TransferShop.getValue();
                    }
                    // Passes the literal "TA" and the current user's name from UserController
                    // along with resourceId.
                    InfoDialogController.getInstance().gotoRegisterService(SalesManRecommendationTransferListFragment.this, infoPluginId, resourceId, "TA", UserController.getInstance().getUserInfo().getName());
                    break;
            }
        }
    };

    /**
     * The bundle keys here must match the ones read in onCreate exactly; a mismatched key would
     * silently read 0 or null.
     */
    public static SalesManRecommendationTransferListFragment newInstance(String pluginID, int resourceId, int serviceId, int shopId, int checkStatus, int businessId) {
        SalesManRecommendationTransferListFragment fragment = new SalesManRecommendationTransferListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("resourceId", resourceId);
        bundle.putInt("BUSINESS_ID", businessId);
        bundle.putInt("SERVICE_ID", serviceId);
        bundle.putInt("shopId", shopId);
        bundle.putString("PLUGIN_ID", pluginID);
        bundle.putInt("checkStatus", checkStatus);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(getString(R.string.xwc_my_resource_recommend_transfer));
        return titleBar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its declared default, so serviceId and businessId
        // stay 0.
        if (null != getArguments()) {
            businessId = getArguments().getInt("BUSINESS_ID");
            resourceId = getArguments().getInt("resourceId");
            serviceId = getArguments().getInt("SERVICE_ID");
            pluginId = getArguments().getString("PLUGIN_ID");
            shopId = getArguments().getInt("shopId");
            checkStatus = getArguments().getInt("checkStatus");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.xwc_frag_lobby_recommend_list, null);
        initViews(contentView);
        initListeners();
        initViewStates();
        return contentView;
    }

    private void initViews(View view) {
        ViewInjector.inject(this, view);
        activity = getActivity();

        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_history_tips_header, null);
        TextView tipsView = (TextView) headerView.findViewById(R.id.tv_common_tips);
        // The header is added here, before initViewStates calls setAdapter, which older ListView
        // versions require. onItemClick's position arithmetic assumes this header is present.
        refreshLayout.getListView().addHeaderView(headerView);
        tipsView.setText(getString(R.string.xwc_my_business_merchant_collection_tips));
    }

    private void initListeners() {
        recommendBtn.setOnClickListener(this);
        matchBtn.setOnClickListener(this);
        recommendCommonBtn.setOnClickListener(this);
        refreshLayout.setOnItemClickListener(this);
    }

    /**
     * Example: with checkStatus -1 and a transfer plugin, the recommend row is hidden and the
     * match row shown. With any other checkStatus, or with a Reservation or Recruitment plugin,
     * the match row is hidden instead.
     */
    private void initViewStates() {
        adapter = new RecommendItemAdapter(activity, R.layout.xwc_layout_lobby_transfer_recommend_list_item);
        refreshLayout.setAdapter(adapter, true);

        refreshLayout.setViewEmpty(getLayoutResIdForEmpty());
        refreshLayout.setViewError(getLayoutResIdForError());
        refreshLayout.setViewNetworkFail(R.layout.xwc_layout_expend_datanull);
        recommendBtn.setText(getString(R.string.xwc_lobby_recommend));

        if (checkStatus == -1 && !PluginType.Reservation.getValue().equals(pluginId) && !PluginType.Recruitment.getValue().equals(pluginId)) {
            llRecommendBtn.setVisibility(View.GONE);
            recommendCommonBtn.setVisibility(View.GONE);
            llMatchBtn.setVisibility(View.VISIBLE);
            matchBtn.setVisibility(View.VISIBLE);
        } else {
            llMatchBtn.setVisibility(View.GONE);
            matchBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object object) {
        // The first load picks its source the same way the adapter's onRefresh does, so the
        // initial list and a refreshed list come from the same call.
        if (serviceId != 0) {
            RecommendController.getInstance().loadRecommendList(serviceId, pageNo, checkStatus, pageSize);
        } else {
            BusinessController.getInstance().loadRequirementList(businessId);
        }
    }

    @Override
    protected void onRegisterControllerActions() {
        // These three action types are the only ones the update callbacks below react to.
        super.registerControllerAction(BusinessController.getInstance(), CustomerActionType.Requirement_List, CustomerActionType.Transfer_Siting_Recommend_RequirementList);
        super.registerControllerAction(RecommendController.getInstance(), CustomerActionType.CustomerService_Recommendation_ListOf_All);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, ActionType actionType, ResponseData responseData, Bundle savedInstance) {
        // The two list actions replace the adapter data and leave any loading or empty state.
        // Requirement_List changes nothing on screen.
        if (CustomerActionType.CustomerService_Recommendation_ListOf_All.equals(actionType)) {
            adapter.setData((ListResponseData) responseData);
            showNormalView();
        }

        if (CustomerActionType.Requirement_List.equals(actionType)) {
            RequirementListViewData requirementListViewData = (RequirementListViewData) responseData;
            // Only the first requirement's id is kept; an empty or null list leaves requirementId
            // unchanged.
            if (requirementListViewData != null && requirementListViewData.getmRequirementItemViewData() != null && requirementListViewData.getmRequirementItemViewData().size() > 0) {
                Logger.e("SalesManRecommendationTransferListFragment", "//////////////updateViewWithSuccessData/id:" + requirementListViewData.getmRequirementItemViewData().get(0).id);
                requirementId = requirementListViewData.getmRequirementItemViewData().get(0).id;
            }
        }

        if (CustomerActionType.Transfer_Siting_Recommend_RequirementList.equals(actionType)) {
            adapter.setData((ListResponseData) responseData);
            showNormalView();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action, ActionType actionType, ErrorInfo errorInfo, Bundle savedInstance) {
        // Only the recommendation list reports its error to the adapter. The other two failures
        // are just logged, so whatever the list showed before stays.
        if (CustomerActionType.CustomerService_Recommendation_ListOf_All.equals(actionType)) {
            adapter.setError(errorInfo);
            showNormalView();
        }

        if (CustomerActionType.Requirement_List.equals(actionType)) {
            Logger.e("SalesManRecommendationTransferListFragment", "//////////////getRequirementList/Exception:" + errorInfo.getMessage());
        }

        if (CustomerActionType.Transfer_Siting_Recommend_RequirementList.equals(actionType)) {
            Logger.e("SalesManRecommendationTransferListFragment", "//////////////Transfer_Siting_Recommend_RequirementList/Exception:" + errorInfo.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both recommend buttons go through the same dispatch, keyed by the current pluginId.
            case R.id.xwc_mLOBBYRecommend_common:
                /**主推按钮事件分发*/
                handleRecommendAction(pluginId, serviceId);//当前服务插件类型
                break;
            case R.id.xwc_mLOBBYRecommend:
                /**主推按钮事件分发*/
                handleRecommendAction(pluginId, serviceId);//当前服务插件类型
                break;
            case R.id.xwc_mLOBBYMatch:
                onMatchClick();
                break;
            default:
                break;
        }
    }


    /**
     * With a registered service this opens the match screen. Without one, the user is asked to
     * register first, and dialogListener handles the answer.
     */
    private void onMatchClick() {
        if (serviceId != 0) {
            ResourceController.getInstance().gotoMatch(this, pluginId, serviceId);
        } else {
            // 通过弹框告诉招商经理需要注册服务
            CallDialog callDialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
            callDialog.setMessage(getResources().getString(R.string.xwc_lobby_need_register_service));
            callDialog.setButtonTexts(getString(R.string.xwc_cancel), getString(R.string.xwc_continue));
            callDialog.setDialogClickListener(dialogListener);
            callDialog.show();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (serviceId != 0) {//已经注册过服务
            if (position != 1) {
                SalesManRecommendationItemBean recommendationItemBean = adapter.getItem(position - 2);
                RecommendController.getInstance().gotoRecommendationDetail(getActivity(), recommendationItemBean.getPluginId(), recommendationItemBean.getId(), 3, 1);
            }
        } else {//未注册服务，显示需求
            // Without a service, the items come from the requirement list, so the detail screen is
            // opened by the bean's requirement id rather than its own id.
            if (position != 1) {
                SalesManRecommendationItemBean recommendationItemBean = adapter.getItem(position - 2);
                InfoDialogController.getInstance().gotoRequirementDetail(this, recommendationItemBean.getRequirementId(), 0, null, null, null);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any of the four match request codes reloads the list, whatever the resultCode; all other
        // request codes are ignored.
        if (CommonConstants.REQUEST_CODE_SITING_MATCH == requestCode || //选址匹配
                CommonConstants.REQUEST_CODE_TRANSFER_MATCH == requestCode ||//转让匹配
                CommonConstants.REQUEST_CODE_SALE_SHOP_MATCH == requestCode ||//售铺匹配
                CommonConstants.REQUEST_CODE_RECRUITMENT_MATCH == requestCode //招商匹配
                ) {
            refreshLayout.refresh();
        }
    }

    /**
     * 推荐按钮事件分发
     */
    private void handleRecommendAction(String pluginID, int serviceId) {
        Bundle bundle = new Bundle();
        bundle.putString(CommonConstants.ACTION_TYPE_FINDSHOP_EXTRA_KEY, CommonConstants.ACTION_TYPE_FINDSHOP_EXTRA_KEY);
        bundle.putString(CommonConstants.ACTION_TYPE_RECRUITMENT_EXTRA_KEY, CommonConstants.ACTION_TYPE_RECRUITMENT_EXTRA_KEY);
        bundle.putInt("SERVICE_ID", serviceId);
        // pluginID must not be null, because a switch on a null String throws
        // NullPointerException. Ids matching no case fall through and do nothing.
        switch (pluginID) {
            case "xw:transfer"://转让主推
                // Transfer and siting recommendations both need a registered service; without one,
                // the user only sees a toast.
                if (serviceId != 0) {
                    RecommendController.getInstance().gotoRecommend(activity, PluginType.TransferShop.getValue(), serviceId);
                } else {
                    ToastManager.getInstance().show(getString(R.string.xwc_lobby_need_service_try));
                }

                break;
            case "xw:siting"://选址主推
                if (serviceId != 0) {
                    RecommendController.getInstance().gotoRecommend(activity, PluginType.FindShop.getValue(), serviceId);
                } else {
                    ToastManager.getInstance().show(getString(R.string.xwc_lobby_need_service_try));
                }

                break;
            case "xw:recruitment"://招商主推
                // The gate is requirementId, but the call passes serviceId, so a recruitment
                // recommendation can proceed with a serviceId of 0.
                if (requirementId != 0) {
                    BusinessController.getInstance().gotoRecruitmentRecommend(this, serviceId);
                } else {
                    ToastManager.getInstance().showLong(activity.getResources().getString(R.string.xwc_lobby_need_requirement));
                }
                break;
            case "xw:reservation": //预定主推
                // A reservation needs a shop; shopId 0 means no shop info was passed to
                // newInstance.
                if (shopId != 0) {
                    ReservationController.getInstance().gotoReservation(activity, shopId);
                } else {
                    ToastManager.getInstance().showLong(activity.getResources().getString(R.string.xwc_lobby_shopinfo_null));
                }
                break;
            default:
                break;
        }
    }


    /**
     * Binds SalesManRecommendationItemBean rows and overrides the list base's refresh and
     * load-more hooks. It reads the enclosing fragment's fields directly.
     */
    private class RecommendItemAdapter extends BaseListAdapter<SalesManRecommendationItemBean> {

        public RecommendItemAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        /**
         * Uses the same serviceId branching as onViewCreatedComplete, so a pull-to-refresh replays
         * the initial query.
         */
        @Override
        public void onRefresh() {
            if (serviceId != 0) {
                RecommendController.getInstance().loadRecommendList(serviceId, pageNo, checkStatus, pageSize);
            } else {
                BusinessController.getInstance().loadRequirementList(businessId);
            }
        }

        @Override
        public void onLoadMore() {
            // Load-more uses the "loadMore" variants with the same ids and the unchanged pageNo.
            if (serviceId != 0) {
                RecommendController.getInstance().loadMoreRecommendList(serviceId, pageNo, checkStatus, pageSize);
            } else {
                BusinessController.getInstance().loadMoreRequirementList(businessId);
            }
        }

        @Override
        public void convert(ViewHolder holder, SalesManRecommendationItemBean bean) {
            // Backfills requirementId while it is still 0, so the first bound bean with a non-zero
            // requirement id sets it. This can enable the recruitment recommend path even when no
            // Requirement_List response arrived.
            if (requirementId == 0) {
                requirementId = bean.getRequirementId();
            }
            TextView tvname = (TextView) holder.getView(R.id.tv_lobby_name);
            TextView tvTime = (TextView) holder.getView(R.id.tv_lobby_time);
            TextView tvDescribe = (TextView) holder.getView(R.id.tv_lobby_describe);
            TextView tvlobbyfrom = (TextView) holder.getView(R.id.tv_lobby_from);
            View vlobbyLine = holder.getView(R.id.v_lobby_line);
            ImageView iMG = (ImageView) holder.getView(R.id.img_lobby_from);
            Drawable buyOrFree = null;

            // A middleman type of 1 shows the source icon. Any other value hides it, which also
            // clears it on reused rows.
            if (bean.getMiddlemanType() == 1) {
                iMG.setVisibility(View.VISIBLE);
            } else {
                iMG.setVisibility(View.GONE);
            }

            tvname.setText(bean.getTitle());

            MeasureUnits utits = MeasureUnits.fromValue(bean.getRentMeasure());


            String rent;
            // compareTo is used instead of equals so that values like 0 and 0.00 both count as
            // zero. Only when both bounds are zero is the "negotiable" text shown; for example,
            // min 0 with max 8000 still renders a "0-8000" range.
            if (bean.getMaxRent().compareTo(new BigDecimal(0)) == 0
                    && bean.getMinRent().compareTo(new BigDecimal(0)) == 0) {
                rent = getString(R.string.xwc_my_business_rent_negotiable);
            } else {
                // Example: min 5000 and max 8000 give "5000-8000" followed by the unit string,
                // with each amount formatted by formatAmount.
                rent = DateUtils.formatAmount(bean.getMinRent()) + "-" +
                        DateUtils.formatAmount(bean.getMaxRent()) + getString(utits.getUnitResId());
            }

            // Produces "minArea-maxArea", the square-meter unit, a space, and then the rent text
            // built above.
            tvDescribe.setText(bean.getMinArea() + "-" + bean.getMaxArea() + getString(R.string.xwc_unit_square_meter) + " " + rent);


            // With a service, the source line is formatted by formatMiddleman; otherwise it is the
            // middleman name followed by the literal suffix 推荐.
            if (serviceId != 0) {
                tvlobbyfrom.setText(DateUtils.formatMiddleman(bean.getMiddlemanType(), bean.getMiddlemanName()));
            } else {
                tvlobbyfrom.setText(bean.getMiddlemanName() + "推荐");
            }
            // Values other than 1 or 2 leave the drawable null, which removes the right-hand icon,
            // so recycled rows don't keep a stale paid or free badge.
            switch (bean.getBuyOrFree()) {
                case 1:
                    buyOrFree = getResources().getDrawable(R.drawable.xwc_ic_purchased);//付费
                    break;
                case 2:
                    buyOrFree = getResources().getDrawable(R.drawable.xwc_ic_free);//免费
                    break;
            }
            tvname.setCompoundDrawablesWithIntrinsicBounds(null, null, buyOrFree, null);

            // The divider is set visible on every bind, so a recycled row never keeps a hidden
            // divider.
            vlobbyLine.setVisibility(View.VISIBLE);

        }
    }

}
