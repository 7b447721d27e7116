/*
 * Lists pause-audit records in a pull-to-refresh list filtered by category, city and audit status
 * menus. A menu selection goes through onRefresh, which stores pluginId, cityId or auditStatus and
 * then refreshes the list. The adapter's onRefresh and onLoadMore send those fields, keyword and
 * type to AllocationAuditController. Responses update the adapter only when their TYPE matches
 * this fragment's type. Tapping a row opens the detail screen, and a RESULT_REFRESH on return
 * reloads the list. keyword is protected so a subclass can set it and call pullToRefreshLayout.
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

/**
 * 暂停审核列表
 */
public class PauseAuditListFragment extends BaseViewFragment implements AdapterView.OnItemClickListener {

    /**
     * Set in initView and used as the adapter's context and the right menu's context.
     */
    protected Activity mAdvantageActivity = null;

    /**查询条件：关键字**/
    protected String keyword = "";

    /**查询条件：类型**/
    protected int type = 0;

    /**
     * Order is left, middle, right. getPosition returns the index in this list, and it must match
     * the tab index given to setTabs.
     */
    protected final ArrayList<View> mViewArray = new ArrayList<>();

    protected FilterMenu<?> m_viewLeft;
    protected FilterMenu<?> m_viewMiddle;
    protected FilterMenu<?> m_viewRight;

    private ExpandTabView mExpandMenuView;
    private PullToRefreshLayout mPullToRefreshLayout;

    /**
     * Level 0 of the middle menu fills it, with the "全国" entry (ID 0) at index 0. The middle
     * listener and the level 1 fallback both read it.
     */
    protected List<District> mDistriceList;

    private int popupMaxHeight;

    /**
     * Adapter
     */
    private AuditRecordAdapter mAdapter;

    /**
     * 插件Id
     */
    private String pluginId;

    /**
     * 城市Id
     */
    private int cityId;

