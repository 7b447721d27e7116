/*
 * Shows a pull-to-refresh list of refund audit records that can be narrowed by three dropdown
 * filters (category, city, audit status) and by a keyword that only the search subclass sets.
 * Picking a filter value stores it in one of pluginId, cityId or auditStatus, closes the popup and
 * refreshes the list. The adapter's onRefresh and onLoadMore then read those fields, together with
 * keyword and type, when they call the controller's refund audit list requests. Results come back
 * through updateViewWithSuccessData and updateViewWithFailData, which accept only RefundAudit_List
 * responses whose request bundle carries this fragment's type. Tapping a row opens its detail, and
 * a RESULT_REFRESH activity result reloads the view.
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
import com.xw.base.util.Logger;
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
 * 退款审核Fragment
 */
public class RefundAuditListFragment extends BaseViewFragment implements AdapterView.OnItemClickListener {
    @Override
    public TitleBar2 onCreateTitleBar() {
        // The right button shows only the search icon, because its text is set to an empty string.
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(R.string.xwc_achievement_refund_audit);
        titleBar.rightAction = ServiceLocator.getInstance().getTitleBarFactory().createRightButton();
        titleBar.rightAction.iconResId = R.drawable.xwc_title_search;
        titleBar.rightAction.text = "";
        return titleBar;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View v, int actionId) {
        // Returns true only for the right button, which marks the click as handled; any other
        // action id is reported as not consumed.
        boolean isConsumer = true;
        if (TitleBarAction.RIGHT_BUTTON == actionId) {
            Logger.e("kim 搜索");
            AllocationAuditController
                    .getInstance()
                    .gotoSearch(this, 1);
        } else {
            isConsumer = false;
        }
        return isConsumer;
    }

    /**
     * Id of the district picked in the middle menu; it stays 0 until a city is chosen, and the
     * "全国" entry also carries id 0.
     */
    private int cityId;
    protected Activity mAdvantageActivity = null;
    /**
     * Sent with every refresh and load-more request; it is empty unless the search subclass sets
     * it through setKey.
     */
    protected String keyword = "";
    /**
     * Read from the arguments, where getInt yields 0 if the key is missing. It decides whether the
     * filters are built, and it is compared with each response's request bundle so that results
     * for another type are ignored.
     */
    protected int type = 0;

    private ExpandTabView mExpandMenuView;
    /**
     * The order left, middle, right sets the tab index used by setTabs and getPosition;
     * updateFilter clears and refills it.
     */
    protected final ArrayList<View> mViewArray = new ArrayList<View>();
    /**
     * First-level districts, with "全国" inserted at index 0. The middle menu's level-0 listener
     * looks up its selection in this list by position.
     */
    protected List<District> mDistriceList;
    protected FilterMenu<?> m_viewLeft;
    protected FilterMenu<?> m_viewRight;
    protected FilterMenu<?> m_viewMiddle;

    /**
     * 审核状态
     */
    private int auditStatus = -1;
    /**
     * 业务类型
     */
    private String pluginId;

    private int popupMaxHeight;

