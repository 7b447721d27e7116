/*
 * Shows a pull-to-refresh list of the employees the user manages, filtered by keyword, city,
 * position, entry time and a type taken from the fragment arguments. When type is 0, the fragment
 * first requests the position map, and on success or failure it builds three drop-down filter tabs
 * and then refreshes. Any other type refreshes at once without building tabs. Each filter choice
 * writes a field, then refreshes the list. The adapter reads those same fields when it calls the
 * controller, so the fields are the shared state between the menus and paging.
 */
package com.xw.customer.view.work.employee;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.xw.base.component.district.District;
import com.xw.base.component.district.district.DistrictManager;
import com.xw.base.util.DensityUtil;
import com.xw.base.util.Logger;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.constant.SortConstantsProvider;
import com.xw.common.bean.filtermenubean.SortConstans;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.CircleImageView;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.filtermenu.ExpandTabView;
import com.xw.common.widget.filtermenu.FilterMenu;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.base.adapter.ViewHolder;
import com.xw.customer.R;
import com.xw.customer.controller.EmployeeController;
import com.xw.customer.protocolbean.employee.EmployeeItem;
import com.xw.customer.protocolbean.employee.EmployeePositionItem;
import com.xw.customer.protocolbean.employee.EmployeePositionMapBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.CustomerAction;
import com.xw.customer.constants.RequestCodes;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyManagedEmployeeListFragment extends BaseViewFragment implements AdapterView.OnItemClickListener {


    private PullToRefreshLayout mPullToRefreshLayout;
    private EmployeeListAdapter mAdapter;

    /**
     * Binds one EmployeeItem per row. Refresh and load-more both pass the fragment's current
     * filter fields to the controller, so a change to a field only takes effect on the next
     * refresh.
     */
    class EmployeeListAdapter extends BaseListAdapter<EmployeeItem> {
        public EmployeeListAdapter(Context a_context) {
            super(a_context, R.layout.xwc_layout_employee_my_managed_list_item);
        }

        @Override
        public void onLoadMore() {
            EmployeeController.getInstance().loadMoreMyManagedEmployees(keyword, cityId, positionId, entryTime, type);
        }

        @Override
        public void onRefresh() {
            EmployeeController.getInstance().refreshMyManagedEmployees(keyword, cityId, positionId, entryTime, type);
        }

        @Override
        public void convert(ViewHolder holder, EmployeeItem item) {
            CircleImageView civ_icon = (CircleImageView) holder.getView(R.id.xwc_civ_avatar);

            // A null or empty URL is passed as an empty string, with xwc_ic_head given as the
            // fallback drawable.
            ServiceLocator.getInstance().getImageLoader().displayImage(civ_icon, TextUtils.isEmpty(item.avatarUrl) ? "" : item.avatarUrl, R.drawable.xwc_ic_head);

            holder.setText(R.id.xwc_tv_user_name, TextUtils.isEmpty(item.nickname) ? "" : item.nickname);

            holder.setText(R.id.xwc_tv_mobile, TextUtils.isEmpty(item.mobile) ? "" : item.mobile);

            CallPhoneButton xwc_btn_phone = (CallPhoneButton) holder.getView(R.id.xwc_btn_phone);
            xwc_btn_phone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xwc_ic_callphone, 0, 0, 0);
            // The call button gets the raw nickname and mobile, which may be null, unlike the text
            // views above, which substitute an empty string.
            xwc_btn_phone.setNameAndNumber(item.nickname, item.mobile);

            // An employee with no department shows the xwc_department_no string instead of a
            // blank.
            holder.setText(R.id.xwc_tv_department, TextUtils.isEmpty(item.departmentName) ? context.getString(R.string.xwc_department_no) : item.departmentName);
        }
    }

    protected Activity mAdvantageActivity = null;
    private ExpandTabView mExpandMenuView;

    /**
     * Read from the arguments in onViewCreatedComplete. It is compared with the TYPE in each
     * request bundle, so responses for another type are ignored. Only 0 loads positions and builds
     * the filter tabs.
     */
    protected int type = 0;
    protected String keyword = "";
    /**
     * The defaults line up with the menu heads: the "全国" district and the "全部" position both carry
     * 0, so a fresh list and a head choice send the same values.
     */
    private int cityId = 0;
    private int positionId = 0;
    private int entryTime = -1;
    protected List<District> mDistriceList;

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(), R.string.xwc_search);
        titleBar.setTitle(R.string.xwc_employee_list);
        titleBar.rightAction.iconResId = R.drawable.xwc_title_search;
        titleBar.rightAction.text = "";
        return titleBar;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View a_titleBar, int a_action) {
        // The right button opens the search subclass with request code 1, and the event still goes
        // on to the superclass handler.
        if (a_action == TitleBarAction.RIGHT_BUTTON) {
            Logger.e("搜索");
            EmployeeController.getInstance().startSearchForResult(this, MyManagedEmployeeSearchListFragment.class.getName(), 1);

        }
        return super.onTitleBarNavigationButtonClick(a_titleBar, a_action);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run first, because it creates the list layout and adapter that
        // initListener and later refreshes use.
        View view = inflater.inflate(R.layout.xwc_frag_my_managed_employee_list, null);
        initView(view);
        initData();
        initListener();
        return view;
    }

    private void initView(View view) {
        mAdvantageActivity = getActivity();
        ViewInjector.inject(this, view);
        this.mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.xwc_ptrl_list);
        this.mAdapter = new EmployeeListAdapter(mAdvantageActivity);
        // The list swaps in these layouts when it has no data or the adapter reports an error.
        mPullToRefreshLayout.setViewEmpty(R.layout.xwc_layout_expend_datanull);
        mPullToRefreshLayout.setViewError(R.layout.xwc_layout_expend_error);
        mPullToRefreshLayout.setAdapter(mAdapter, true);

        View a_converterView = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_line_header, null);
        // A header row is added, so ListView positions are offset by one from adapter indexes;
        // onItemClick uses the row id for this reason.
        mPullToRefreshLayout.getListView().addHeaderView(a_converterView);
        mExpandMenuView = (ExpandTabView) view.findViewById(R.id.xwc_expandTabView);
        mExpandMenuView.setResBgId(R.drawable.xwc_sl_tabbottom_selector);
    }

    private void initData() {
        mAdvantageActivity = getActivity();

    }

    /**
     * Returns the tab index of a menu by identity in mViewArray (0 left, 1 middle, 2 right), or -1
     * if it is not there, for example before updateFilter has run.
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
     * Applies one filter choice. tData must be the element type of the menu it came from
     * (District, EmployeePositionItem or SortConstans), or the cast fails. Only the matching field
     * changes, so the other filters keep their earlier values.
     */
    private void onRefresh(FilterMenu<?> fm, Object tData) {
        mExpandMenuView.closePopup();

        int position = getPosition(fm);
        String showText = null;

        if (fm == m_viewLeft) {
            District item = (District) tData;
            showText = item.getName();
            cityId = item.getId();
        } else if (fm == m_viewMiddle) {
            final EmployeePositionItem item = (EmployeePositionItem) tData;
            showText = item.name;
            positionId = item.code;
        } else if (fm == m_viewRight) {
            final SortConstans item = (SortConstans) tData;
            showText = item.getName();
            entryTime = item.getCode();
        }


        // The refresh goes through the adapter's onRefresh, which picks up the field just written.
        // The tab then shows the chosen item's name in place of its heading.
        mPullToRefreshLayout.refresh();
        mExpandMenuView.setTitle(showText, position);
    }


    private void initListener() {
        mPullToRefreshLayout.setOnItemClickListener(this);
    }


    @Override
    public void onViewCreatedComplete(View a_view, Bundle a_savedInstanceState, Object a_viewCreatedTag) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt(BundleKeys.TYPE);
        }
        // Type 0 waits for the position map behind a loading dialog. The bundle value 0 passed
        // here is what the response handlers check before building the filters.
        if (type == 0) {
            showLoadingDialog();
            EmployeeController.getInstance().requestPositionMap(0);
        } else {
            pullToRefreshLayout();
        }
    }

    /**
     * 查询
     */
    public void pullToRefreshLayout() {
        // Guards against a refresh requested before initView has created the layout.
        if (mPullToRefreshLayout != null)
            mPullToRefreshLayout.refresh();
    }

    @Override
    protected void onRegisterControllerActions() {
        registerControllerAction(EmployeeController.getInstance(),
                CustomerAction.Employee_My_Managed_List,
                CustomerAction.EmployeePositionMap
        );
    }

    @Override
    public void updateViewWithSuccessData(RequestAction a_requestAction, ActionType a_actionType, ResponseData a_data, Bundle a_currentRequestBundle) {
        // List results apply only when the request's TYPE equals this fragment's type, so results
        // for a different type never overwrite this list.
        if (CustomerAction.Employee_My_Managed_List.equals(a_actionType) && type == a_currentRequestBundle.getInt(BundleKeys.TYPE)) {
            if (a_data instanceof ListResponseData) {
                ListResponseData a_listData = (ListResponseData) a_data;
                mAdapter.setData(a_listData);
                showNormalView();
            }
        } else if (CustomerAction.EmployeePositionMap.matches(a_actionType)) {

            int flag = a_currentRequestBundle.getInt(BundleKeys.TYPE);
            // Only the request made with 0 hides the dialog and builds the menus.
            if (flag == 0) {
                hideLoadingDialog();
                if (a_data instanceof EmployeePositionMapBean) {
                    EmployeePositionMapBean b = (EmployeePositionMapBean) a_data;
                    // Clearing before putAll makes a repeated response replace the cache rather
                    // than merge into it.
                    positionMap.clear();
                    positionMap.putAll(b.getPositionMap());

                    updateFilter();
                    pullToRefreshLayout();
                }
            }
        }
    }

    //缓存职位分类，key:一级职位，value:子职位列表
    private final Map<EmployeePositionItem, List<EmployeePositionItem>> positionMap = new HashMap<>();
    //一级职位
    private ArrayList<EmployeePositionItem> employeePositionItems;


    protected FilterMenu<?> m_viewLeft;

    protected FilterMenu<?> m_viewMiddle;

    protected FilterMenu<?> m_viewRight;

    protected final ArrayList<View> mViewArray = new ArrayList<>();

    private int popupMaxHeight;

    /**
     * 更新下拉菜单筛选条件
     */
    private void updateFilter() {
        // Two-layer city menu: provinces at layer 0, and the chosen province's children at layer
        // 1.
        m_viewLeft = new FilterMenu<District>(getActivity(), new int[]{3, 2}, new int[]{R.layout.xwc_filter_item,
                R.layout.xwc_filter_item_sec}) {

            @Override
            public void bindItem(int layer, ViewHolder holder, District item) {
                TextView tvTag = (TextView) holder.getView(R.id.tv_tag);
                switch (layer) {
                    case 0:
                        tvTag.setText(item.getName());
                        break;
                    case 1:
                        tvTag.setText(item.getName());
                        break;
                }
            }

            @Override
            public List<District> getItems(int layer, final District t) {
                //省市获取
                DistrictManager sdm = ServiceLocator.getInstance().getDistrictManager();
                switch (layer) {
                    case 0:
                        // The layer-0 list is kept in a field with "全国" (id 0) inserted at index
                        // 0. The select listener indexes this same list, so its positions must
                        // match what the menu shows.
                        mDistriceList = sdm.getDistricts(0, 1);

                        //首位增加
                        final District allDistrict = new District(0, "全国");
                        mDistriceList.add(0, allDistrict);
                        return mDistriceList;
                    case 1:
                        District a_district = t;
                        // With no parent given, this falls back to the first cached entry, "全国".
                        // Its id 0 then yields a sub-list holding only "全部".
                        if (a_district == null && mDistriceList != null && mDistriceList.size() != 0) {
                            a_district = mDistriceList.get(0);
                        }

                        // "全部" carries the parent's id. Choosing it filters by the whole province,
                        // for example a parent with id 5 gives cityId 5.
                        final District all = new District(a_district.getId(), "全部");

                        if (a_district.getId() == 0) {
                            List<District> allList = new ArrayList<>();
                            allList.add(all);
                            return allList;
                        } else {
                            // The children of the province are listed after the "全部" entry
                            // inserted at index 0.
                            List<District> tem = sdm.getDistricts(a_district.getId(), 1);
                            tem.add(0, all);
                            return tem;
                        }
                }
                return null;
            }
        };

        m_viewMiddle = new FilterMenu<EmployeePositionItem>(mAdvantageActivity, new int[]{3, 2}, new int[]{R.layout.xwc_filter_item,
                R.layout.xwc_filter_item_sec}) {

            @Override
            public void bindItem(int layer, ViewHolder holder, EmployeePositionItem item) {
                TextView tvTag = (TextView) holder.getView(R.id.tv_tag);
                switch (layer) {
                    case 0:
                        tvTag.setText(item.name);
                        break;
                    case 1:
                        tvTag.setText(item.name);
                        break;
                }
            }

            @Override
            public List<EmployeePositionItem> getItems(int layer, final EmployeePositionItem t) {
                switch (layer) {
                    case 0:
                        // The top-level positions are the map keys, sorted, with a code-0 "全部" at
                        // index 0. The list is cached for the listener's index lookup, as with
                        // districts.
                        employeePositionItems = new ArrayList<>(positionMap.keySet());
                        Collections.sort(employeePositionItems);
                        employeePositionItems.add(0, new EmployeePositionItem(0, "全部"));
                        return employeePositionItems;
                    case 1:
                        EmployeePositionItem a_employeePositionItem = t;
                        if (a_employeePositionItem == null) {
                            // With no parent given, this falls back to the "全部" head shown first in
                            // layer 0.
                            a_employeePositionItem = new EmployeePositionItem(0, "全部");
                        }
                        if (a_employeePositionItem.code == 0) {
                            List<EmployeePositionItem> a_list = new ArrayList<>();
                            a_list.add(new EmployeePositionItem(0, "全部"));
                            return a_list;
                        } else {
                            // The child list is looked up with the chosen item as the key and
                            // copied before sorting, so the cached lists in positionMap keep their
                            // order.
                            List<EmployeePositionItem> a_list = new ArrayList<>(positionMap.get(a_employeePositionItem));
                            Collections.sort(a_list);
                            return a_list;
                        }
                }
                return null;
            }
        };

        m_viewRight = new FilterMenu<SortConstans>(mAdvantageActivity, new int[]{R.layout.xwc_filter_item}) {

            @Override
            public void bindItem(int layer, ViewHolder holder, SortConstans item) {
                TextView tvTag = (TextView) holder.getView(R.id.tv_tag);
                switch (layer) {
                    case 0:
                        tvTag.setText(item.getName());
                        break;
                }
            }

            @Override
            public List<SortConstans> getItems(int layer, SortConstans t) {
                // A single layer: the entry-time options are the same whatever is selected.
                return SortConstantsProvider.getEntryTimeOptions();
            }
        };

        m_viewLeft.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object item, int layer) {
                Object tParam = item;
                if (layer == 0) {

                    // A layer-0 pick is resolved through the cached list at the menu's first
                    // selected position. For example, position 0 gives "全国", and cityId becomes 0.
                    tParam = mDistriceList.get(m_viewLeft.getPositions()[0]);

                }
                onRefresh(m_viewLeft, tParam);
            }
        });

        m_viewMiddle.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object item, int layer) {
                Object tParam = item;
                if (layer == 0) {
                    // As with cities, index 0 here is the "全部" head with code 0.
                    tParam = employeePositionItems.get(m_viewMiddle.getPositions()[0]);
                }
                onRefresh(m_viewMiddle, tParam);
            }
        });
        m_viewRight.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object item, int layer) {
                onRefresh(m_viewRight, item);
            }
        });

        // This order sets the tab indexes used by getPosition and setTitle, and it must match the
        // order of the headings added to mTextArray below.
        mViewArray.clear();
        mViewArray.add(m_viewLeft);
        mViewArray.add(m_viewMiddle);
        mViewArray.add(m_viewRight);


        ArrayList<String> mTextArray = new ArrayList<String>();
        mTextArray.add(getString(R.string.xwc_publish_city));
        mTextArray.add(getString(R.string.xwc_job));
        mTextArray.add(getString(R.string.xwc_entry_time));
        // Drop-down popups are capped at 320dp, converted to pixels.
        popupMaxHeight = DensityUtil.dp2px(320);
        mExpandMenuView.setMaxHeight(popupMaxHeight);
        mExpandMenuView.setTabs(mTextArray, mViewArray);
    }


    @Override
    public void updateViewWithFailData(RequestAction a_requestAction, ActionType a_actionType, ErrorInfo a_error, Bundle a_currentRequestBundle) {
        if (CustomerAction.Employee_My_Managed_List.equals(a_actionType) && type == a_currentRequestBundle.getInt(BundleKeys.TYPE)) {
            mAdapter.setError(a_error);
        } else if (CustomerAction.EmployeePositionMap.matches(a_actionType) && a_currentRequestBundle.getInt(BundleKeys.TYPE) == 0) {
            hideLoadingDialog();
            updateFilter();
            pullToRefreshLayout();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows report a negative id in a ListView, so they are skipped. The id of any other
        // row is used as the index into the adapter's data.
        if (id >= 0) {
            EmployeeItem item = mAdapter.getItem((int) id);
            Logger.e("item:" + item);
            // Opens the detail screen for the tapped employee's id under the EMPLOYEE_DETAIL
            // request code.
            EmployeeController.getInstance().gotoEmployeeDetail(this, item.id, RequestCodes.EMPLOYEE_DETAIL);
        }
    }

}
