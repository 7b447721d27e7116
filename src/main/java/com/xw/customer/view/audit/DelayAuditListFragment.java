/*
 * Lists delay-audit records with category, city and status filter menus and opens the detail for a
 * tapped row. PullToRefreshLayout drives the adapter's onRefresh and onLoadMore, which send
 * pluginId, cityId, auditStatus, keyword and type to AllocationAuditController. Results arrive in
 * updateViewWithSuccessData and updateViewWithFailData and are used only when the bundle's TYPE
 * equals this fragment's type. Picking a filter item sets one of those fields in onRefresh,
 * retitles its tab and reloads the list. Filters exist only when type is 0; returning from the
 * detail with RESULT_REFRESH reloads the list.
 */
package com.xw.customer.view.audit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.component.district.District;
import com.xw.base.component.district.district.DistrictManager;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.util.DensityUtil;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.bean.filtermenubean.SortConstans;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.SortConstantsProvider;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.util.DrawableUtils;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.filtermenu.ExpandTabView;
import com.xw.common.widget.filtermenu.FilterMenu;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.AllocationAuditController;
import com.xw.customer.protocolbean.audit.RecordListCommonItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;

import java.util.ArrayList;
import java.util.List;

public class DelayAuditListFragment extends BaseViewFragment implements
        AdapterView.OnItemClickListener {
    /**
     * Set in initView; it is the context for the adapter and the status menu.
     */
    protected Activity mAdvantageActivity = null;

    private ExpandTabView mExpandMenuView;

    /**
     * Empty by default; protected so a subclass can set a search term before calling
     * pullToRefreshLayout.
     */
    protected String keyword = "";
    private PullToRefreshLayout mPullToRefreshLayout;

    private DelayAuditListFragment.DelayAuditListAdapter mAdapter;
    /**
     * Read from the arguments' TYPE (0 if absent); it decides whether filters are built, is sent
     * with every list request, and filters which responses this instance accepts.
     */
    protected int type = 0;
    protected List<District> mDistriceList;
    /**
     * 0 by default, which is also the id of the "全国" entry in the city menu.
     */
    private int cityId;
    /**
     * -1 until a status is picked from the right menu.
     */
    private int auditStatus = -1;
    private int popupMaxHeight;
    /**
     * null until the first category pick; the empty string when the picked code has no PluginType.
     */
    private String pluginId;
    protected FilterMenu<?> m_viewLeft;
    protected FilterMenu<?> m_viewMiddle;
    protected FilterMenu<?> m_viewRight;
    /**
     * The insertion order sets the tab positions that getPosition returns and setTitle uses.
     */
    protected final ArrayList<View> mViewArray = new ArrayList<View>();

    @Override
    protected void onRegisterControllerActions() {
        // Only DelayAudit_List results reach the update callbacks of this fragment.
        super.registerControllerAction(AllocationAuditController.getInstance(),
                ActionType.DelayAudit_List);
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory()
                .createTitleBar(getActivity());
        titleBar.setTitle(R.string.xwc_achievement_postpone_audit);
        titleBar.rightAction = ServiceLocator.getInstance().getTitleBarFactory().createRightButton();
        titleBar.rightAction.iconResId = R.drawable.xwc_title_search;
        titleBar.rightAction.text = "";

        return titleBar;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View view, int action) {
        if (TitleBarAction.RIGHT_BUTTON == action) {
            // The search button hands over to the controller's search screen with mode 1.
            AllocationAuditController.getInstance().gotoSearch(this, 1);

            return true;
        }
        return false;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_audit_allocation_list, null);

        // initView must come first: it injects the views and creates mPullToRefreshLayout and
        // mExpandMenuView, which initData and updateFilter use.
        initView(view);
        initData();
        initListener();
        return view;
    }

    private void initView(View view) {
        ViewInjector.inject(this, view);
        mAdvantageActivity = getActivity();
        mPullToRefreshLayout = (PullToRefreshLayout) view
                .findViewById(R.id.xwc_ptrl_list);
        mAdapter = new DelayAuditListFragment.DelayAuditListAdapter(
                mAdvantageActivity);
        mPullToRefreshLayout
                .setViewEmpty(R.layout.xwc_layout_expend_gray_datanull);
        mPullToRefreshLayout
                .setViewError(R.layout.xwc_layout_expend_gray_error);
        mPullToRefreshLayout.setAdapter(mAdapter, true);
        mExpandMenuView = (ExpandTabView) view
                .findViewById(R.id.xwc_expandTabView);
        mExpandMenuView.setResBgId(R.drawable.xwc_sl_tabbottom_selector);
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt(BundleKeys.TYPE);
        }
        mExpandMenuView.setResBgId(R.drawable.xwc_sl_tabbottom_selector);
        // Only type 0 gets the three filter tabs and the list header line; other types show a
        // plain list.
        if (type == 0) {
            updateFilter();
        }
    }

    private void initListener() {

        mPullToRefreshLayout.setOnItemClickListener(this);
    }

    private void updateFilter() {
        // A one-level menu: level 0 returns the category list, any other level returns null.
        m_viewLeft = new FilterMenu<SortConstans>(getActivity(),
                new int[]{R.layout.xwc_filter_item}) {

            @Override
            public List<SortConstans> getItems(int layoutId, SortConstans old) {
                List<SortConstans> allocationTypes = null;
                switch (layoutId) {
                    case 0:
                        allocationTypes = SortConstantsProvider
                                .getCategoryList();
                        break;
                }

                return allocationTypes;

            }

            @Override
            public void bindItem(int layoutId, ViewHolder holder, SortConstans sort) {
                TextView tvTag = (TextView) holder.getView(R.id.tv_tag);
                switch (layoutId) {
                    case 0:
                        tvTag.setText(sort.getName());
                        break;
                }
            }


        };

        // A two-level city menu. Level 0 asks districtManager for districts with "全国" (id 0) put
        // in front, and keeps the list in mDistriceList so the select listener can map a position
        // back to a District. Level 1 falls back to the first level-0 entry when no parent is
        // given; for id 0 it offers only "全部" with id 0, otherwise the parent's children headed by
        // a "全部" entry carrying the parent id, so picking it filters by the parent.
        m_viewMiddle = new FilterMenu<District>(getActivity(),
                new int[]{3, 2},
                new int[]{R.layout.xwc_filter_item, R.layout.xwc_filter_item_sec}) {

            @Override
            public List<District> getItems(int index, District old) {
                DistrictManager districtManager = ServiceLocator
                        .getInstance()
                        .getDistrictManager();
                List<District> list = null;
                switch (index) {
                    case 0:
                        // Rebuilt on every level-0 request, so "全国" is added to a fresh list each
                        // time rather than stacking up.
                        mDistriceList = districtManager.getDistricts(0, 1);
                        mDistriceList
                                .add(0, new District(0, "全国"));
                        list = mDistriceList;
                        break;
                    case 1:
                        if (old == null
                                && (mDistriceList != null && mDistriceList.size() != 0)) {
                            old = mDistriceList.get(0);
                        }
                        District all = new District(old.getId(), "全部");
                        if (old.getId() == 0) {
                            list = new ArrayList<>();
                            list.add(all);
                        } else {
                            list = districtManager
                                    .getDistricts(old.getId(), 1);
                            list.add(0, all);
                        }
                        break;
                }
                return list;
            }

            @Override
            public void bindItem(int index, ViewHolder holder, District dist) {
                TextView tvTag = (TextView) holder.getView(R.id.tv_tag);
                switch (index) {
                    case 0:
                        tvTag.setText(dist.getName());
                        break;
                    case 1:
                        tvTag.setText(dist.getName());
                        break;
                }
            }

        };

        // A one-level menu; every level returns the audit status list.
        m_viewRight = new FilterMenu<SortConstans>(mAdvantageActivity,
                new int[]{R.layout.xwc_filter_item}) {

            @Override
            public void bindItem(int layoutId, ViewHolder holder, SortConstans sort) {
                TextView tvTag = (TextView) holder.getView(R.id.tv_tag);
                switch (layoutId) {
                    case 0:
                        tvTag.setText(sort.getName());
                        break;
                }

            }

            @Override
            public List<SortConstans> getItems(int layoutId, SortConstans old) {
                List<SortConstans> sorts = null;
                sorts = SortConstantsProvider
                        .getAuditStatusList();
                return sorts;
            }
        };

        m_viewLeft.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object object, int layoutId) {
                onRefresh(m_viewLeft, object);
            }
        });

        m_viewMiddle.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object object, int layoutId) {
                // A level-0 pick is swapped for the District in mDistriceList at that level's
                // stored position, so onRefresh always casts a District; position 0, for example,
                // gives "全国" with id 0.
                if (layoutId == 0) {
                    object = mDistriceList
                            .get(m_viewMiddle
                                    .getPositions()[layoutId]);
                }
                onRefresh(m_viewMiddle, object);
            }
        });


        m_viewRight.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object object, int layoutId) {
                onRefresh(m_viewRight, object);
            }
        });

        mViewArray.clear();
        mViewArray.add(m_viewLeft);
        mViewArray.add(m_viewMiddle);
        mViewArray.add(m_viewRight);

        ArrayList<String> mTextArray = new ArrayList<String>();
        // 初始化显示的数据
        mTextArray.add(getString(R.string.xwc_category));
        mTextArray.add(getString(R.string.xwc_publish_city));
        mTextArray.add(getString(R.string.xwc_common_state));

        // The filter popups are capped at 360dp, converted to pixels for the current screen
        // density.
        popupMaxHeight = DensityUtil.dp2px(360);
        mExpandMenuView.setMaxHeight(popupMaxHeight);
        mExpandMenuView.setTabs(mTextArray, mViewArray);
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.xwc_layout_line_header, null);
        // The header row shifts list positions by one, which is why onItemClick works from the row
        // id.
        mPullToRefreshLayout.getListView().addHeaderView(view);

    }

    /**
     * Compares by reference and returns the tab index, or -1 if the view is not one of the three
     * menus.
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
     * Closes the popup and stores the pick in the field the matching menu controls. For a category
     * code c, pluginId becomes PluginType.values()[c].getValue() when 0 <= c < values().length,
     * and "" otherwise, so -1 yields "". The list then reloads and the tab shows the item name.
     */
    private void onRefresh(FilterMenu<?> view, Object obj) {
        mExpandMenuView.closePopup();
        int position = getPosition(view);
        String showText = null;
        if (view == m_viewLeft) {
            SortConstans sc = (SortConstans) obj;
            showText = sc.getName();
            int select = sc.getCode();
            if (select >= 0 && select < PluginType.values().length) {
                pluginId = PluginType.values()[select].getValue();
            } else {
                pluginId = "";
            }
        } else if (view == m_viewMiddle) {
            District dist = (District) obj;
            showText = dist.getName();
            cityId = dist.getId();
        } else if (view == m_viewRight) {
            SortConstans sc = (SortConstans) obj;
            showText = sc.getName();
            auditStatus = sc.getCode();
        }

        // Reloads with the fields just set, the same entry point pullToRefreshLayout uses.
        mPullToRefreshLayout.refresh();
        mExpandMenuView.setTitle(showText, position);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object data) {
        // The loading view stays until a matching success or fail callback calls showNormalView.
        showLoadingView();
        pullToRefreshLayout();
    }

    /**
     * Public and null-checked so a caller can force a reload before or after the view exists.
     */
    public void pullToRefreshLayout() {
        if (mPullToRefreshLayout != null)
            mPullToRefreshLayout.refresh();
    }

    /**
     * A non-static inner class, so each request reads the fragment's current filter fields and
     * keyword; a filter change applies to the next refresh and load-more.
     */
    class DelayAuditListAdapter extends BaseListAdapter<RecordListCommonItemBean> {

        public DelayAuditListAdapter(Context mContext) {
            super(mContext, R.layout.xwc_layout_audit_supply_achievement_item);
        }

        @Override
        public void onRefresh() {
            AllocationAuditController.getInstance().refreshDelayAuditList(pluginId, cityId,
                    auditStatus, keyword, type);
        }

        @Override
        public void onLoadMore() {
            AllocationAuditController.getInstance().loadMoreDelayAuditList(pluginId, cityId,
                    auditStatus, keyword, type);
        }

        @Override
        public void convert(ViewHolder holder, RecordListCommonItemBean item) {
            holder.setText(R.id.xwc_tv_title, item.title);
            TextView tvType = (TextView) holder.getView(R.id.xwc_tv_type);
            // Gives the type tag a white round-rect background with a 2dp corner and a 1dp red
            // border.
            tvType.setBackgroundDrawable(DrawableUtils.createRoundRectDrawable(DensityUtil.dp2px(2.0F),
                    context.getResources().getColor(R.color.xw_white), DensityUtil.dp2px(1.0F),
                    context.getResources().getColor(R.color.color_fe4049)));

            // TransferShop and FindShop get their labels; any other pluginId leaves the tag text
            // as it was.
            if (PluginType.TransferShop.getValue().equals(item.pluginId)) {
                tvType.setText(R.string.xwc_transfer);
            } else if (PluginType.FindShop.getValue().equals(
                    item.pluginId)) {
                tvType.setText(R.string.xwc_find_shop);
            }
            TextView tvStatus = (TextView) holder.getView(R.id.xwc_tv_status);
            // Status 0, 1 and 2 get red, green and gray text; any other value leaves the status
            // view as it was.
            switch (item.status) {
                case 0:
                    tvStatus.setTextColor(context.getResources().getColor(
                            R.color.color_fe4049));
                    tvStatus.setText(R.string.xwc_audit_waiting);
                    break;
                case 1:
                    tvStatus.setTextColor(context.getResources().getColor(
                            R.color.color_28d378));
                    tvStatus.setText(R.string.xwc_audit_already_pass);
                    break;
                case 2:
                    tvStatus.setTextColor(context.getResources().getColor(
                            R.color.color_888888));
                    tvStatus.setText(R.string.xwc_audit_rejected);
                    break;
            }
            // Contact "A" with days 3 shows "A  延期 3 天".
            holder.setText(R.id.xwc_tv_amount, item.contact + "  " + "延期 " + item.days + " 天");
            holder.setText(R.id.xwc_tv_time, DateUtils.formatTime(context, item.createTime));

        }
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType,
                                          ResponseData responseData, Bundle bundle) {
        // The TYPE check lets several instances share the DelayAudit_List action while each
        // handles only its own responses.
        if (ActionType.DelayAudit_List.equals(actionType)
                && type == bundle.getInt(BundleKeys.TYPE)) {
            showNormalView();

            // Only ListResponseData reaches the adapter; any other response just shows the normal
            // view.
            if (responseData instanceof ListResponseData) {
                ListResponseData pageResponse = (ListResponseData) responseData;
                mAdapter.setData(pageResponse);
            }
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType,
                                       ErrorInfo errorInfo, Bundle bundle) {
        if (ActionType.DelayAudit_List.equals(actionType)
                && type == bundle.getInt(BundleKeys.TYPE)) {
            showNormalView();
            // The fail path also restores the normal view and lets the adapter show its error
            // layout.
            mAdapter.setError(errorInfo);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the row id rather than the position as the adapter index; ListView's header wrapper
        // reports -1 for the header row added in updateFilter, so a tap on it is ignored.
        if (id >= 0) {
            RecordListCommonItemBean item = mAdapter.getItem((int) id);
            // Passes the record id and 4, the code for a delay audit, to open the detail screen.
            AllocationAuditController.getInstance().gotoDetail(
                    DelayAuditListFragment.this, item.id, 4);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen sets RESULT_REFRESH on back, so the list reloads whenever the user
        // returns from a detail.
        if (resultCode == RequestCodes.RESULT_REFRESH)
            refreshView();
    }
}
