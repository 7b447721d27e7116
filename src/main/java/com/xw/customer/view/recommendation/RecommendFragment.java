/*
 * Shows a pull-to-refresh list of resources matched against one of the user's own resources or
 * services, and lets the user recommend items from it. The plugin id decides which list is used: a
 * transfer-shop plugin lists siting items and a find-shop plugin lists transfer items. Refreshes,
 * load-more calls and recommendations go to shared controllers, and results come back through
 * updateViewWithSuccessData or updateViewWithFailData. Those results are applied only when their
 * SOURCE_ID matches this fragment's sourceId. A single query bean holds the city, filter and
 * keyword state, and every list request reads it.
 */
package com.xw.customer.view.recommendation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.bean.DistrictBean;
import com.xw.common.constant.MeasureUnits;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.dialog.OnDialogItemClickListener;
import com.xw.common.widget.dialog.CityDialog;
import com.xw.common.widget.DialogItem;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.base.ActivityNavigator;
import com.xw.customer.controller.ResourceController;
import com.xw.customer.controller.RecommendController;
import com.xw.customer.controller.UserController;
import com.xw.customer.protocolbean.myresource.MyResourceQueryBean;
import com.xw.customer.protocolbean.myresource.match.ResourceMatchSitingItemBean;
import com.xw.customer.protocolbean.myresource.match.ResourceMatchTransferItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.myresource.MyResourceCityListData;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.view.ToastManager;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.List;

/**
 * 资源推荐列表
 */
