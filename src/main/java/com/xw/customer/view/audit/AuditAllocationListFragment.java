/*
 * Shows allocation audit records in a pull-to-refresh list, narrowed by three dropdown filters
 * (category, city, audit status) and a keyword. Choosing a filter entry writes pluginId, cityId or
 * auditStatus into a field and reloads the list. The adapter's onRefresh and onLoadMore pass those
 * fields to the controller's paging loads. Results come back through updateViewWithSuccessData and
 * updateViewWithFailData, which act only when the response bundle's TYPE equals this fragment's
 * type. Filter tabs exist only when type is 0, and tapping a row opens its detail page.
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
import com.xw.customer.protocolbean.alloction.AlloctionItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 *<p>名称：分配业绩审核分配列表页面</p>
 */
public class AuditAllocationListFragment extends BaseViewFragment implements AdapterView.OnItemClickListener {

    /**
     * Builds the title bar with a right button that shows only the search icon, because its text
     * is set to empty.
     */
    @Override
    public TitleBar2 onCreateTitleBar(){
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(R.string.xwc_achievement_allocation_audit);
        titleBar.rightAction = ServiceLocator.getInstance().getTitleBarFactory().createRightButton();
        titleBar.rightAction.iconResId = R.drawable.xwc_title_search;
        titleBar.rightAction.text = "";
        return titleBar;
    }

    /**
     * Returns true only for the right button, which opens the search page through the controller
     * with request code 1, and false for any other button.
     */
    @Override
    protected boolean onTitleBarNavigationButtonClick(View v, int itemId) {
        boolean result = true;
        if (TitleBarAction.RIGHT_BUTTON == itemId) {
            Logger.e("jordan 搜索");
            AllocationAuditController.getInstance().gotoSearch(this, 1);
        }else{
            result = false;
        }
        return result;
    }

    /**
     * Holds the hosting activity from initView and is used as the context for the adapter and the
     * status menu.
     */
    protected Activity mAdvantageActivity = null;

    private PullToRefreshLayout mPullToRefreshLayout;

    /**
     * Filter menus for category, city and audit status, which become tabs 0, 1 and 2 through
     * mViewArray.
     */
    protected FilterMenu<?> m_viewLeft;
    protected FilterMenu<?> m_viewMiddle;
    protected FilterMenu<?> m_viewRight;

    private ExpandTabView mExpandMenuView;
    private int popupMaxHeight;

    /**
     * Top-level districts from the city menu's first column, with the "全国" entry at index 0 and id
     * 0; the second column and the city select listener both read it.
     */
    protected List<District> mDistriceList;

    /**
     * Query fields sent on every page load; they start as an empty keyword, a null pluginId,
     * cityId 0 and auditStatus -1 until a filter or a search changes them.
     */
    protected String keyword = "";
    private String pluginId;
    private int cityId;
    private int auditStatus=-1;
    /**
     * Comes from the arguments; it enables the filters when it is 0 and is also matched against
     * the TYPE in each response bundle.
     */
    protected int type = 0;

    private AllocationItemAdapter mAdapter;