    private PullToRefreshLayout mPullToRefreshLayout;
    private RecordListAdapter mAdapter;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.xwc_frag_audit_allocation_list, null);
        // initView must run first, because initData uses mExpandMenuView and mPullToRefreshLayout,
        // which initView assigns.
        initView(rootView);
        initData();
        initListener();
        return rootView;
    }

    private void initView(View rootView) {
        ViewInjector.inject(this, rootView);
        mAdvantageActivity = getActivity();
        mPullToRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.xwc_ptrl_list);

        mAdapter = new RecordListAdapter(mAdvantageActivity);
        // Layouts the list shows when a load returns no data or fails.
        mPullToRefreshLayout.setViewEmpty(R.layout.xwc_layout_expend_gray_datanull);
        mPullToRefreshLayout.setViewError(R.layout.xwc_layout_expend_gray_error);
        mPullToRefreshLayout.setAdapter(mAdapter, true);

        mExpandMenuView = (ExpandTabView) rootView.findViewById(R.id.xwc_expandTabView);
        mExpandMenuView.setResBgId(R.drawable.xwc_sl_tabbottom_selector);
    }

    private void initData() {
        Bundle bundle = this.getArguments();
        if (null != bundle) {
            type = bundle.getInt(BundleKeys.TYPE);
        }

        mExpandMenuView.setResBgId(R.drawable.xwc_sl_tabbottom_selector);

        // Only type 0 gets the filter tabs and the list header line. For any other type the tab
        // view is left without tabs.
        if (type == 0) {
            updateFilter();
        }
    }

    private void initListener() {
        mPullToRefreshLayout.setOnItemClickListener(this);
    }

    private void updateFilter() {
        // Single-level category menu; getItems returns null for any level other than 0.
        m_viewLeft = new FilterMenu<SortConstans>(getActivity(), new int[]{R.layout.xwc_filter_item}) {
            @Override
            public List<SortConstans> getItems(int level, SortConstans constant) {
                List<SortConstans> result = null;
                switch (level) {
                    case 0:
                        result = SortConstantsProvider.getCategoryList();
                        break;
                }
                return result;
            }

            @Override
            public void bindItem(int level, ViewHolder holder, SortConstans constans) {
                TextView tv_tag = (TextView) holder.getView(R.id.tv_tag);
                switch (level) {
                    case 0:
                        tv_tag.setText(constans.getName());
                        break;
                }
            }
        };

        // Two-level district menu. Level 0 lists top districts with "全国" in front. Level 1 lists
        // the chosen district's children behind a "全部" entry that reuses the parent's id. Example:
        // choosing a district with id 5 gives [全部(5), children of 5…], so picking 全部 sets cityId
        // to 5.
        m_viewMiddle = new FilterMenu<District>(getActivity(), new int[]{3, 2}, new int[]{R.layout.xwc_filter_item, R.layout.xwc_filter_item_sec}) {
            @Override
            public List<District> getItems(int level, District t) {
                List<District> result = null;
                District all;
                DistrictManager districtManager = ServiceLocator.getInstance().getDistrictManager();
                switch (level) {
                    case 0:
                        // The list is rebuilt and reassigned each time level 0 loads, and "全国" is
                        // inserted into the returned list itself.
                        mDistriceList = districtManager.getDistricts(0, 1);
                        mDistriceList.add(0, new District(0, "全国"));
                        result = mDistriceList;
                        break;
                    case 1:
                        // When no parent is passed, the first level-0 entry ("全国") is used. Level
                        // 1 then holds only "全部" with id 0.
                        if (t == null && mDistriceList != null && mDistriceList.size() != 0) {
                            t = mDistriceList.get(0);
                        }
                        all = new District(t.getId(), "全部");
                        // Id 0 ("全国") has no child lookup, so the second level holds only the "全部"
                        // entry.
                        if (t.getId() == 0) {
                            result = new ArrayList<District>();
                            result.add(all);
                        } else {
                            result = districtManager.getDistricts(t.getId(), 1);
                            result.add(0, all);
                        }
                        break;
                }
                return result;
            }

            @Override
            public void bindItem(int level, ViewHolder holder, District district) {
                TextView tv_tag = (TextView) holder.getView(R.id.tv_tag);
                switch (level) {
                    case 0:
                        tv_tag.setText(district.getName());
                        break;
                    case 1:
                        tv_tag.setText(district.getName());
                        break;
                }
            }
        };

        // Status menu; getItems returns the same audit status list whatever the level.
        m_viewRight = new FilterMenu<SortConstans>(mAdvantageActivity, new int[]{R.layout.xwc_filter_item}) {
            @Override
            public void bindItem(int level, ViewHolder holder, SortConstans constans) {
                TextView tv_tag = (TextView) holder.getView(R.id.tv_tag);
                switch (level) {
                    case 0:
                        tv_tag.setText(constans.getName());
                        break;
                }
            }

            @Override
            public List<SortConstans> getItems(int level, SortConstans constant) {
                return SortConstantsProvider.getAuditStatusList();
            }
        };

        m_viewLeft.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object obj, int level) {
                onRefresh(m_viewLeft, obj);
            }
        });

        m_viewMiddle.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object obj, int level) {
                if (0 == level) {
                    // A level-0 pick is resolved from mDistriceList at the menu's first recorded
                    // position. A top district, including "全国", is then applied without choosing a
                    // child.
                    obj = mDistriceList.get(m_viewMiddle.getPositions()[0]);
                }

                onRefresh(m_viewMiddle, obj);
            }
        });

        m_viewRight.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object obj, int level) {
                onRefresh(m_viewRight, obj);
            }
        });

        // The tab titles below follow the same left, middle, right order as these views, so each
        // title matches its menu.
        mViewArray.clear();
        mViewArray.add(m_viewLeft);
        mViewArray.add(m_viewMiddle);
        mViewArray.add(m_viewRight);
        ArrayList<String> mTextArray = new ArrayList<String>();
        mTextArray.add(getString(R.string.xwc_category));
        mTextArray.add(getString(R.string.xwc_publish_city));
        mTextArray.add(getString(R.string.xwc_common_state));

        //设置下拉框的最大高度
        popupMaxHeight = DensityUtil.dp2px(360);

        mExpandMenuView.setMaxHeight(popupMaxHeight);
        mExpandMenuView.setTabs(mTextArray, mViewArray);

        View header = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_line_header, null);
        // The header is added only on this filter path. Taps on it give an id of -1, which
        // onItemClick skips.
        mPullToRefreshLayout.getListView().addHeaderView(header);
    }

    /**
     * Matches by reference and returns -1 when the view is not one of the three menus.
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
     * Only the field for the menu that fired is changed, so the other two filters keep their
     * earlier values. For the category menu, the item code is used as an index into
     * PluginType.values(). For example, code 0 selects the first constant's value, while a
     * negative or too-large code sets pluginId to "".
     */
    private void onRefresh(FilterMenu<?> view, Object filtrate) {
        mExpandMenuView.closePopup();
        int position = getPosition(view);
        String showText = null;
        if (view == m_viewLeft) {
            SortConstans value = (SortConstans) filtrate;
            showText = value.getName();
            int pluginType = value.getCode();
            if (pluginType >= 0 && pluginType < PluginType.values().length) {
                pluginId = PluginType.values()[pluginType].getValue();
            } else {
                pluginId = "";
            }
        } else if (view == m_viewMiddle) {
            District value = (District) filtrate;
            showText = value.getName();
            cityId = value.getId();
        } else if (view == m_viewRight) {
            SortConstans value = (SortConstans) filtrate;
            showText = value.getName();
            this.auditStatus = value.getCode();
        }
        // The refresh picks up the new value because the adapter reads the fields when its
        // onRefresh runs.
        mPullToRefreshLayout.refresh();
        mExpandMenuView.setTitle(showText, position);
    }

    @Override
    public void onViewCreatedComplete(View rootView, Bundle data, Object result) {
        showLoadingView();
        pullToRefreshLayout();
    }

    public void pullToRefreshLayout() {
        // The null check keeps this call harmless before initView has created the layout, for
        // example when setKey is called early.
        if (null != mPullToRefreshLayout) {
            mPullToRefreshLayout.refresh();
        }
    }

    @Override
    protected void onRegisterControllerActions() {
        // Subscribes this fragment to RefundAudit_List results, so they arrive in the two update
        // methods below.
        registerControllerAction(AllocationAuditController.getInstance(), ActionType.RefundAudit_List);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction request, com.xw.fwcore.interfaces.ActionType action, ResponseData responseData, Bundle requestData) {
        // Results are dropped unless the action matches and the TYPE value in the request bundle
        // equals this fragment's type.
        if (ActionType.RefundAudit_List.equals(action) && type == requestData.getInt(BundleKeys.TYPE)) {
            showNormalView();
            // A response that is not a ListResponseData still clears the loading state but leaves
            // the adapter unchanged.
            if (responseData instanceof ListResponseData) {
                ListResponseData data = (ListResponseData) responseData;
                mAdapter.setData(data);
            }
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction request, com.xw.fwcore.interfaces.ActionType action, ErrorInfo errorInfo, Bundle requestData) {
        if (ActionType.RefundAudit_List.equals(action) && type == requestData.getInt(BundleKeys.TYPE)) {
            showNormalView();
            mAdapter.setError(errorInfo);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With a header present, ListView reports -1 as the id for header rows. The id, not the
        // position, is used as the adapter index, because the position counts the header and would
        // be off by one.
        if (id >= 0) {
            RecordListCommonItemBean bean = mAdapter.getItem((int) id);
            AllocationAuditController
                    .getInstance()
                    .gotoDetail(this,
                            bean.id,
                            3);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only this result code triggers a reload; the request code is not checked.
        if (resultCode == RequestCodes.RESULT_REFRESH) {
            refreshView();
        }
    }

    /**
     * Each row is built from one record bean. onRefresh loads the first page and onLoadMore the
     * next one, both using the current filter fields and keyword.
     */
    class RecordListAdapter extends BaseListAdapter<RecordListCommonItemBean> {
        public RecordListAdapter(Context context) {
            super(context, R.layout.xwc_layout_audit_supply_achievement_item);
        }

        @Override
        public void onRefresh() {
            AllocationAuditController
                    .getInstance()
                    .requestRefundAuditList(
                            pluginId,
                            cityId,
                            auditStatus,
                            keyword,
                            type
                    );
        }

        @Override
        public void onLoadMore() {
            AllocationAuditController
                    .getInstance()
                    .requestRefundAuditListNextPage(
                            pluginId,
                            cityId,
                            auditStatus,
                            keyword,
                            type
                    );
        }

        @Override
        public void convert(ViewHolder holder, RecordListCommonItemBean item) {
            holder.setText(R.id.xwc_tv_title, item.title);
            TextView tvType = (TextView) holder.getView(R.id.xwc_tv_type);
            // The type label is a white rounded badge with a 2dp corner radius and a 1dp colored
            // border.
            tvType.setBackgroundDrawable(DrawableUtils.createRoundRectDrawable(DensityUtil.dp2px(2.0F), context.getResources().getColor(R.color.xw_white), DensityUtil.dp2px(1.0F), context.getResources().getColor(R.color.color_fe4049)));
            // Text is set only for the TransferShop and FindShop plugin ids.
            if (PluginType.TransferShop.getValue().equals(item.pluginId)) {
                tvType.setText(R.string.xwc_transfer);
            } else if (PluginType.FindShop.getValue().equals(item.pluginId)) {
                tvType.setText(R.string.xwc_find_shop);
            }

            TextView tvState = (TextView) holder.getView(R.id.xwc_tv_status);
            // Status 0 shows as waiting, 1 as passed and 2 as rejected, each with its own text
            // color.
            switch (item.status) {
                case 0:
                    tvState.setTextColor(context.getResources().getColor(R.color.color_fe4049));
                    tvState.setText(R.string.xwc_audit_waiting);
                    break;
                case 1:
                    tvState.setTextColor(context.getResources().getColor(R.color.color_28d378));
                    tvState.setText(R.string.xwc_audit_already_pass);
                    break;
                case 2:
                    tvState.setTextColor(context.getResources().getColor(R.color.color_888888));
                    tvState.setText(R.string.xwc_audit_rejected);
                    break;
            }

            // The amount is formatted by DateUtils.formatAmount and wrapped in the refund prefix
            // and the currency suffix.
            holder.setText(R.id.xwc_tv_amount, "退款 "+DateUtils.formatAmount(item.amount)+" 元");
            holder.setText(R.id.xwc_tv_time, DateUtils.formatTime(context, item.createTime));
        }
    }
}