public class RecommendFragment extends BaseViewFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Only one of the two adapters is created, and which one depends on pluginId; the other stays
     * null for the life of the fragment.
     */
    private SitingResourceAdapter sitingAdapter;
    private TransferResourceAdapter transferAdapter;

    //为了查询已选中推荐项状态的值，做暂存
    private ResourceMatchTransferItemBean selectedTransferItem;
    /**
     * Set by the recommend click listener just before the request is sent, so the success handler
     * knows which row to mark as recommended; only the most recent click is kept.
     */
    private ResourceMatchSitingItemBean selectedSitingItem;

    //有数据上抛时sourceId的值
    private int sourceId;
    /**
     * Read first from the activity parameter bundle, then overwritten from the fragment arguments
     * if those exist.
     */
    private int serviceId;
    //区分来源于寻铺还是转铺
    private String pluginId;

    //城市切换对话框
    private CityDialog cityDialog;

    /**
     * Holds the request parameters for both adapters' refresh and load-more calls; the city
     * dialog, the filter result and setQueryKeyword all change it in place.
     */
    private MyResourceQueryBean queryBean = new MyResourceQueryBean();

    /**
     * The fields below are filled by ViewInjector.inject in initContentView and are null until
     * onCreateContentView has run.
     */
    @ViewInject(id = R.id.xwc_btn_add)
    private View addButton;
    @ViewInject(id = R.id.xwc_btn_award)
    private View awardButton;
    @ViewInject(id = R.id.xwc_btn_filter)
    private TextView filterButton;
    @ViewInject(id = R.id.rl_change_city)
    private RelativeLayout changeCityLayout;
    @ViewInject(id = R.id.tv_change_city)
    private TextView changeCityText;
    @ViewInject(id = R.id.xwc_ptr_layout)
    private PullToRefreshLayout refreshLayout;

    /**
     * Reads serviceId and pluginId from the activity bundle, then lets the fragment arguments
     * override them together with sourceId.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getActivityParamBundle();
        if (null != b) {
            serviceId = b.getInt("serviceId");
            pluginId = b.getString("plugin_id");
        }

        // Bundle.getInt returns 0 and getString returns null for absent keys, so an arguments
        // bundle without these keys resets values taken from the activity bundle.
        Bundle mBundle = getArguments();//获取从fragment传来的数据mBundle
        if (null != mBundle) {
            sourceId = mBundle.getInt(BundleKeys.SOURCE_ID);
            serviceId = mBundle.getInt("serviceId");
            pluginId = mBundle.getString("plugin_id");
        }
    }

    /**
     * The order matters: views must be injected before setupAdapterAndData uses refreshLayout and
     * filterButton, and the city dialog must exist before bindListeners attaches its listener.
     */
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.xwc_frag_recommend, null);
        initContentView(contentView);
        setupAdapterAndData();
        bindListeners();
        return contentView;
    }

    private void initContentView(View contentView) {
        ViewInjector.inject(this, contentView);
        // The footer is added to the inner ListView, so its row reports an item id of -1, which
        // onItemClick skips.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_recommend_foot, null);
        refreshLayout.getListView().addFooterView(view);
    }

    /**
     * Picks the adapter for the opposite shop type, hides the city and filter controls when
     * viewing by resource, and sets the default city to the user's own city.
     */
    private void setupAdapterAndData() {
        // A transfer-shop plugin is matched against siting (to-rent) resources, and a find-shop
        // plugin against transfer resources; any other pluginId leaves the list without an
        // adapter.
        if (PluginType.TransferShop.getValue().equals(pluginId)) {
            //table内容
            sitingAdapter = new SitingResourceAdapter(getActivity(), R.layout.xwc_layout_resource_item);
            refreshLayout.setAdapter(sitingAdapter, true);
        } else if (PluginType.FindShop.getValue().equals(pluginId)) {
            //table内容
            transferAdapter = new TransferResourceAdapter(getActivity(), R.layout.xwc_layout_resource_item);
            refreshLayout.setAdapter(transferAdapter, true);
        }

        // A non-zero sourceId means the list is scoped to one resource, so city and filter choices
        // are not offered.
        if (sourceId != 0) {
            // 按资源查看，屏蔽城市列表和过滤按钮
            filterButton.setVisibility(View.GONE);
            changeCityLayout.setVisibility(View.GONE);
        }

        // Layout shown by the refresh layout when a load returns no rows.
        refreshLayout.setViewEmpty(R.layout.xwc_layout_empty_recommend);

        //设置搜索参数默认值
        queryBean.setDistrictId(UserController.getInstance().getUserInfo().getCityId());
        // 创建城市选择对话框
        cityDialog = ServiceLocator.getInstance().getDialogFactory().createCityDialog(getActivity());
    }

    /**
     * Binds every clickable control to this fragment; the city dialog gets its own listener that
     * changes the query and reloads.
     */
    private void bindListeners() {
        addButton.setOnClickListener(this);
        awardButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        changeCityText.setOnClickListener(this);
        refreshLayout.setOnItemClickListener(this);
        cityDialog.setOnItemClickListener(new OnDialogItemClickListener() {
            @Override
            public void onItemClick(DialogInterface dialog, int which, long id, DialogItem dialogItem) {
                // Marks the picked city in the dialog and stores its code as the query district
                // before the refresh, so onRefresh sends the new city.
                cityDialog.setSelectedCity(((DistrictBean) dialogItem).getCode());
                queryBean.setDistrictId(((DistrictBean) dialogItem).getCode());
                refreshLayout.refresh();
            }
        });
    }

    /**
     * 推荐点击事件
     */
    private View.OnClickListener recommendClickListener = new View.OnClickListener() {
        // Stores the tapped bean and sends an add-recommend request for its id, tagged with the
        // current serviceId and sourceId; the row is only marked after the success callback.
        @Override
        public void onClick(View v) {
            // The bean was attached to the recommend text view in each adapter's convert, keyed by
            // R.id.xw_data_item.
            Object tag = v.getTag(R.id.xw_data_item);
            if (tag instanceof ResourceMatchTransferItemBean) {
                selectedTransferItem = ((ResourceMatchTransferItemBean) tag);
                RecommendController.getInstance().addRecommend(((ResourceMatchTransferItemBean) tag).id, serviceId, sourceId);
            } else if (tag instanceof ResourceMatchSitingItemBean) {
                selectedSitingItem = ((ResourceMatchSitingItemBean) tag);
                RecommendController.getInstance().addRecommend(((ResourceMatchSitingItemBean) tag).id, serviceId, sourceId);
            }
        }
    };

    /**
     * The right-hand action with id 101 is the search icon; onTitleBarNavigationButtonClick checks
     * for the same id.
     */
    @Override
    public final TitleBar2 onCreateTitleBar() {
        // 请求标题栏提供者创建 TitleBar
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(R.string.xwc_find_shop_details_recommend);
        titleBar.rightAction = new TitleBarAction(101);
        titleBar.rightAction.iconResId = R.drawable.xwc_title_search;
        return titleBar;
    }

    /**
     * Opens the search list screen whose fragment matches the list type now shown; every other
     * action is passed to the base class.
     */
    @Override
    protected boolean onTitleBarNavigationButtonClick(View actionView, int action) {
        boolean bool = true;
        // The search fragments follow the same mapping as setupAdapterAndData: transfer-shop opens
        // the siting search and find-shop opens the transfer search.
        if (action == 101) {
            if (PluginType.TransferShop.getValue().equals(pluginId)) {
                ResourceController.getInstance().gotoSearchList(this, RecommendSitingResourceSearchListFragment.class.getName(), 1, serviceId, getString(R.string.xwc_search_recommend_resource_hint));
            } else if (PluginType.FindShop.getValue().equals(pluginId)) {
                ResourceController.getInstance().gotoSearchList(this, RecommendTransferResourceSearchListFragment.class.getName(), 1, serviceId, getString(R.string.xwc_search_recommend_resource_hint));
            }
        } else {
            bool = super.onTitleBarNavigationButtonClick(actionView, action);
        }
        return bool;
    }

    /**
     * With a sourceId the list loads at once; otherwise the city list is requested first, and its
     * success handler triggers the first refresh.
     */
    @Override
    public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object data) {
        // For example, sourceId 0 with a transfer-shop plugin requests the city list for the
        // find-shop type.
        if (sourceId != 0) {
            refreshLayout.refresh();
        } else {
            ResourceController.getInstance().requestCityList(getOppositeShopType(pluginId));
        }
    }


    /**
     * 获取与输入类型相反的类型
     */
    private String getOppositeShopType(String shopType) {
        // Maps transfer-shop to find-shop and back; any other value, null included, gives null.
        if (PluginType.TransferShop.getValue().equals(shopType)) {
            return PluginType.FindShop.getValue();
        } else if (PluginType.FindShop.getValue().equals(shopType)) {
            return PluginType.TransferShop.getValue();
        }
        return null;
    }

    /**
     * Subscribes to the three resource actions and the add-recommend action, so their results
     * reach the two updateView methods.
     */
    @Override
    protected void onRegisterControllerActions() {
        super.registerControllerAction(ResourceController.getInstance(),
                ActionType.Resource_Match_Siting, ActionType.Resource_Match_Transfer, ActionType.MyResource_City_List);
        super.registerControllerAction(RecommendController.getInstance(),
                ActionType.Recommend_Add);
    }

    /**
     * Changes only the keyword and does not reload; the new value is used by the next refresh or
     * load-more.
     */
    public void setQueryKeyword(String title) {
        queryBean.setKeyword(title);
    }

    /**
     * Sends each action type to its own handler, ignoring list and recommend results whose
     * SOURCE_ID does not equal this fragment's sourceId.
     */
    @Override
    public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData, Bundle mBundle) {
        if (ActionType.Recommend_Add.equals(actionType)) {
            // The success toast and row update apply only to requests made with this sourceId.
            if (sourceId == mBundle.getInt(BundleKeys.SOURCE_ID)) {
                Resources resources = getResources();
                ToastManager.getInstance().show(resources.getString(R.string.xwc_my_resource_recommend_success));
                //把列表项里的“推荐”改为“已推荐”
                if (PluginType.TransferShop.getValue().equals(pluginId)) {
                    // Setting hasRecommendation to 1 and notifying the adapter makes convert swap
                    // the recommend button for the greyed recommended label.
                    selectedSitingItem.hasRecommendation = 1;
                    sitingAdapter.notifyDataSetChanged();
                } else if (PluginType.FindShop.getValue().equals(pluginId)) {
                    selectedTransferItem.hasRecommendation = 1;
                    transferAdapter.notifyDataSetChanged();
                }
            }
        } else if (ActionType.Resource_Match_Siting.equals(actionType)) {
            if (sourceId == mBundle.getInt(BundleKeys.SOURCE_ID)) {
                showNormalView();
                sitingAdapter.setData((ListResponseData) responseData);
            }
        } else if (ActionType.Resource_Match_Transfer.equals(actionType)) {
            if (sourceId == mBundle.getInt(BundleKeys.SOURCE_ID)) {
                showNormalView();
                transferAdapter.setData((ListResponseData) responseData);
            }
        } else if (ActionType.MyResource_City_List.equals(actionType)) {
            // Fills the city dialog, selects the user's own city to match the query default, and
            // then starts the first list load.
            List<DistrictBean> myResourceCityList = ((MyResourceCityListData) responseData).getCityList();
            //设置对话框的城市数据
            cityDialog.setCities(myResourceCityList);
            cityDialog.setSelectedCity(UserController.getInstance().getUserInfo().getCityId());
            refreshLayout.refresh();
        }
    }

    /**
     * Recommend errors show a toast, list errors show the error view and pass the error to the
     * adapter, and city list errors show only the error view.
     */
    @Override
    public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error, Bundle mBundle) {
        if (ActionType.Recommend_Add.equals(actionType)) {
            if (sourceId == mBundle.getInt(BundleKeys.SOURCE_ID)) {
                showToast(error);
            }
        } else if (ActionType.Resource_Match_Siting.equals(actionType)) {
            if (sourceId == mBundle.getInt(BundleKeys.SOURCE_ID)) {
                showErrorView(error);
                sitingAdapter.setError(error);
            }
        } else if (ActionType.Resource_Match_Transfer.equals(actionType)) {
            if (sourceId == mBundle.getInt(BundleKeys.SOURCE_ID)) {
                showErrorView(error);
                transferAdapter.setError(error);
            }
        } else if (ActionType.MyResource_City_List.equals(actionType)) {
            // City list errors are not filtered by sourceId; no list load follows, because the
            // refresh starts only after the city list succeeds.
            showErrorView(error);
        }
    }

    /**
     * Handles the add, award, filter and change-city controls by comparing the clicked view with
     * each injected field.
     */
    @Override
    public void onClick(View v) {
        if (v == addButton) {
            // Both branches for the add button are empty, so tapping it does nothing.
            if (PluginType.TransferShop.getValue().equals(pluginId)) {
                //找店PluginType.TransferShop,出租list-新增
            } else if (PluginType.FindShop.getValue().equals(pluginId)) {
                //转铺PluginType.FindShop,求租list-新增
                // TODO: 待处理
            }
        } else if (v == awardButton) {
            ActivityNavigator.gotoAward(getActivity());
        } else if (v == filterButton) {
            // Passes the shared query bean to the filter screen; its result comes back in
            // onActivityResult under REQUEST_FILTER.
            if (PluginType.FindShop.getValue().equals(pluginId)) {
                //转铺PluginType.FindShop,求租过滤
                RecommendController.getInstance().gotoFilter(this, queryBean, PluginType.FindShop.getValue());
            } else if (PluginType.TransferShop.getValue().equals(pluginId)) {
                //找店PluginType.TransferShop,出租过滤
                RecommendController.getInstance().gotoFilter(this, queryBean, PluginType.TransferShop.getValue());

            }
        } else if (v == changeCityText) {
            cityDialog.show();
        }
    }

    /**
     * Opens the detail screen for the tapped row, using the adapter that matches pluginId.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header and footer rows report an id of -1, so this skips the footer added in
        // initContentView; other ids are used as indexes into the adapter.
        if (id >= 0) {
            if (PluginType.FindShop.getValue().equals(pluginId)) {
                //求租(资源转铺),查看详情
                ResourceMatchTransferItemBean transferItem = transferAdapter.getItem((int) id);
                if (null != transferItem && !transferItem.isEmpty) {
                    ResourceController.getInstance().gotoTransferDetail(this, serviceId, transferItem.id, 2);
                }
            } else if (PluginType.TransferShop.getValue().equals(pluginId)) {
                //出租(资源在租),查看详情
                ResourceMatchSitingItemBean sitingItem = sitingAdapter.getItem((int) id);
                if (null != sitingItem && !sitingItem.isEmpty) {
                    ResourceController.getInstance().gotoSitingDetail(this, serviceId, sitingItem.id, 2);
                }
            }
        }
    }

    /**
     * A changed resource tells the parent fragment's activity to refresh as well, and this list
     * reloads; a filter result copies the returned criteria into the existing query bean before
     * reloading.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Before reloading, the result is passed up so the screen that opened this activity can
        // reload too.
        if (requestCode == ExtraKeys.REQUEST_RESOURCE_CHANGED) {
            Fragment targetFragment = getParentFragment();
            if (null != targetFragment) {
                targetFragment.getActivity().setResult(RequestCodes.RESULT_REFRESH);
            }
            refreshLayout.refresh();
        } else if (RequestCodes.RESULT_REFRESH == resultCode) {
            // Any other request that comes back with RESULT_REFRESH also reloads the list.
            refreshLayout.refresh();
        }

        // This check is separate from the chain above, so a filter result is handled no matter
        // which branch ran before.
        if (requestCode == RequestCodes.REQUEST_FILTER && resultCode == RequestCodes.RESOURCE_FILTER_RESULT) {
            if (null != data) {
                MyResourceQueryBean queryBean = data.getParcelableExtra("key_query_bean");
                if (null != queryBean) {
                    // The fields are copied one by one into this.queryBean, the object the
                    // adapters read, so values set elsewhere, such as the keyword, are replaced
                    // only by what the filter returns.
                    this.queryBean.setIndustryId(queryBean.getIndustryId());
                    this.queryBean.setAddress(queryBean.getAddress());
                    this.queryBean.setDistrictId(queryBean.getDistrictId());
                    this.queryBean.setTitle(queryBean.getTitle());
                    this.queryBean.setMinArea(queryBean.getMinArea());
                    this.queryBean.setMaxArea(queryBean.getMaxArea());
                    this.queryBean.setKeyword(queryBean.getKeyword());
                    this.queryBean.setOrderBy(queryBean.getOrderBy());
                    this.refreshLayout.refresh();
                }
            }

        }

    }

    /**
     * 出租列表adapter,即资源在租
     */
    class SitingResourceAdapter extends BaseListAdapter<ResourceMatchSitingItemBean> {

        /**
         * Adapter for siting items, shown when pluginId is the transfer-shop type; it reads the
         * fragment's serviceId, sourceId, pluginId and queryBean when it loads.
         */
        public SitingResourceAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        /**
         * Loads the first page of matches using the current query bean as JSON.
         */
        @Override
        public void onRefresh() {
            ResourceController.getInstance().refreshMatchList(serviceId, sourceId, pluginId, queryBean.toJsonObject());
        }

        /**
         * Loads the next page with the same parameters as onRefresh.
         */
        @Override
        public void onLoadMore() {
            ResourceController.getInstance().loadMoreMatchList(serviceId, sourceId, pluginId, queryBean.toJsonObject());
        }

        /**
         * Fills a reused row from the item, so every visibility and colour set here must be set
         * again for each item.
         */
        @Override
        public void convert(ViewHolder holder, ResourceMatchSitingItemBean item) {
            TextView tvTitle = (TextView) holder.getView(R.id.tv_title);
            TextView tvStauts = (TextView) holder.getView(R.id.tv_stauts);
            TextView tvArea = (TextView) holder.getView(R.id.tv_area);
            TextView tvRent = (TextView) holder.getView(R.id.tv_rent);
            TextView tvRecommend1 = (TextView) holder.getView(R.id.tv_recommend1);
            TextView tvRecommend2 = (TextView) holder.getView(R.id.tv_recommend2);
            TextView tvName = (TextView) holder.getView(R.id.tv_name);
            TextView tvTime = (TextView) holder.getView(R.id.tv_time);

            tvTitle.setText(item.title);
            // A maxRent of 0 shows the negotiable text; otherwise the two getFix values are
            // joined, so 5000 and 8000 give "5000-8000 " followed by the rent unit for
            // rentMeasure.
            tvRent.setText(0 == item.maxRent ? getString(R.string.xwc_my_publish_negotiable)
                    : (item.getFixMinRent() + "-" + item.getFixMaxRent() + " " + MeasureUnits.getRentUnit(getActivity(), item.rentMeasure)));
            // For example, minArea 50 and maxArea 120 give "50-120 " followed by the square-meter
            // string.
            tvArea.setText(item.minArea + "-" + item.maxArea + " " + getResources().getString(R.string.xwc_unit_square_meter));
            tvName.setText(item.contact + "(" + item.mobile + ")");
            tvTime.setText(DateUtils.formatTime(getActivity(), item.createTime));

            // Validity 0 to 3 indexes the status string array; values outside that range leave the
            // status text unchanged.
            if (item.validity >= 0 && item.validity <= 3) {
                String[] keys = getResources().getStringArray(R.array.xwc_resource_status);
                tvStauts.setText(keys[item.validity]);
            }

            // With no recommendation yet, validity 2 or 3 shows the grey cannot-recommend label,
            // and any other validity shows the tappable recommend button.
            if (item.hasRecommendation == 0) {
                // 0 已失效或下架的资源，不能推荐
                if (item.validity == 3 || item.validity == 2) {
                    // INVISIBLE rather than GONE keeps both labels' space in the layout, so the
                    // row keeps the same width either way.
                    tvRecommend1.setVisibility(View.INVISIBLE);
                    tvRecommend2.setVisibility(View.VISIBLE);
                    tvRecommend2.setText(getResources().getString(R.string.xwc_recommend_no));
                    tvRecommend2.setTextColor(getResources().getColor(R.color.color_b4b4b4));
                } else {
                    tvRecommend1.setVisibility(View.VISIBLE);
                    tvRecommend2.setVisibility(View.INVISIBLE);
                }
            } else if (item.hasRecommendation == 1) {
                // 1 已推荐，置灰
                tvRecommend1.setVisibility(View.INVISIBLE);
                tvRecommend2.setVisibility(View.VISIBLE);
                tvRecommend2.setText(getResources().getString(R.string.xwc_btn_recommended));
                tvRecommend2.setTextColor(getResources().getColor(R.color.xw_textcolorGray8));
            }

            // Validity 2 greys out every text field; every other value restores the normal
            // colours, which a reused row needs.
            if (item.validity == 2) {
                tvTitle.setTextColor(getResources().getColor(R.color.color_b4b4b4));
                tvStauts.setTextColor(getResources().getColor(R.color.color_b4b4b4));
                tvArea.setTextColor(getResources().getColor(R.color.color_b4b4b4));
                tvRent.setTextColor(getResources().getColor(R.color.color_b4b4b4));
                tvName.setTextColor(getResources().getColor(R.color.color_b4b4b4));
                tvTime.setTextColor(getResources().getColor(R.color.color_b4b4b4));
            } else {
                tvTitle.setTextColor(getResources().getColor(R.color.color_333333));
                tvStauts.setTextColor(getResources().getColor(R.color.color_666666));
                tvArea.setTextColor(getResources().getColor(R.color.color_666666));
                tvRent.setTextColor(getResources().getColor(R.color.color_666666));
                tvName.setTextColor(getResources().getColor(R.color.color_888888));
                tvTime.setTextColor(getResources().getColor(R.color.color_888888));
            }

            // The tag and listener are set for every row, including rows where the button is
            // hidden, so a tap always knows its item.
            tvRecommend1.setTag(R.id.xw_data_item, item);
            tvRecommend1.setOnClickListener(recommendClickListener);
        }
    }

    /**
     * 求租列表adapter,即资源转铺
     */
    class TransferResourceAdapter extends BaseListAdapter<ResourceMatchTransferItemBean> {

        /**
         * Adapter for transfer items, shown when pluginId is the find-shop type; it uses the same
         * request calls as the siting adapter.
         */
        public TransferResourceAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        /**
         * Uses the same refresh call as the siting adapter; the controller tells the two lists
         * apart by pluginId.
         */
        @Override
        public void onRefresh() {
            ResourceController.getInstance().refreshMatchList(serviceId, sourceId, pluginId, queryBean.toJsonObject());
        }

        @Override
        public void onLoadMore() {
            ResourceController.getInstance().loadMoreMatchList(serviceId, sourceId, pluginId, queryBean.toJsonObject());
        }

        /**
         * Matches the siting row layout but shows a single rent and a single area instead of
         * ranges.
         */
        @Override
        public void convert(ViewHolder holder, ResourceMatchTransferItemBean item) {
            TextView tvTitle = (TextView) holder.getView(R.id.tv_title);
            TextView tvStauts = (TextView) holder.getView(R.id.tv_stauts);
            TextView tvArea = (TextView) holder.getView(R.id.tv_area);
            TextView tvRent = (TextView) holder.getView(R.id.tv_rent);
            TextView tvRecommend1 = (TextView) holder.getView(R.id.tv_recommend1);
            TextView tvRecommend2 = (TextView) holder.getView(R.id.tv_recommend2);
            TextView tvName = (TextView) holder.getView(R.id.tv_name);
            TextView tvTime = (TextView) holder.getView(R.id.tv_time);

            tvTitle.setText(item.title);
            // A rent of 0 shows the negotiable text; otherwise the getFixRent value is followed
            // directly by the unit, with no space.
            tvRent.setText(0 == item.rent ? getString(R.string.xwc_my_publish_negotiable)
                    : item.getFixRent() + MeasureUnits.getRentUnit(getActivity(), item.rentMeasure));
            // For example, an area of 80 gives "80" followed directly by the square-meter string.
            tvArea.setText(item.area + getResources().getString(R.string.xwc_unit_square_meter));
            tvName.setText(item.contact + "(" + item.mobile + ")");
            tvTime.setText(DateUtils.formatTime(getActivity(), item.createTime));

            // Same status lookup as the siting adapter: only validity 0 to 3 sets the text.
            if (item.validity >= 0 && item.validity <= 3) {
                String[] keys = getResources().getStringArray(R.array.xwc_resource_status);
                tvStauts.setText(keys[item.validity]);
            }

            // Same button rules as the siting adapter: validity 2 or 3 cannot be recommended, and
            // hasRecommendation 1 shows the greyed recommended label.
            if (item.hasRecommendation == 0) {
                // 0 已失效或下架的资源，不能推荐
                if (item.validity == 3 || item.validity == 2) {
                    tvRecommend1.setVisibility(View.INVISIBLE);
                    tvRecommend2.setVisibility(View.VISIBLE);
                    tvRecommend2.setText(getResources().getString(R.string.xwc_recommend_no));
                    tvRecommend2.setTextColor(getResources().getColor(R.color.color_b4b4b4));
                } else {
                    tvRecommend1.setVisibility(View.VISIBLE);
                    tvRecommend2.setVisibility(View.INVISIBLE);
                }
            } else if (item.hasRecommendation == 1) {
                // 1 已推荐，置灰
                tvRecommend1.setVisibility(View.INVISIBLE);
                tvRecommend2.setVisibility(View.VISIBLE);
                tvRecommend2.setText(getResources().getString(R.string.xwc_btn_recommended));
                tvRecommend2.setTextColor(getResources().getColor(R.color.xw_textcolorGray8));
            }

            // Validity 2 greys the whole row, and any other value resets the default colours on
            // the reused view.
            if (item.validity == 2) {
                tvTitle.setTextColor(getResources().getColor(R.color.color_b4b4b4));
                tvStauts.setTextColor(getResources().getColor(R.color.color_b4b4b4));
                tvArea.setTextColor(getResources().getColor(R.color.color_b4b4b4));
                tvRent.setTextColor(getResources().getColor(R.color.color_b4b4b4));
                tvName.setTextColor(getResources().getColor(R.color.color_b4b4b4));
                tvTime.setTextColor(getResources().getColor(R.color.color_b4b4b4));
            } else {
                tvTitle.setTextColor(getResources().getColor(R.color.color_333333));
                tvStauts.setTextColor(getResources().getColor(R.color.color_666666));
                tvArea.setTextColor(getResources().getColor(R.color.color_666666));
                tvRent.setTextColor(getResources().getColor(R.color.color_666666));
                tvName.setTextColor(getResources().getColor(R.color.color_888888));
                tvTime.setTextColor(getResources().getColor(R.color.color_888888));
            }


            // The attached bean is what recommendClickListener reads to pick the item and its id.
            tvRecommend1.setTag(R.id.xw_data_item, item);
            tvRecommend1.setOnClickListener(recommendClickListener);
        }
    }
}
