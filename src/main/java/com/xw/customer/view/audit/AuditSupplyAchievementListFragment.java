/*
 * Shows a pull-to-refresh list of supply achievement audit entries, with a three-tab filter bar
 * (category, publish city, audit status) built only when the TYPE argument is 0. Each filter
 * selection stores one condition in pluginId, cityId or auditStatus and reloads the list. The
 * adapter's onRefresh and onLoadMore pass those fields, plus keyword and type, to
 * AllocationAuditController, whose answers arrive in updateViewWithSuccessData or
 * updateViewWithFailData. Answers whose TYPE differs from this fragment's type are dropped. The
 * title bar search button and item clicks hand off to the controller, and a detail screen
 * returning the audit-detail result code reloads the list.
 */
package com.xw.customer.view.audit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.xw.base.component.district.District;
import com.xw.base.adapter.ViewHolder;
import com.xw.common.bean.filtermenubean.SortConstans;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.filtermenu.ExpandTabView;
import com.xw.common.widget.filtermenu.FilterMenu;
import com.xw.customer.R;
import com.xw.customer.protocolbean.audit.AuditSupplyAchievementItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.util.DateUtils;
import com.xw.common.util.DrawableUtils;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.SortConstantsProvider;
import com.xw.customer.controller.AllocationAuditController;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.base.component.district.district.DistrictManager;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.util.DensityUtil;
import com.xw.base.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 供应成就审核列表
 */
public class AuditSupplyAchievementListFragment extends BaseViewFragment implements AdapterView.OnItemClickListener {

    /**
     * 上拉加载下拉刷新控件
     */
    private PullToRefreshLayout mPullToRefreshLayout;

    /**
     * 数据适配器
     */
    private AuditSupplyAchievementAdapter mAdapter;


    /**
     * Host activity captured in initView; it is the adapter's context and the right menu's
     * context.
     */
    protected Activity mAdvantageActivity = null;

    /**
     * Sent with every refresh and load more; it stays empty here, and the search subclass replaces
     * it through setKey before reloading.
     */
    protected String keyword = "";  //搜索关键字
    /**
     * Read from the arguments in initData; it is also passed to every request and compared with
     * the TYPE in each answer's request arguments.
     */
    protected int type = 0;     //列表类型，0 时显示筛选菜单
    /**
     * The three menus are created only by updateFilter, so they stay null when type is not 0.
     */
    protected FilterMenu<?> m_viewLeft;
    protected FilterMenu<?> m_viewMiddle;
    protected FilterMenu<?> m_viewRight;
    private ExpandTabView mExpandMenuView;



    /**
     * Province list behind the middle menu's first level, with "全国" inserted at index 0; the
     * middle select listener indexes it by the menu's first-level position, so its order must
     * match what the menu shows.
     */
    protected List<District> mDistriceList;
    /**
     * Tab views in tab order; getPosition finds a menu's index here so the matching tab can be
     * retitled.
     */
    protected final ArrayList<View> mViewArray = new ArrayList<View>();

    private int popupMaxHeight;
    //筛选条件
    private String pluginId;
    /**
     * Current filter conditions read by each request: cityId starts at 0, auditStatus at -1, and
     * pluginId stays null until a category is chosen.
     */
    private int cityId, auditStatus = -1;

    @Override
    public TitleBar2 onCreateTitleBar() {
        // Right action gets the search icon and an empty text, so only the icon appears.
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(R.string.xwc_supply_achievement);
        titleBar.rightAction = ServiceLocator.getInstance().getTitleBarFactory().createRightButton();
        titleBar.rightAction.iconResId = R.drawable.xwc_title_search;
        titleBar.rightAction.text = "";
        return titleBar;
    }


    /**
     * Returns true only for the right (search) button; every other button returns false.
     */
    @Override
    protected boolean onTitleBarNavigationButtonClick(View v,int where) {

        // 搜索按钮
        if (where == TitleBarAction.RIGHT_BUTTON) {
            Logger.e("alex 搜索");
            AllocationAuditController.getInstance().gotoSearch(this, 1);
            return true;
        }
        return false;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run first, because initData and initListener use the views it finds.
        View contentView = inflater.inflate(R.layout.xwc_frag_audit_supply_achievement_list, null);
        initView(contentView);
        initData();
        initListener();
        return contentView;
    }

