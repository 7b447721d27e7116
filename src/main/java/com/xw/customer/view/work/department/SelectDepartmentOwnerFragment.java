/*
 * Lists the employees the current user manages so one can be chosen as a department owner; the
 * title bar's search button opens SelectDepartmentOwnerSearchFragment for a result. The adapter's
 * refresh and load-more calls send keyword and type to EmployeeController and record isRefreshing.
 * Replies are matched by action and TYPE extra; a refresh reply for type 0 gets a placeholder row
 * with id 0 at the top, and the employee from the params is preselected once. Submit returns id,
 * nickname and mobile, and a pick from the search screen is passed on as id and name.
 */
package com.xw.customer.view.work.department;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.viewinject.core.ViewInjector;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.util.Logger;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.widget.CircleImageView;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.controller.EmployeeController;
import com.xw.customer.protocolbean.employee.EmployeeItem;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;

import java.util.List;

/**
 * 设置主管
 */
public class SelectDepartmentOwnerFragment extends BaseViewFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    protected Activity mAdvantageActivity = null;
    /**
     * Read from the fragment arguments; it filters replies by their TYPE extra, and only type 0
     * adds the placeholder row.
     */
    protected int type = 0;
    /**
     * Empty here; the search subclass sets it before refreshing, and both request calls send it.
     */
    protected String keyword = "";
    /**
     * Employee id to preselect; Bundle.getInt gives 0 when the param is missing, and the field is
     * set to -1 after the first reply.
     */
    private int employeeId;

    private PullToRefreshLayout mPullToRefreshLayout;
    private EmployeeListAdapter mAdapter;
    private EmployeeItem mSelectedItem;
    private Button btn_submit;

    /**
     * true after onRefresh and false after onLoadMore; read when the reply arrives to decide on
     * the placeholder row.
     */
    private boolean isRefreshing = false;

    @Override
    public TitleBar2 onCreateTitleBar() {
        // The title bar is built with the search string, then the right action's text is cleared
        // so only the search icon shows.
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(), R.string.xwc_search);
        titleBar.setTitle(R.string.xwc_department_set_owner);
        titleBar.rightAction.iconResId = R.drawable.xwc_title_search;
        titleBar.rightAction.text = "";
        return titleBar;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View v, int which) {
        if (which == TitleBarAction.RIGHT_BUTTON) {
            Logger.e("搜索");
            // The result comes back in onActivityResult under REQUEST_CODE_SEARCH_OWNER. The base
            // handler below still runs for every button, this one included.
            EmployeeController.getInstance().startSearchForResult(this, SelectDepartmentOwnerSearchFragment.class.getName(), ExtraKeys.REQUEST_CODE_SEARCH_OWNER);
        }
        return super.onTitleBarNavigationButtonClick(v, which);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_select_department_owner, null);
        initView(view);
        initData();
        initListener();
        return view;
    }

    /**
     * 初始化View
     */
    private void initView(View view) {
        mAdvantageActivity = getActivity();
        ViewInjector.inject(this, view);

        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.xwc_ptrl_list);
        btn_submit = (Button) view.findViewById(R.id.btn_submit);

        mAdapter = new EmployeeListAdapter(mAdvantageActivity);
        mPullToRefreshLayout.setViewEmpty(R.layout.xwc_layout_datanull);
        mPullToRefreshLayout.setViewError(R.layout.xwc_layout_expend_error);
        mPullToRefreshLayout.setAdapter(mAdapter, true);
    }

    /**
     * 初始化Data
     */
    private void initData() {
        mAdvantageActivity = getActivity();
        Bundle params = getActivityParamBundle();
        if (params != null) {
            employeeId = params.getInt("employeeId");
        }

    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        mPullToRefreshLayout.setOnItemClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object restoreData) {
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            // Set before the first refresh so that the first request and its reply check use the
            // argument's type.
            type = mBundle.getInt(BundleKeys.TYPE);
        }
        pullToRefreshLayout();
    }

    /**
     * 手动进行第一次刷新
     */
    public void pullToRefreshLayout() {
        if (mPullToRefreshLayout != null)
            mPullToRefreshLayout.refresh();
    }

    @Override
    protected void onRegisterControllerActions() {
        registerControllerAction(EmployeeController.getInstance(), ActionType.Employee_My_Managed_List);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType, ResponseData result, Bundle extendData) {
        // The reply must match action and type, and extendData must be non-null; result must be a
        // ListResponseData for the cast.
        if (ActionType.Employee_My_Managed_List.equals(actionType) && type == extendData.getInt(BundleKeys.TYPE) && result instanceof ResponseData) {
            com.xw.fwcore.model.ListResponseData responseData = (com.xw.fwcore.model.ListResponseData) result;
            // Example: a type 0 refresh reply of [Li 12] becomes [placeholder 0, Li 12]; load-more
            // replies and other types are left as they are.
            if (type == 0 && isRefreshing) {
                EmployeeItem unassigned = new EmployeeItem();
                unassigned.id = 0;
                unassigned.nickname = "不分配";
                responseData.getList().add(0, unassigned);
            }
            // If the param was missing, employeeId is 0, so a type 0 refresh preselects the
            // placeholder row.
            if (employeeId >= 0) {
                for (EmployeeItem item : (List<EmployeeItem>) responseData.getList()) {
                    if (item != null && item.id == employeeId) {//第一次加载员工ID
                        mSelectedItem = item;
                        break;
                    }
                }
                // Cleared after the first reply whether or not a row matched, so later loads keep
                // the user's own choice.
                employeeId = -1;
            }
            mAdapter.setData(responseData);
            showNormalView();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error, Bundle extendData) {
        if (ActionType.Employee_My_Managed_List.equals(actionType) && type == extendData.getInt(BundleKeys.TYPE)) {
            // The error is reported through the adapter, inside the list.
            mAdapter.setError(error);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (id >= 0) {
            // The row id is taken as the adapter index; negative ids are ignored.
            mSelectedItem = mAdapter.getItem((int) id);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btn_submit) {
            // id 0 passes, so choosing the placeholder returns ID 0 with its nickname.
            if (mSelectedItem != null && mSelectedItem.id >= 0) {
                Intent intent = new Intent();
                intent.putExtra("ID", mSelectedItem.id);
                intent.putExtra(ExtraKeys.EXTRA_NAME, mSelectedItem.nickname);
                intent.putExtra(ExtraKeys.EXTRA_MOBILE, mSelectedItem.mobile);
                getActivity().setResult(Activity.RESULT_OK, intent);
                finishActivity();
            } else {
                showToast(R.string.xwc_choose_industry_hint);
            }
        }
    }

    /**
     * 描述:员工列表Adapter
     */
    class EmployeeListAdapter extends BaseListAdapter<EmployeeItem> {

        public EmployeeListAdapter(Context context) {
            super(context, R.layout.xwc_layout_select_employee_list_item);
        }

        @Override
        public void onRefresh() {
            // Set before the request so the reply handler knows a refresh produced it.
            isRefreshing = true;
            EmployeeController.getInstance().refreshMyManagedEmployees(keyword, 0, 0, -1, type);
        }

        @Override
        public void onLoadMore() {
            isRefreshing = false;
            EmployeeController.getInstance().loadMoreMyManagedEmployees(keyword, 0, 0, -1, type);
        }

        @Override
        public void convert(ViewHolder viewHolder, EmployeeItem itemData) {
            ImageView noView = (ImageView) viewHolder.getView(R.id.xwc_iv_checked);
            if (mSelectedItem != null && mSelectedItem.id == itemData.id) {
                noView.setBackgroundResource(R.drawable.xwc_ic_check_red_48);
            } else {
                noView.setBackgroundResource(R.drawable.xwc_ic_check_red_48_normal);
            }

            viewHolder.setText(R.id.xwc_tv_user_name, TextUtils.isEmpty(itemData.nickname) ? "" : itemData.nickname);
            // The last row's separator is made INVISIBLE so the row keeps its height.
            viewHolder.getView(R.id.xwc_separate).setVisibility(viewHolder.getPosition() == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);

            // Employees with a positive id show name, mobile, avatar and department. The
            // placeholder (id 0 or below) shows only xwc_tv_name, and convert sets no text on that
            // view.
            if (itemData.id > 0) {
                viewHolder.getView(R.id.xwc_tv_user_name).setVisibility(View.VISIBLE);
                viewHolder.getView(R.id.xwc_tv_mobile).setVisibility(View.VISIBLE);
                viewHolder.getView(R.id.xwc_civ_avatar).setVisibility(View.VISIBLE);
                viewHolder.getView(R.id.xwc_tv_department).setVisibility(View.VISIBLE);
                viewHolder.getView(R.id.xwc_tv_name).setVisibility(View.GONE);
                CircleImageView avatar = (CircleImageView) viewHolder.getView(R.id.xwc_civ_avatar);
                // An empty avatar URL is passed as an empty string, with xwc_ic_head given as the
                // default image.
                ServiceLocator.getInstance().getImageLoader().displayImage(avatar, TextUtils.isEmpty(itemData.avatarUrl) ? "" : itemData.avatarUrl, R.drawable.xwc_ic_head);

                viewHolder.setText(R.id.xwc_tv_mobile, TextUtils.isEmpty(itemData.mobile) ? "" : itemData.mobile);
                // An empty departmentName shows the xwc_department_no string instead.
                viewHolder.setText(R.id.xwc_tv_department, TextUtils.isEmpty(itemData.departmentName) ? context.getString(R.string.xwc_department_no) : itemData.departmentName);
            } else {
                viewHolder.getView(R.id.xwc_tv_user_name).setVisibility(View.GONE);
                viewHolder.getView(R.id.xwc_tv_mobile).setVisibility(View.GONE);
                viewHolder.getView(R.id.xwc_civ_avatar).setVisibility(View.GONE);
                viewHolder.getView(R.id.xwc_tv_department).setVisibility(View.GONE);
                viewHolder.getView(R.id.xwc_tv_name).setVisibility(View.VISIBLE);
            }

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A pick on the search screen becomes this activity's result (ID defaults to 0 if missing)
        // and closes it.
        if (requestCode == ExtraKeys.REQUEST_CODE_SEARCH_OWNER) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Logger.e("data:" + data);
                Intent intent = new Intent();
                intent.putExtra("ID", data.getIntExtra("ID", 0));
                intent.putExtra(ExtraKeys.EXTRA_NAME, data.getStringExtra(ExtraKeys.EXTRA_NAME));
                getActivity().setResult(Activity.RESULT_OK, intent);
                finishActivity();
            }
        }
    }
}
