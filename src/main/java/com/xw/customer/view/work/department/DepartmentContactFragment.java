/*
 * Lists the employees of one department in a pull-to-refresh list, each row with an avatar, name,
 * phone number and call button. onCreate reads the department id and a mode from the activity's
 * parameter bundle. The adapter's refresh and load-more request contacts for that department, and
 * the registered contact-list action hands results to the adapter as data or an error. Tapping a
 * row opens either the employee detail (mode 0) or the employee editor, and the list reloads when
 * the detail screen returns EMPLOYEE_CHANGED.
 */
package com.xw.customer.view.work.department;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.adapter.ViewHolder;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.CircleImageView;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.DepartmentController;
import com.xw.customer.controller.EmployeeController;
import com.xw.customer.protocolbean.department.DepartmentEmployeeContactItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.interfaces.RequestAction;

/**
 * 部门通讯录
 */
public class DepartmentContactFragment extends BaseViewFragment {


    /**
     * 0 :查看员工详情
     * 其他:修改员工信息
     */
    private int mode;
    /**
     * Sent with every contact-list request, and stays 0 when no bundle was passed.
     */
    private int departmentId;


    @ViewInject(id = R.id.xwc_list)
    private PullToRefreshLayout listView;

    private ContactAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getActivityParamBundle();
        // Without a bundle, mode stays 0 (detail view) and departmentId stays 0.
        if (bundle != null) {
            mode = bundle.getInt(BundleKeys.MODE);
            departmentId = bundle.getInt("departmentId");
        }
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(getString(R.string.xwc_department_contact_title));
        return titleBar;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.xwc_frag_list, null);
        initViews(contentView);
        initList();

        return contentView;
    }

    private void initViews(View contentView) {
        // Fills the @ViewInject field listView, which initList needs set before it runs.
        ViewInjector.inject(this, contentView);
    }

    private void initList() {
        adapter = new ContactAdapter(getActivity(), R.layout.xwc_layout_department_contact_item);
        listView.setAdapter(adapter, true);
        // Layout shown when the list has no rows.
        listView.setViewEmpty(R.layout.xwc_layout_datanull);

    }


    @Override
    protected void onRegisterControllerActions() {
        // Only this action is handled in the two update callbacks below.
        super.registerControllerAction(DepartmentController.getInstance(),ActionType.Department_Contact_List);
    }

    @Override
    public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object passToNextData) {
        // Starts the first load once the view exists.
        listView.refresh();
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData, Bundle extraData){
        if (ActionType.Department_Contact_List.matches(actionType)){
            showNormalView();
            // Passes the response to the adapter as it is, without unpacking it here.
            adapter.setData(responseData);
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo, Bundle extraData) {
        if (ActionType.Department_Contact_List.matches(actionType)) {
            // On failure the adapter gets the error, and showNormalView is not called.
            adapter.setError(errorInfo);
        }
    }

    private class ContactAdapter extends BaseListAdapter<DepartmentEmployeeContactItemBean> {

        public ContactAdapter(Context context, int itemRes) {
            super(context, itemRes);
        }

        @Override
        public void onRefresh() {
            // Every refresh and load-more uses the department id read in onCreate.
            DepartmentController.getInstance().refreshContactList(departmentId);
        }

        @Override
        public void onLoadMore() {
            DepartmentController.getInstance().loadMoreContactList(departmentId);
        }

        @Override
        public void convert(ViewHolder holder, DepartmentEmployeeContactItemBean bean) {

            CircleImageView avatar = (CircleImageView) holder.getView(R.id.xwc_circleImageView);
            TextView name = (TextView) holder.getView(R.id.tv_name);
            TextView phone = (TextView) holder.getView(R.id.tv_phone);
            CallPhoneButton callphone = (CallPhoneButton) holder.getView(R.id.iv_call_phone);

            ServiceLocator.getInstance().getImageLoader().displayImage(avatar, bean.avatarUrl);
            name.setText(bean.nickname);
            phone.setText(bean.mobile);
            callphone.setNameAndNumber(bean.nickname, bean.mobile);

            // The bean is stored as the row's tag so that the single shared click listener can
            // tell which employee was tapped.
            holder.getView(R.id.ll_root).setTag(bean);
            holder.getView(R.id.ll_root).setOnClickListener(itemClickListener);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a detail screen that reports EMPLOYEE_CHANGED triggers a reload, and results under
        // EDIT_EMPLOYEE are not checked here.
        if (requestCode == RequestCodes.EMPLOYEE_DETAIL && resultCode == RequestCodes.EMPLOYEE_CHANGED) {
            listView.refresh();
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DepartmentEmployeeContactItemBean bean = (DepartmentEmployeeContactItemBean) v.getTag();
            // Mode 0 opens the detail screen with EMPLOYEE_DETAIL, so onActivityResult can refresh
            // afterwards. Any other mode opens the editor with EDIT_EMPLOYEE.
            if (mode == 0) {
                EmployeeController.getInstance().showEmployeeDetail(DepartmentContactFragment.this, bean.employeeId, RequestCodes.EMPLOYEE_DETAIL);
            } else {
                EmployeeController.getInstance().startEditEmployee(DepartmentContactFragment.this, bean.employeeId, 0, RequestCodes.EDIT_EMPLOYEE);
            }
        }
    };
}