    /**
     * 初始化视图
     */
    private void initView(View contentView) {
        // Injection runs before the findViewById lookups that follow.
        ViewInjector.inject(this, contentView);
        mAdvantageActivity = getActivity();
        mPullToRefreshLayout = (PullToRefreshLayout) contentView.findViewById(R.id.xwc_ptrl_list);
        mAdapter = new AuditSupplyAchievementAdapter(mAdvantageActivity);
        // Layouts the list shows for an empty result and for a failed load.
        mPullToRefreshLayout.setViewEmpty(R.layout.xwc_layout_expend_gray_datanull);
        mPullToRefreshLayout.setViewError(R.layout.xwc_layout_expend_gray_error);
        mPullToRefreshLayout.setAdapter(mAdapter, true);

        mExpandMenuView = (ExpandTabView) contentView.findViewById(R.id.xwc_expandTabView);
        mExpandMenuView.setResBgId(R.drawable.xwc_sl_tabbottom_selector);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Without arguments type stays 0, so the filter bar is built.
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.type = bundle.getInt(BundleKeys.TYPE);
        }
        mExpandMenuView.setResBgId(R.drawable.xwc_sl_tabbottom_selector);
        // Only type 0 gets filter menus; other types leave the tab view without tabs.
        if(0 == type) {
            updateFilter();
        }
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        mPullToRefreshLayout.setOnItemClickListener(this);
    }


    private void updateFilter() {
        // Single-level category menu; only menuType 0 yields items, any other level returns null.
        m_viewLeft = new FilterMenu<SortConstans>(getActivity(),
                new int[] { R.layout.xwc_filter_item }) {

            @Override
            public List<SortConstans> getItems(int menuType,
                                        SortConstans parent) {

                List<SortConstans> data = null;
                switch (menuType) {
                    case 0:
                        data = SortConstantsProvider.getCategoryList();
                        break;
                }

                return data;
            }

            @Override
            public void bindItem(int menuType, ViewHolder viewHolder,
                                           SortConstans menuData) {
                TextView tvTag = (TextView) viewHolder.getView(R.id.tv_tag);
                switch (menuType) {
                    case 0:
                        tvTag.setText(menuData.getName());
                        break;

                }
            }

        };

        // Two-level menu: provinces on the first level, their cities on the second.
        m_viewMiddle = new FilterMenu<District>(getActivity(),
                new int[] { 3, 2 }, new int[] { R.layout.xwc_filter_item,
                R.layout.xwc_filter_item_sec }) {

            @Override
            public List<District> getItems(int menuType,
                                        District parent) {

                List<District> data = null;
                DistrictManager districtManager = ServiceLocator
                        .getInstance().getDistrictManager();
                switch (menuType) {
                    case 0:
                        // Each first-level request refetches the provinces, replaces mDistriceList
                        // and prepends "全国" with id 0.
                        mDistriceList = districtManager.getDistricts(0, 1);
                        District allProvince = new District(0, "全国");
                        mDistriceList.add(0, allProvince);
                        data = mDistriceList;
                        break;
                    case 1:
                        // With no parent given, the first entry ("全国") is used, so the second
                        // level opens with only its "全部" item.
                        if (parent == null
                                && mDistriceList != null
                                && mDistriceList.size() != 0) {
                            parent = mDistriceList.get(0);
                        }
                        // "全部" carries the parent's id, so choosing it filters by the province.
                        // Parent id 0 gives [全部(0)]; a province with id p gives [全部(p), its
                        // cities...].
                        District allCity = new District(
                                parent.getId(), "全部");
                        if (parent.getId() == 0) {
                            data = new ArrayList<District>();
                            data.add(allCity);
                        } else {
                            data = districtManager.getDistricts(
                                    parent.getId(), 1);

                            data.add(0, allCity);
                        }
                        break;
                }

                return data;
            }

            @Override
            public void bindItem(int menuType, ViewHolder viewHolder,
                                           District menuData) {
                TextView tvTag = (TextView) viewHolder.getView(R.id.tv_tag);

                switch (menuType) {
                    case 0:
                        tvTag.setText(menuData.getName());
                        break;
                    case 1:
                        tvTag.setText(menuData.getName());
                        break;
                }
            }
        };

        // Audit status menu; it returns the same status list whatever menuType or parent is
        // passed.
        m_viewRight = new FilterMenu<SortConstans>(mAdvantageActivity,
                new int[] { R.layout.xwc_filter_item }) {
            @Override
            public void bindItem(int menuType, ViewHolder viewHolder,
                                           SortConstans menuData) {

                TextView tvTag = (TextView) viewHolder.getView(R.id.tv_tag);
                switch (menuType) {
                    case 0:
                        tvTag.setText(menuData.getName());
                        break;
                }
            }

            @Override
            public List<SortConstans> getItems(int menuType,
                                        SortConstans parent) {

                return SortConstantsProvider.getAuditStatusList();
            }
        };

        // All three listeners funnel into onRefresh, which tells the menus apart by identity.
        m_viewLeft.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {

            @Override
            public void onSelect(Object data, int type) {
                onRefresh(m_viewLeft, data);
            }
        });

        m_viewMiddle.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {

            @Override
            public void onSelect(Object data, int type) {
                // 选中第一级时取对应的省份
                if (type == 0) {
                    // A first-level choice is swapped for the province at the selected first-level
                    // position, so cityId becomes that province's id.
                    data = mDistriceList.get(m_viewMiddle
                            .getPositions()[0]);
                }
                onRefresh(m_viewMiddle, data);
            }
        });

        m_viewRight.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {

            @Override
            public void onSelect(Object data, int type) {
                onRefresh(m_viewRight, data);
            }
        });


        // Cleared first, so building the filter again does not add duplicate tabs.
        mViewArray.clear();
        mViewArray.add(m_viewLeft);
        mViewArray.add(m_viewMiddle);
        mViewArray.add(m_viewRight);

        // Tab titles in the same order as mViewArray, matched by index in setTabs.
        ArrayList<String> mTextArray = new ArrayList<String>();
        mTextArray.add(getString(R.string.xwc_category));
        mTextArray.add(getString(R.string.xwc_publish_city));
        mTextArray.add(getString(R.string.xwc_common_state));

        // Popups are capped at 360dp of height.
        popupMaxHeight = DensityUtil.dp2px(360);
        mExpandMenuView.setMaxHeight(popupMaxHeight);
        mExpandMenuView.setTabs(mTextArray, mViewArray);
        // A line header is added at the top of the list; header rows are what the id check in
        // onItemClick skips.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_line_header, null);
        mPullToRefreshLayout.getListView().addHeaderView(view);
    }


    /**
     * Compares by identity and returns -1 when the view is not one of the tabs.
     */
    protected int getPosition(View tView) {
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == tView) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Closes the popup, updates the one condition belonging to the given menu, reloads, then sets
     * the chosen name as that tab's title.
     */
    private void onRefresh(FilterMenu<?> filterMenu, Object data) {
        mExpandMenuView.closePopup();
        int position = getPosition(filterMenu);
        String showText = null;
        if (filterMenu == m_viewLeft) {
            showText = ((SortConstans)data).getName();
            int code = ((SortConstans)data).getCode();
            // The category code selects a PluginType by ordinal: code 0 uses
            // PluginType.values()[0].getValue(), while a negative code or one at or beyond the
            // number of constants clears pluginId to "".
            if ((code >= 0) && (code < PluginType.values().length)) {
                pluginId = PluginType.values()[code].getValue();
            } else {
                pluginId = "";
            }
        } else if (filterMenu == m_viewMiddle) {
            showText = ((District) data).getName();
            // Takes either a province id or a city id; "全国" gives 0.
            cityId = ((District) data).getId();
        } else if (filterMenu == m_viewRight) {
            showText = ((SortConstans)data).getName();
            auditStatus = ((SortConstans)data).getCode();
        }
        // The reload runs after the field update, so the new condition goes into the request.
        mPullToRefreshLayout.refresh();
        mExpandMenuView.setTitle(showText, position);
    }



    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState,
                                      Object viewData) {
        // Shows the loading view, then starts the first load.
        showLoadingView();
        pullToRefreshLayout();
    }

    /**
     * PullToRefreshLayout控件下拉刷新
     */
    public void pullToRefreshLayout() {
        // Does nothing until initView has assigned the layout.
        if (mPullToRefreshLayout != null) {
            mPullToRefreshLayout.refresh();
        }
    }

    @Override
    protected void onRegisterControllerActions() {
        // Registers for the list action so its results reach the two update methods below.
        registerControllerAction(AllocationAuditController.getInstance(), ActionType.AuditSupplyAchievement_List);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction who, com.xw.fwcore.interfaces.ActionType what, ResponseData result, Bundle requestArgs) {
        if (ActionType.AuditSupplyAchievement_List.equals(what)) {
            // Answers requested with another TYPE are ignored, so instances with different types
            // do not take each other's results.
            if (type != requestArgs.getInt(BundleKeys.TYPE)) {
               return;
            }
            showNormalView();
            // The instanceof test also rejects a null result, leaving the adapter's data
            // unchanged.
            if (result instanceof ResponseData) {
                mAdapter.setData(result);
            }
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction who, com.xw.fwcore.interfaces.ActionType what, ErrorInfo error, Bundle requestArgs) {
        if (ActionType.AuditSupplyAchievement_List.equals(what)) {
            if (type != requestArgs.getInt(BundleKeys.TYPE)) {
                return;
            }
            showNormalView();
            // Passes the failure to the adapter instead of data.
            mAdapter.setError(error);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position in the adapter comes from id; header rows, which report a negative id, are
        // skipped.
        if (!(id < 0)) {
            AuditSupplyAchievementItemBean item = mAdapter.getItem((int)id);
            AllocationAuditController.getInstance().gotoDetail(this, item.id, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads when the returned result code equals SUPPLY_ACHIEVEMENT_AUDIT_DETAIL; the
        // request code is not checked.
        if (resultCode == RequestCodes.SUPPLY_ACHIEVEMENT_AUDIT_DETAIL) {
           refreshView();
        }
    }

    /**
     * 列表适配器
     */
    class AuditSupplyAchievementAdapter extends BaseListAdapter<AuditSupplyAchievementItemBean> {

        /**
         * Every row uses the supply achievement item layout.
         */
        public AuditSupplyAchievementAdapter(Context context) {
            super(context, R.layout.xwc_layout_audit_supply_achievement_item);
        }

        @Override
        public void onRefresh() {
            // Both reload and paging read the fragment's current fields, so a filter change must
            // be stored before refresh is called.
            AllocationAuditController.getInstance().refreshSupplyAchievementList(pluginId,cityId,auditStatus, keyword, type);
        }

        @Override
        public void onLoadMore() {
            AllocationAuditController.getInstance().loadMoreSupplyAchievementList(pluginId,cityId,auditStatus, keyword, type);
        }

        @Override
        public void convert(ViewHolder holder, AuditSupplyAchievementItemBean item) {

            holder.getConvertView().invalidate();
            holder.setText(R.id.xwc_tv_title, item.title);
            TextView tv_type = (TextView) holder.getView(R.id.xwc_tv_type);
            // Type badge: white fill, 2dp corner radius and a 1dp border in color_fe4049.
            tv_type.setBackgroundDrawable(DrawableUtils.createRoundRectDrawable(DensityUtil.dp2pxFloat(2.0F),
                    context.getResources().getColor(R.color.xw_white),
                    DensityUtil.dp2pxFloat(1.0F), context.getResources().getColor(R.color.color_fe4049)));
            // Only the TransferShop and FindShop plugin ids set a badge text.
            if (PluginType.TransferShop.getValue().equals(item.pluginId)) {
                tv_type.setText(R.string.xwc_transfer);
            } else if (PluginType.FindShop.getValue().equals(item.pluginId)) {
                tv_type.setText(R.string.xwc_find_shop);
            }

            TextView tv_status = (TextView) holder.getView(R.id.xwc_tv_status);
            // Status 0 is waiting (color_fe4049), 1 passed (color_28d378), 2 rejected
            // (color_888888); other values set nothing.
            switch (item.status) {
                case 0:
                    tv_status.setTextColor(context.getResources().getColor(R.color.color_fe4049));
                    tv_status.setText(R.string.xwc_audit_waiting);
                    break;
                case 1:
                    tv_status.setTextColor(context.getResources().getColor(R.color.color_28d378));
                    tv_status.setText(R.string.xwc_audit_already_pass);
                    break;
                case 2:
                    tv_status.setTextColor(context.getResources().getColor(R.color.color_888888));
                    tv_status.setText(R.string.xwc_audit_rejected);
                    break;
            }

            // Amount is shown with a 元 suffix.
            holder.setText(R.id.xwc_tv_amount, DateUtils.formatAmount(item.amount) + " 元");
            // An empty or null nickname leaves just the "归属" prefix.
            holder.setText(R.id.xwc_tv_owner, "归属" + (TextUtils.isEmpty(item.nickname)?"":item.nickname));
            holder.setText(R.id.xwc_tv_time, DateUtils.formatTime(context, item.createTime));
        }
    }

}