    /**
     * 审核状态
     */
    private int auditStatus = -1;

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());

        titleBar.setTitle(R.string.xwc_achievement_pause_audit);
        // The right button shows only the search icon, with empty text.
        titleBar.rightAction = ServiceLocator.getInstance().getTitleBarFactory().createRightButton();
        titleBar.rightAction.iconResId = R.drawable.xwc_title_search;
        titleBar.rightAction.text = "";
        return titleBar;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View view, int button) {
        boolean handled = true;
        // Returns true only for the right button, so the base class can handle every other button.
        if (TitleBarAction.RIGHT_BUTTON == button) {
            AllocationAuditController.getInstance().gotoSearch(PauseAuditListFragment.this, 1);
        } else
            handled = false;

        return handled;
    }

    /**
     * 绘制布局
     */
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        // initView has to run first because initData and updateFilter use mExpandMenuView and
        // mPullToRefreshLayout, which it sets.
        View view = inflater.inflate(R.layout.xwc_frag_audit_allocation_list, null);
        initView(view);
        initData();
        initListener();
        return view;
    }

    /**
     * 初始化控件
     */
    private void initView(View view) {
        // Injection runs before the findViewById lookups below.
        ViewInjector.inject(PauseAuditListFragment.this, view);

        mAdvantageActivity = getActivity();
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.xwc_ptrl_list);
        mAdapter = new AuditRecordAdapter(mAdvantageActivity);
        mPullToRefreshLayout.setViewEmpty(R.layout.xwc_layout_expend_gray_datanull);
        mPullToRefreshLayout.setViewError(R.layout.xwc_layout_expend_gray_error);
        mPullToRefreshLayout.setAdapter(mAdapter, true);
        mExpandMenuView = (ExpandTabView) view.findViewById(R.id.xwc_expandTabView);
        mExpandMenuView.setResBgId(R.drawable.xwc_sl_tabbottom_selector);
    }

    /**
     * 初始化参数
     */
    private void initData() {
        // Without arguments, type stays 0. The same value goes to every list request and filters
        // incoming responses.
        Bundle bundle = getArguments();
        if (null != bundle) {
            type = bundle.getInt(BundleKeys.TYPE);
        }

        mExpandMenuView.setResBgId(R.drawable.xwc_sl_tabbottom_selector);

        // Only type 0 builds the filter tabs and list header; for any other type the menus stay
        // null and no tabs are set.
        if (type == 0) {
            updateFilter();
        }
    }

    /**
     * 绑定监听器
     */
    private void initListener() {
        mPullToRefreshLayout.setOnItemClickListener(this);
    }

    /**
     * 刷新筛选条件
     */
    private void updateFilter() {
        // A one-level menu whose items come from the category list.
        m_viewLeft = new FilterMenu<SortConstans>(getActivity(),
                new int[] { R.layout.xwc_filter_item }) {

            @Override
            public List<SortConstans> getItems(int menuIndex, SortConstans parentBean) {
                List<SortConstans> list = null;
                switch (menuIndex) {
                    case 0:
                        // Only level 0 has items; any other level gets null.
                        list = SortConstantsProvider.getCategoryList();
                        break;

                    default:
                        break;
                }
                return list;
            }

            @Override
            public void bindItem(int index, ViewHolder viewHolder,
                                       SortConstans bean) {
                TextView textView = (TextView) viewHolder.getView(R.id.tv_tag);
                switch (index) {
                    case 0:
                        textView.setText(bean.getName());
                        break;

                    default:
                        break;
                }

            }
        };

        // A two-level city menu: level 0 lists regions from the DistrictManager, and level 1 lists
        // the children of the chosen entry. The 3 and 2 are passed as they stand.
        m_viewMiddle = new FilterMenu<District>(getActivity(), new int[] { 3, 2 },
                new int[] { R.layout.xwc_filter_item, R.layout.xwc_filter_item_sec }) {

            @Override
            public List<District> getItems(int menuIndex, District parentBean) {
                List<District> list = null;
                DistrictManager dm = ServiceLocator.getInstance().getDistrictManager();

                switch (menuIndex) {
                    case 0:
                        // mDistriceList is replaced on each level 0 load, and the "全国" entry with
                        // ID 0 is inserted at the front of the list the manager returned.
                        mDistriceList = dm.getDistricts(0, 1);
                        mDistriceList.add(0, new District(0, "全国"));
                        list = mDistriceList;
                        break;

                    case 1:
                        District city = parentBean;
                        // With no parent chosen yet, level 1 falls back to the first entry, "全国".
                        if (city == null && mDistriceList != null && mDistriceList.size() != 0)
                            city = mDistriceList.get(0);

                        // The "全部" entry carries the parent's ID, so choosing it filters by the
                        // parent itself. For "全国", ID 0 gives a list holding only "全部" with ID 0;
                        // for a city with ID 12 it gives "全部" with ID 12 followed by that city's
                        // children.
                        District district = new District(city.getId(), "全部");
                        if (city.getId() == 0) {
                            list = new ArrayList<>();
                            list.add(district);
                        } else {
                            list = dm.getDistricts(city.getId(), 1);
                            list.add(0, district);
                        }
                        break;

                    default:
                        break;
                }
                return list;
            }

            @Override
            public void bindItem(int index, ViewHolder viewHolder, District district) {
                TextView textView=(TextView) viewHolder.getView(R.id.tv_tag);
                switch (index) {
                    case 0:
                        textView.setText(district.getName());
                        break;
                    case 1:
                        textView.setText(district.getName());
                        break;
                    default:
                        break;
                }
            }
        };

        // Every level of this menu returns the audit status list.
        m_viewRight = new FilterMenu<SortConstans>(mAdvantageActivity, new int[]{R.layout.xwc_filter_item}) {

            @Override
            public void bindItem(int index, ViewHolder viewHolder,
                          SortConstans sortConstants) {
                TextView textView = (TextView) viewHolder.getView(R.id.tv_tag);
                switch (index) {
                    case 0:
                        textView.setText(sortConstants.getName());
                        break;
                    default:
                        break;
                }

            }

            @Override
            public List<SortConstans> getItems(int index, SortConstans t) {
                return SortConstantsProvider.getAuditStatusList();
            }
        };

        m_viewLeft.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {

            @Override
            public void onSelect(Object object, int positionInMenu) {
                onRefresh(m_viewLeft, object);
            }
        });

        m_viewMiddle.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {

            @Override
            public void onSelect(Object object, int positionInMenu) {
                // When positionInMenu is 0, the object is replaced by the mDistriceList entry at
                // the menu's first selected position, so onRefresh always receives a District.
                if (positionInMenu == 0)
                    object = mDistriceList.get(m_viewMiddle.getPositions()[0]);
                onRefresh(m_viewMiddle, object);
            }
        });

        m_viewRight.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {

            @Override
            public void onSelect(Object object, int positionInMenu) {
                onRefresh(m_viewRight, object);
            }
        });

        // Cleared first so that running updateFilter again does not add the same menus twice.
        mViewArray.clear();
        mViewArray.add(m_viewLeft);
        mViewArray.add(m_viewMiddle);
        mViewArray.add(m_viewRight);

        ArrayList<String> menuTitles = new ArrayList<String>();
        menuTitles.add(getString(R.string.xwc_category));
        menuTitles.add(getString(R.string.xwc_publish_city));
        menuTitles.add(getString(R.string.xwc_common_state));

        // Filter popups are capped at 360dp converted to pixels.
        popupMaxHeight = DensityUtil.dp2px(360);
        mExpandMenuView.setMaxHeight(popupMaxHeight);
        mExpandMenuView.setTabs(menuTitles, mViewArray);

        // Adding a header makes its row report id -1, which onItemClick skips.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_line_header, null);
        mPullToRefreshLayout.getListView().addHeaderView(header);
    }

    /**
     * 获取筛选菜单的位置，未找到时返回-1
     */
    protected int getPosition(View fm) {
        // Menus are compared by reference; a view not in the list gives -1.
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == fm)
                return i;
        }
        return -1;
    }

    /**
     * 更新筛选
     */
    private void onRefresh(FilterMenu<?> fm, Object parentBean) {
        // The popup is closed before the list reloads.
        mExpandMenuView.closePopup();
        int index = getPosition(fm);
        String itemName = null;
        if (fm == m_viewLeft) {
            SortConstans bean = (SortConstans) parentBean;
            itemName = bean.getName();
            // The category code is used as an index into PluginType.values(). Code 0 gives the
            // first constant's value, while -1 or a code past the end sets pluginId to "", so no
            // plugin is sent.
            if (bean.getCode() >= 0
                      && bean.getCode() < PluginType.values().length) {
                  pluginId = PluginType.values()[bean.getCode()].getValue();
              } else {
                  pluginId = "";
              }
        } else if (fm == m_viewMiddle) {
            District district = (District) parentBean;
            itemName = district.getName();
            // "全国" sets cityId to 0, and a "全部" entry sets it to its parent's ID.
            cityId = district.getId();
        } else if (fm == m_viewRight) {
            SortConstans bean = (SortConstans) parentBean;
            itemName = bean.getName();
            // The status code is sent as it stands; before any status is chosen auditStatus stays
            // -1.
            auditStatus = bean.getCode();
        }

        // refresh makes the adapter's onRefresh run, and it reads the fields set above.
        mPullToRefreshLayout.refresh();

        // The tab at the menu's index takes the chosen item's name.
        mExpandMenuView.setTitle(itemName, index);
    }

    @Override
    public void onViewCreatedComplete(View contentView, Bundle savedInstanceState,
            Object returnDataFromIntent) {
        showLoadingView();
        this.pullToRefreshLayout();
    }

    public void pullToRefreshLayout() {
        // Before onCreateContentView runs, the layout is null and this call does nothing.
        if (null != mPullToRefreshLayout) {
            mPullToRefreshLayout.refresh();
        }
    }

    @Override
    protected void onRegisterControllerActions() {
        registerControllerAction(AllocationAuditController.getInstance(),
                ActionType.PauseAudit_List);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType,
            ResponseData data, Bundle extraInfo) {
        if (ActionType.PauseAudit_List.equals(actionType)
                && type == extraInfo.getInt(BundleKeys.TYPE)) {
            showNormalView();
            // Data that is not a ListResponseData leaves the adapter unchanged, although the
            // normal view is still shown.
            if (data instanceof ListResponseData) {
                ListResponseData listData = (ListResponseData) data;
                mAdapter.setData(listData);
            }
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType,
            ErrorInfo error, Bundle extraInfo) {
        if (ActionType.PauseAudit_List.equals(actionType)
                && type == extraInfo.getInt(BundleKeys.TYPE)) {
            showNormalView();
            mAdapter.setError(error);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item id, not the position, is used as the adapter index; header rows report a
        // negative id and are skipped.
        if (id >= 0) {
            RecordListCommonItemBean item = mAdapter.getItem((int)id);
            // Opens the detail with this fragment as caller, so onActivityResult below receives
            // the detail screen's result. The 5 is passed as it stands.
            AllocationAuditController.getInstance().gotoDetail(this, item.id, 5);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_REFRESH, which the detail screen sets on back, reloads the list; other
        // results are ignored.
        if (resultCode == RequestCodes.RESULT_REFRESH) {
            refreshView();
        }
    }

    /**
     * Adapter
     */
    class AuditRecordAdapter extends BaseListAdapter<RecordListCommonItemBean> {

        public AuditRecordAdapter(Context context) {
            super(context, R.layout.xwc_layout_audit_supply_achievement_item);
        }

        @Override
        public void onRefresh() {
            // Every refresh sends the current filters. At first these are a null pluginId, cityId
            // 0, auditStatus -1 and an empty keyword.
            AllocationAuditController.getInstance().getPauseAuditList(pluginId, cityId, auditStatus, keyword, type);
        }

        @Override
        public void onLoadMore() {
            // Loading more pages uses the same filter fields as refresh, so changing a filter only
            // takes effect at the next refresh.
            AllocationAuditController.getInstance().loadMorePauseAuditList(pluginId, cityId, auditStatus, keyword, type);
        }

        @Override
        public void convert(ViewHolder viewHolder, RecordListCommonItemBean item) {
            // 标题
            viewHolder.setText(R.id.xwc_tv_title, item.title);
            // 标签
            TextView typeText = (TextView) viewHolder.getView(R.id.xwc_tv_type);
            typeText.setBackgroundDrawable(DrawableUtils.createRoundRectDrawable(DensityUtil.dp2px(2.0F), context
                    .getResources().getColor(R.color.xw_white), DensityUtil.dp2px(1.0F), context
                    .getResources().getColor(R.color.color_fe4049)));
            // Plugin IDs other than transfer and find-shop leave whatever text the label view
            // already had.
            if (PluginType.TransferShop.getValue().equals(item.pluginId)) {
                typeText.setText(R.string.xwc_transfer);
            } else if (PluginType.FindShop.getValue().equals(item.pluginId)) {
                typeText.setText(R.string.xwc_find_shop);
            }
            // 审核状态
            TextView statusText = (TextView) viewHolder.getView(R.id.xwc_tv_status);
            // Statuses 0, 1 and 2 each get their own color and text; any other value leaves the
            // view's previous color and text.
            switch (item.status) {
                case 0:
                    statusText.setTextColor(context
                            .getResources().getColor(R.color.color_fe4049));
                    statusText.setText(R.string.xwc_audit_waiting);
                    break;
                case 1:
                    statusText.setTextColor(context
                            .getResources().getColor(R.color.color_28d378));
                    statusText.setText(R.string.xwc_audit_already_pass);
                    break;
                case 2:
                    statusText.setTextColor(context
                            .getResources().getColor(R.color.color_888888));
                    statusText.setText(R.string.xwc_audit_rejected);
                    break;
                default:
                    break;
            }
            // Contact and mobile are joined with a single space.
            viewHolder.setText(R.id.xwc_tv_amount, item.contact + " " + item.mobile);
            viewHolder.setText(R.id.xwc_tv_time, DateUtils.formatTime(context, item.createTime));
        }

    }
}
