/*
 * Shows a pull-to-refresh list of non-employees, with a two-tab filter bar for a two-level
 * district pick and a status sort, and lets the user enter a listed person as an employee. Picking
 * a filter stores cityId or employeeType and refreshes. The adapter's onRefresh and onLoadMore
 * then read keyword, cityId, employeeType and type at call time and pass them to
 * EmployeeController. Results for the two registered actions come back through
 * updateViewWithSuccessData and updateViewWithFailData, and list results are applied only when the
 * request's KEY_TYPE extra equals this fragment's type. The entry button remembers its row in
 * entryItem, so the success callback can mark that row as entered and store the returned id.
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
import com.xw.base.adapter.ViewHolder;
import com.xw.base.component.district.District;
import com.xw.base.component.district.district.DistrictManager;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.util.DensityUtil;
import com.xw.base.util.Logger;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.bean.filtermenubean.SortConstans;
import com.xw.common.constant.SortConstantsProvider;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.CircleImageView;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.filtermenu.ExpandTabView;
import com.xw.common.widget.filtermenu.FilterMenu;
import com.xw.common.widget.round.RoundTextView;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.EmployeeController;
import com.xw.customer.controller.UserController;
import com.xw.customer.protocolbean.employee.EmployeeItem;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.RemarkData;
import com.xw.fwcore.interfaces.RequestAction;

import java.util.ArrayList;
import java.util.List;
import com.xw.fwcore.interfaces.ResponseData;

public class MyManagedNonEmployeeListFragment extends BaseViewFragment implements AdapterView.OnItemClickListener {

    /**
     * Host activity, set in initView and again in initData; used as the adapter context and as the
     * right filter menu's context.
     */
    protected Activity mAdvantageActivity = null;
    private PullToRefreshLayout mPullToRefreshLayout;

    //筛选控件
    private ExpandTabView mExpandMenuView;
    //筛选列表
    protected final ArrayList<View> mViewArray = new ArrayList<View>();

    //筛选左面板
    protected FilterMenu<?> m_viewLeft;
    //筛选右面板
    protected FilterMenu<?> m_viewRight;

    private MyManagedNonEmployeeListAdapter mAdapter;

    /**
     * Empty by default and sent with every list request; in this class only the search subclass
     * changes it.
     */
    protected String keyword = "";

    private int popupMaxHeight;

    /**
     * Read from the KEY_TYPE argument, 0 when absent. It decides whether the filter bar is built
     * and which list responses this instance accepts.
     */
    protected int type = 0;

    /**
     * Column-0 district list with the "全国" entry (id 0) prepended at index 0, so its indexes match
     * the first column's positions.
     */
    protected List<District> mDistriceList;
    /**
     * 0 until a district is picked; the prepended "全国" entry also carries id 0.
     */
    private int cityId;
    /**
     * Sort code from the status tab, 0 until a status is picked.
     */
    private int employeeType;

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance()
                .getTitleBarFactory().createTitleBar(getActivity(), R.string.xwc_search);
        titleBar.setTitle(R.string.xwc_non_employee_list);
        titleBar.rightAction.iconResId = R.drawable.xwc_title_search;
        titleBar.rightAction.text = "";
        return titleBar;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View view, int id) {
        // The search button opens the search variant of this list for a result with request code
        // 1.
        if (id == TitleBarAction.RIGHT_BUTTON) {
            Logger.debug("搜索");
            EmployeeController.getInstance().startSearchForResult(MyManagedNonEmployeeListFragment.this, MyManagedNonEmployeeSearchListFragment.class.getName(), 1);
        }
        return super.onTitleBarNavigationButtonClick(view, id);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run first: initData uses mExpandMenuView and initListener uses
        // mPullToRefreshLayout, both found there.
        View view = inflater.inflate(R.layout.xwc_frag_my_managed_employee_list, null);
        initView(view);
        initData();
        initListener();
        return view;
    }

    private void initView(View view) {
        mAdvantageActivity = getActivity();
        ViewInjector.inject(this, view);
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.xwc_ptrl_list);

        mAdapter = new MyManagedNonEmployeeListAdapter(mAdvantageActivity);
        mPullToRefreshLayout.setViewEmpty(R.layout.xwc_layout_expend_datanull);
        mPullToRefreshLayout.setViewError(R.layout.xwc_layout_expend_error);
        mPullToRefreshLayout.setAdapter(mAdapter, true);
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_line_header, null);
        // The header row shifts list positions by one, which is why onItemClick works from the id
        // rather than the position.
        mPullToRefreshLayout.getListView().addHeaderView(headView);

        mExpandMenuView = (ExpandTabView) view.findViewById(R.id.xwc_expandTabView);

    }

    private void initData() {
        Bundle extra = getArguments();
        if (extra != null) {
            type = extra.getInt(BundleKeys.KEY_TYPE);
        }
        mAdvantageActivity = getActivity();
        mExpandMenuView.setResBgId(R.drawable.xwc_sl_tabbottom_selector);
        // Only type 0 gets a filter bar; for other types mViewArray stays empty and both filter
        // menus stay null.
        if (type == 0) {
            updateFilter();
        }
    }

    private void initListener() {
        mPullToRefreshLayout.setOnItemClickListener(this);

    }

    @Override
    protected void onRegisterControllerActions() {
        // Both actions must be registered here or their results never reach the two update
        // callbacks.
        registerControllerAction(EmployeeController.getInstance(),
                ActionType.Employee_My_Managed_List_Non, ActionType.Employee_Entry);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object extra) {
        // First load happens once the view exists, with all filters at their defaults.
        pullToRefreshLayout();
    }

    public void pullToRefreshLayout() {
        // Guards calls made before onCreateContentView has created the list, such as a search key
        // arriving early.
        if (mPullToRefreshLayout != null) {
            mPullToRefreshLayout.refresh();
        }
    }

    @Override
    public void updateViewWithSuccessData(RequestAction request, com.xw.fwcore.interfaces.ActionType actionType,
                                          ResponseData response, Bundle originalRequestExtra) {
        // A list response is used only if it was requested with this fragment's type, so a list
        // requested for another type is ignored here.
        if (ActionType.Employee_My_Managed_List_Non.equals(actionType) &&
                type == originalRequestExtra.getInt(BundleKeys.KEY_TYPE)) {
            // Passes for any non-null response, since the parameter already has this type.
            if (response instanceof com.xw.fwcore.interfaces.ResponseData) {
                mAdapter.setData(response);
                showNormalView();
            }
        } else if (ActionType.Employee_Entry.equals(actionType)) {
            hideLoadingDialog();
            // Null when no entry request from this screen is pending.
            if (entryItem != null) {
                showToast(R.string.xwc_employee_has_entry_success);
                // Status 2 makes convert show the has-entry label, and the returned id is what
                // onItemClick later uses to open the detail. Clearing entryItem keeps a later
                // response from changing this row again.
                entryItem.status = 2;
                entryItem.id = ((RemarkData) response).getId();
                mAdapter.notifyDataSetChanged();
                entryItem = null;
            }
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType,
                                       ErrorInfo error, Bundle originalRequestExtra) {
        if (ActionType.Employee_My_Managed_List_Non.equals(actionType) &&
                type == originalRequestExtra.getInt(BundleKeys.KEY_TYPE)) {
            mAdapter.setError(error);
        } else if (ActionType.Employee_Entry.equals(actionType)) {
            hideLoadingDialog();
            showToast(error);
        }
    }

    /**
     * Page requests read the filter fields when they run, so a field set before refresh() is
     * already used by that refresh.
     */
    class MyManagedNonEmployeeListAdapter extends BaseListAdapter<EmployeeItem> {
        public MyManagedNonEmployeeListAdapter(Context context) {
            super(context, R.layout.xwc_layout_non_employee_my_managed_list_item);
        }

        @Override
        public void onRefresh() {
            EmployeeController.getInstance().requestNonEmployeeList(keyword, cityId, employeeType, type);
        }

        @Override
        public void onLoadMore() {
            EmployeeController.getInstance().requestMoreNonEmployeeList(keyword, cityId, employeeType, type);
        }

        @Override
        public void convert(ViewHolder viewHolder, EmployeeItem item) {
            CircleImageView imageView = (CircleImageView) viewHolder.getView(R.id.xwc_civ_avatar);
            com.xw.base.component.image.ImageLoader m_iImageLoader = ServiceLocator.getInstance().getImageLoader();
            m_iImageLoader.displayImage(imageView, TextUtils.isEmpty(item.avatarUrl) ? "" : item.avatarUrl, R.drawable.xwc_ic_head);

            viewHolder.setText(R.id.xwc_tv_user_name, TextUtils.isEmpty(item.nickname) ? "" : item.nickname);
            viewHolder.setText(R.id.xwc_tv_mobile, TextUtils.isEmpty(item.mobile) ? "" : item.mobile);
            RoundTextView rtvEntry = (RoundTextView) viewHolder.getView(R.id.xwc_rtv_entry);

            TextView tvStatus = (TextView) viewHolder.getView(R.id.xwc_tv_status);
            // Rows are recycled, so both views are hidden first and each status shows at most one.
            // Status 0 shows the entry button, 1 and 2 show a label, and -1 or any other value
            // shows neither.
            rtvEntry.setVisibility(View.GONE);
            tvStatus.setVisibility(View.GONE);
            if (item.status == -1) {
                tvStatus.setText("");
            } else if (item.status == 0) {
                rtvEntry.setVisibility(View.VISIBLE);
            } else if (item.status == 1) {
                tvStatus.setText(R.string.xwc_employee_forbidden);
                tvStatus.setVisibility(View.VISIBLE);
            } else if (item.status == 2) {
                tvStatus.setText(R.string.xwc_employee_has_entry);
                tvStatus.setVisibility(View.VISIBLE);
            }
            // The item rides on the button's tag so the single shared click listener knows which
            // row was tapped.
            rtvEntry.setTag(item);
            rtvEntry.setOnClickListener(entryOnClickListener);

        }
    }

    /**
     * 初始化筛选界面
     */
    private void updateFilter() {
        m_viewLeft = new FilterMenu<District>(getActivity(), new int[]{
                3,
                2
        }, new int[]{
                R.layout.xwc_filter_item,
                R.layout.xwc_filter_item_sec
        }) {

            @Override
            public List<District> getItems(int position, District item) {
                List<District> mList = null;
                DistrictManager districtManager = ServiceLocator.getInstance().getDistrictManager();
                switch (position) {
                    case 0:
                        mDistriceList = districtManager.getDistricts(0, 1);
                        District all = new District(0, "全国");
                        mDistriceList.add(0, all);
                        mList = mDistriceList;

                        break;

                    case 1:
                        if (item == null && mDistriceList != null && mDistriceList.size() != 0) {
                            // With no parent chosen yet, the first cached entry ("全国") is used as
                            // the parent.
                            item = mDistriceList.get(0);
                        }
                        District all2 = new District(item.getId(), "全部");
                        // Id 0 has no children to load, so the second column holds only "全部" with
                        // id 0, which means no city filter. For a parent with id 12, the column is
                        // "全部" (id 12) followed by that parent's children.
                        if (item.getId() == 0) {
                            mList = new ArrayList<District>();
                            mList.add(all2);

                        } else {
                            mList = districtManager.getDistricts(item.getId(), 1);
                            mList.add(0, all2);
                        }

                        break;
                }
                return mList;
            }

            @Override
            public void bindItem(int position, ViewHolder holder, District item) {
                TextView tvName = (TextView) holder.getView(R.id.tv_tag);
                switch (position) {
                    case 0:
                        tvName.setText(item.getName());
                        break;
                    case 1:
                        tvName.setText(item.getName());
                        break;
                }
            }
        };

        m_viewRight = new FilterMenu<SortConstans>(mAdvantageActivity, new int[]{
                R.layout.xwc_filter_item
        }) {
            @Override
            public void bindItem(int position, ViewHolder holder, SortConstans sort) {
                TextView tvName = (TextView) holder.getView(R.id.tv_tag);
                switch (position) {
                    case 0:
                        tvName.setText(sort.getName());
                        break;
                }
            }

            @Override
            public List<SortConstans> getItems(int position, SortConstans key) {
                return SortConstantsProvider.getSortList();
            }
        };

        m_viewLeft.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object item, int whichPosition) {
                // 选中第一级时使用当前选中的城市
                if (whichPosition == 0) {
                    // This lookup works only while mDistriceList keeps the column-0 order,
                    // including "全国" at index 0.
                    item = mDistriceList.get(m_viewLeft.getPositions()[0]);

                }
                onRefresh(m_viewLeft, item);
            }
        });

        m_viewRight.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object item, int position) {
                onRefresh(m_viewRight, item);
            }
        });

        // Tab order must match the title order: index 0 is the district tab and index 1 the status
        // tab, and getPosition relies on it.
        mViewArray.clear();
        mViewArray.add(m_viewLeft);
        mViewArray.add(m_viewRight);
        ArrayList<String> mTextArray = new ArrayList<String>();
        mTextArray.add(getString(R.string.xwc_publish_city));
        mTextArray.add(getString(R.string.xwc_common_state));
        // Caps the dropdown height at 360dp, converted to pixels for this screen.
        popupMaxHeight = DensityUtil.dp2px(360);
        mExpandMenuView.setMaxHeight(popupMaxHeight);
        mExpandMenuView.setTabs(mTextArray, mViewArray);
    }

    /**
     * Matches by reference against the tab views; returns -1 for a view that is not a tab.
     */
    protected int getPosition(View view) {
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == view) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Closes the dropdown, stores the picked value, reloads the list and puts the picked name on
     * the tab. For example, picking "全部" under a district with id 12 sets cityId to 12 and titles
     * tab 0 "全部".
     */
    private void onRefresh(FilterMenu<?> view, Object object) {
        mExpandMenuView.closePopup();
        int position = getPosition(view);
        String showText = null;
        if (view == m_viewLeft) {
            District district = (District) object;
            showText = district.getName();
            cityId = district.getId();

        } else if (view == m_viewRight) {
            SortConstans sort = (SortConstans) object;
            showText = sort.getName();
            employeeType = sort.getCode();

        }

        mPullToRefreshLayout.refresh();
        mExpandMenuView.setTitle(showText, position);
    }

    /**
     * The row waiting for an entry response; a second tap before the response replaces it.
     */
    private EmployeeItem entryItem = null;
    private View.OnClickListener entryOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without permission key 1006 in the user's permissions, a toast is shown and no
            // request is sent.
            if (!UserController.getInstance().getUserInfo().getPermissions().containsKey(1006)) {
                showToast(R.string.xwc_department_has_no_permission);
                return;
            }

            try {
                EmployeeItem tag = (EmployeeItem) v.getTag();
                if (tag != null) {
                    showLoadingDialog();
                    // Stored before the request so the success callback can update this row.
                    entryItem = tag;
                    EmployeeController.getInstance().entryEmployee(tag.userId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows report a negative id and are skipped, and the code uses the id as the
        // adapter index.
        if (id >= 0) {
            EmployeeItem item = mAdapter.getItem((int) id);
            Logger.debug("item:" + item);

            // Entered rows (status 2) open the employee detail by item.id, and all other rows open
            // the entry screen by userId.
            if (item.status == 2) {
                EmployeeController.getInstance().gotoEmployeeDetail(this, item.id, RequestCodes.EMPLOYEE_DETAIL);
            } else {
                EmployeeController.getInstance().openEntry(this, item.userId, RequestCodes.EMPLOYEE_ENTRY);
            }
        }


    }
}