    /**
     * initView must run before initData, because initData uses mExpandMenuView and the adapter
     * that initView creates.
     */
    @Override
    public View onCreateContentView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_audit_allocation_list, null);

        initView(view);

        initData();

        initListener();

        return view;
    }

    private void initView(View view) {
        ViewInjector.inject(this, view);
        mAdvantageActivity = getActivity();
        mPullToRefreshLayout = (PullToRefreshLayout)view.findViewById(R.id.xwc_ptrl_list);

        // Created before setAdapter so the list and the filter callbacks share this one adapter
        // instance.
        mAdapter = new AllocationItemAdapter(mAdvantageActivity);

        mPullToRefreshLayout.setViewEmpty(R.layout.xwc_layout_expend_gray_datanull);
        mPullToRefreshLayout.setViewError(R.layout.xwc_layout_expend_gray_error);
        mPullToRefreshLayout.setAdapter(mAdapter,true);

        mExpandMenuView = (ExpandTabView) view.findViewById(R.id.xwc_expandTabView);
        mExpandMenuView.setResBgId(R.drawable.xwc_sl_tabbottom_selector);
    }

    /**
     * The order of entries here sets the tab index that getPosition returns for a menu.
     */
    protected final ArrayList<View> mViewArray = new ArrayList<View>();
    private void initData(){
        Bundle bundle = getArguments();
        if(null != bundle){
            // Bundle.getInt returns 0 when TYPE is absent, so a fragment without arguments runs in
            // filter mode.
            type = bundle.getInt(BundleKeys.TYPE);
        }

        mExpandMenuView.setResBgId(R.drawable.xwc_sl_tabbottom_selector);
        if(type == 0)
            updateFilter();
    }

    private void initListener(){
        mPullToRefreshLayout.setOnItemClickListener(this);
    }

    /**
     * Builds the three menus and their listeners, registers them as tabs and adds a header row to
     * the list.
     */
    private void updateFilter(){
        m_viewLeft = new FilterMenu<SortConstans>(getActivity(), new int[]{R.layout.xwc_filter_item}) {

            @Override
            public List<SortConstans> getItems(int column, SortConstans curObj) {
                List<SortConstans> result = null;
                switch (column) {
                    case 0:
                        result = SortConstantsProvider.getCategoryList();
                        break;

                }
                return result;
            }

            @Override
            public void bindItem(int column, ViewHolder holder, SortConstans data) {
                TextView tv = holder.getView(R.id.tv_tag);
                switch (column) {
                    case 0:
                        tv.setText(data.getName());
                        break;

                }
            }

        };

        // The first column lists top-level districts and the second lists the children of the
        // chosen one.
        m_viewMiddle = new FilterMenu<District>(getActivity(), new int[]{3, 2},
                new int[]{R.layout.xwc_filter_item, R.layout.xwc_filter_item_sec}) {

            @Override
            public List<District> getItems(int column, District curObj) {
                List<District> result = null;
                DistrictManager manager = ServiceLocator.getInstance().getDistrictManager();
                switch (column) {
                    case 0:

                        // Both the field and the list that getDistricts returns are changed here,
                        // since "全国" is inserted into that returned list.
                        mDistriceList = manager.getDistricts(0, 1);
                        mDistriceList.add(0, new District(0, "全国"));
                        result = mDistriceList;
                        break;
                    case 1:


                        // When no parent is passed, the first top-level entry ("全国") is used.
                        District tmp = curObj;

                        if (tmp == null) {
                            if(mDistriceList != null && mDistriceList.size() != 0) {
                                tmp = mDistriceList.get(0);
                            }
                        }

                        // "全部" carries the parent's id, so choosing it filters by the whole parent
                        // district instead of one child.
                        District allDistrict = new District(tmp.getId(), "全部");

                        // "全国" has id 0 and no children are fetched for it, so its second column
                        // holds only "全部" with id 0.
                        if (tmp.getId() == 0) {
                            List<District> zxs = new ArrayList<District>();
                            zxs.add(allDistrict);

                            result = zxs;
                        } else {
                            result = manager.getDistricts(tmp.getId(), 1);
                            result.add(0, allDistrict);
                        }
                }
                return result;
            }

            @Override
            public void bindItem(int column, ViewHolder holder, District data) {
                TextView tv = holder.getView(R.id.tv_tag);
                switch (column) {
                    case 0:
                        tv.setText(data.getName());
                        break;
                    case 1:
                        tv.setText(data.getName());
                        break;
                }
            }
        };


        m_viewRight = new FilterMenu<SortConstans>(mAdvantageActivity, new int[]{R.layout.xwc_filter_item}) {

            @Override
            public void bindItem(int column, ViewHolder holder, SortConstans obj) {
                TextView tv = holder.getView(R.id.tv_tag);
                switch (column) {
                    case 0:
                        tv.setText(obj.getName());
                        break;

                }
            }

            @Override
            public List<SortConstans> getItems(int column, SortConstans curObj) {
                // Every column gets the same audit status list.
                return SortConstantsProvider.getAuditStatusList();
            }
        };


        m_viewLeft.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object data, int clickColumn) {
                SortConstans obj = (SortConstans) data;
                onRefresh(m_viewLeft, obj);
            }
        });


        m_viewMiddle.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object data, int clickColumn) {
                // For a first-column pick, the district is read back from mDistriceList at the
                // menu's stored first position. Example: picking "全国" gives a district with id 0,
                // which sets cityId to 0.
                if(clickColumn == 0){
                    int lastPosition = m_viewMiddle.getPositions()[0];
                    data = mDistriceList.get(lastPosition);
                }
                onRefresh(m_viewMiddle, data);
            }
        });

        m_viewRight.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object data, int clickColumn) {
                SortConstans obj = (SortConstans) data;
                onRefresh(m_viewRight, obj);
            }
        });

        // Cleared first so a repeated call does not add duplicate tabs.
        mViewArray.clear();
        mViewArray.add(m_viewLeft);
        mViewArray.add(m_viewMiddle);
        mViewArray.add(m_viewRight);

        ArrayList<String> mTextArray = new ArrayList<String>();
        mTextArray.add(getString(R.string.xwc_category));
        mTextArray.add(getString(R.string.xwc_publish_city));
        mTextArray.add(getString(R.string.xwc_common_state));
        // The dropdown popup is capped at 360dp, converted to pixels.
        popupMaxHeight = DensityUtil.dp2px(360);
        mExpandMenuView.setMaxHeight(popupMaxHeight);
        mExpandMenuView.setTabs(mTextArray, mViewArray);

        View mMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_line_header, null);
        // This header shifts list positions by one, which is why onItemClick works from the row id
        // instead of the position.
        mPullToRefreshLayout.getListView().addHeaderView(mMoreView);
    }

    /**
     * Finds the tab index of a menu by reference; returns -1 when the view is not one of the three
     * menus.
     */
    protected int getPosition(View v) {
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == v)
                return i;
        }
        return -1;
    }

    /**
     * Closes the popup, writes the chosen value into the matching query field, reloads the list
     * and shows the chosen name as that tab's title.
     */
    private void onRefresh(FilterMenu<?> view, Object obj) {

        mExpandMenuView.closePopup();
        int position = getPosition(view);

        String showText = null;
        if (view == m_viewLeft) {
            SortConstans datum = (SortConstans) obj;
            showText = datum.getName();
            // The category code is used as an index into PluginType.values(). Example: code 0
            // gives the first constant's value, and code -1 or any code past the end gives an
            // empty pluginId.
            int pluginIdIndex=datum.getCode();
            if (pluginIdIndex >= 0 && pluginIdIndex < PluginType.values().length) {
                pluginId = PluginType.values()[pluginIdIndex].getValue();
            }else {
                pluginId = "";
            }
        } else if(view == m_viewMiddle){
            District datum = (District) obj;
            showText = datum.getName();
            cityId = datum.getId();
        }else if(view == m_viewRight){
            SortConstans datum = (SortConstans) obj;
            showText = datum.getName();
            auditStatus=datum.getCode();
        }

        // The fields are set before this call, so any load it starts reads the new filter.
        mPullToRefreshLayout.refresh();
        mExpandMenuView.setTitle(showText, position);
    }

    /**
     * Shows the loading state, then starts the first load once the view exists.
     */
    @Override
    public void onViewCreatedComplete(View createdView,Bundle savedInstanceState,Object obj){
        showLoadingView();
        pullToRefreshLayout();
    }

    /**
     * The null check covers calls made before the content view is created, such as a search key
     * set early.
     */
    public void pullToRefreshLayout() {
        if (null != mPullToRefreshLayout) {
            mPullToRefreshLayout.refresh();
        }
    }

    @Override
    protected void onRegisterControllerActions(){
        registerControllerAction(AllocationAuditController.getInstance(), ActionType.AuditAllocation_List);

    }

    /**
     * The TYPE check drops list results meant for an instance with a different type. A response
     * that is not a ListResponseData only switches the page back to the normal view.
     */
    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData, Bundle mBundleArg){
        if (ActionType.AuditAllocation_List.equals(actionType) && type == mBundleArg.getInt(BundleKeys.TYPE)) {
            showNormalView();
            if(responseData instanceof ListResponseData){
                ListResponseData responseData1 = (ListResponseData) responseData;
                mAdapter.setData(responseData1);
            }

        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo, Bundle mBundleArg) {
        if (ActionType.AuditAllocation_List.equals(actionType) && type == mBundleArg.getInt(BundleKeys.TYPE)) {
            showNormalView();
            mAdapter.setError(errorInfo);
        }
    }

    /**
     * ListView wraps the adapter once a header is added, and the header reports id -1, so id >= 0
     * skips it and the id is then used as the adapter index.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (id >= 0) {
            AlloctionItemBean bean = mAdapter.getItem((int)id);

            // Opens the detail page for the record with request code 2.
            AllocationAuditController.getInstance().gotoDetail(this, bean.id, 2);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code equal to ALLOCATION_AUDIT means the list should be rebuilt through
        // refreshView.
        if (resultCode == RequestCodes.ALLOCATION_AUDIT) {
            refreshView();
        }
    }

    /**
     * Binds each audit record to a row and loads its pages from the fragment's current filter and
     * keyword fields.
     */
    class AllocationItemAdapter extends BaseListAdapter<AlloctionItemBean> {

        public AllocationItemAdapter(Context context) {
            super(context, R.layout.xwc_layout_audit_supply_achievement_item);
        }

        @Override
        public void onRefresh() {
            AllocationAuditController.getInstance().loadFirstPage(pluginId, cityId, auditStatus,
                    keyword, type);
        }

        @Override
        public void onLoadMore() {
            AllocationAuditController.getInstance().loadNextPage(pluginId, cityId, auditStatus,
                    keyword, type);
        }


        @Override
        public void convert(ViewHolder holder, AlloctionItemBean bean) {
            holder.setText(R.id.xwc_tv_title, bean.title);

            TextView tvType = holder.getView(R.id.xwc_tv_type);

            // The type tag gets a white rounded rectangle with a 1dp red border and a 2dp corner
            // radius.
            tvType.setBackgroundDrawable(
                    DrawableUtils.createRoundRectDrawable(DensityUtil.dp2px(2f)
                            , context.getResources().getColor(R.color.xw_white),
                            DensityUtil.dp2px(1f),context.getResources().getColor(R.color.color_fe4049)));
            // Only transfer-shop and find-shop plugin ids set a label here.
            if(PluginType.TransferShop.getValue().equals(bean.pluginId)){
                tvType.setText(R.string.xwc_transfer);
            }else if(PluginType.FindShop.getValue().equals(bean.pluginId)){
                tvType.setText(R.string.xwc_find_shop);
            }

            TextView tvStatus = holder.getView(R.id.xwc_tv_status);
            // Status 0 shows red "waiting", 1 shows green "passed" and 2 shows grey "rejected";
            // any other value leaves the text and color unchanged.
            switch (bean.status){
                case 0://待审核
                    tvStatus.setTextColor(context.getResources().getColor(R.color.color_fe4049));
                    tvStatus.setText(R.string.xwc_audit_waiting);
                    break;
                case 1://已通过
                    tvStatus.setTextColor(context.getResources().getColor(R.color.color_28d378));
                    tvStatus.setText(R.string.xwc_audit_already_pass);
                    break;
                case 2://已驳回
                    tvStatus.setTextColor(context.getResources().getColor(R.color.color_888888));
                    tvStatus.setText(R.string.xwc_audit_rejected);
                    break;
            }

            // Formats the amount between fixed prefix and suffix labels, for example "分单 " +
            // formatted amount + " 元".
            holder.setText(R.id.xwc_tv_amount,
                    new StringBuilder().append("分单 ").append(DateUtils.formatAmount(bean.amount)).append(" 元").toString());

            // An empty or null nickname becomes an empty string, so the row then shows only "归属".
            String nickName= TextUtils.isEmpty(bean.nickname)?"":bean.nickname;
            holder.setText(R.id.xwc_tv_owner, new StringBuilder().append("归属").append(nickName).toString());
            holder.setText(R.id.xwc_tv_time, DateUtils.formatTime(context, bean.createTime));
        }


    }

}
