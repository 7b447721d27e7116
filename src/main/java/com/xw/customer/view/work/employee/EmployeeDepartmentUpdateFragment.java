/*
 * Lets the user assign an employee to one department, or to none, from a pull-to-refresh list, and
 * submit that choice. The employee record comes from the activity bundle, and selectedDepartmentId
 * starts at its departmentId. The "no department" box and every row's check box share
 * checkedChangeListener, which changes selectedDepartmentId. The list is loaded once the view is
 * created, results and errors are passed into DepartmentAdapter, and confirm sends the selection
 * through EmployeeController.updateDepartment, finishing the activity on success.
 */
package com.xw.customer.view.work.employee;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.constants.CustomerAction;
import com.xw.customer.controller.DepartmentController;
import com.xw.customer.controller.EmployeeController;
import com.xw.customer.protocolbean.department.DepartmentItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.employee.EmployeeViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 员工部门更改页面
 */
public class EmployeeDepartmentUpdateFragment extends BaseViewFragment {

    @ViewInject(id = R.id.ll_department)
    private LinearLayout departmentLayout;

    @ViewInject(id = R.id.xwc_iv_checked)
    private CheckBox noDepartmentCheckBox;

    @ViewInject(id = R.id.xwc_list)
    private PullToRefreshLayout listLayout;

    private EmployeeViewData employeeData;

    private DepartmentAdapter adapter;

    /**
     * 0 means no department. Confirm sends this value, and every row compares its id with it to
     * decide whether it is checked.
     */
    private int selectedDepartmentId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getActivityParamBundle();
        if (bundle != null) {
            employeeData = (EmployeeViewData) bundle.getSerializable("extras_data");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_employee_update_department, null);
        initViews(view);
        // setupList needs the injected fields and reads employeeData, so it has to run after
        // initViews and needs the bundle to have supplied the record.
        setupList();
        bindListeners();
        return view;
    }

    private void initViews(View view) {
        ViewInjector.inject(this, view);
    }

    private void setupList() {
        adapter = new DepartmentAdapter(getActivity());
        listLayout.setAdapter(adapter, true);
        listLayout.setViewEmpty(R.layout.xwc_layout_datanull);

        selectedDepartmentId = employeeData.departmentId;
        // The listener is bound only afterwards in bindListeners, so this initial check changes
        // neither the selection nor the list.
        if (selectedDepartmentId == 0) {
            noDepartmentCheckBox.setChecked(true);
        }
    }

    private void bindListeners() {
        noDepartmentCheckBox.setOnCheckedChangeListener(checkedChangeListener);
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory()
                .createTitleBar(getActivity());

        titleBar.setTitle(getString(R.string.xwc_department_belong_to));

        titleBar.rightAction = new TitleBarAction(TitleBarAction.CONFIRM);
        titleBar.rightAction.text = getString(R.string.xwc_resource_confirm);

        return titleBar;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View view, int id) {
        if (id == TitleBarAction.CONFIRM) {
            showLoadingDialog();
            // Sends whatever is selected at that moment, including the unchanged starting
            // department if the user picked nothing.
            EmployeeController.getInstance().updateDepartment(employeeData.id, selectedDepartmentId);
        }
        return super.onTitleBarNavigationButtonClick(view, id);
    }

    @Override
    public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object requestParams) {
        // Starts loading the department list; the outcome arrives in the update callbacks below.
        listLayout.refresh();
    }

    @Override
    protected void onRegisterControllerActions() {
        super.registerControllerAction(DepartmentController.getInstance(), CustomerAction.Department_getList);
        super.registerControllerAction(EmployeeController.getInstance(), CustomerAction.Employee_Update);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, ActionType actionType,
                                          ResponseData data, Bundle responseParams) {
        if (CustomerAction.Department_getList.matches(actionType)) {
            showNormalView();

            ListResponseData<DepartmentItemBean> success = (ListResponseData<DepartmentItemBean>)
                    data;
            // departmentLayout is hidden when the list is empty and shown otherwise, so it tracks
            // every result.
            if (success.getList().size() == 0) {
                departmentLayout.setVisibility(View.GONE);
            } else {
                departmentLayout.setVisibility(View.VISIBLE);
            }

            // The whole response goes to the adapter, which fills the rows through convert.
            adapter.setData((ListResponseData<DepartmentItemBean>) data);
        } else if (CustomerAction.Employee_Update.matches(actionType)) {
            showToast(getString(R.string.xwc_my_resource_update_name_success));
            finishActivity();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action, ActionType actionType,
                                       ErrorInfo error, Bundle responseParams) {
        if (CustomerAction.Department_getList.matches(actionType)) {
            // Errors go to the adapter rather than a toast.
            adapter.setError(error);
        } else if (CustomerAction.Employee_Update.matches(actionType)) {
            hideLoadingDialog();
        }
    }

    private class DepartmentAdapter extends BaseListAdapter<DepartmentItemBean> {

        public DepartmentAdapter(Context context) {
            super(context, R.layout.xwc_layout_employee_upate_department_item);
        }

        @Override
        public void onRefresh() {
            DepartmentController.getInstance().refreshDepartmentList(0);
        }

        @Override
        public void onLoadMore() {
            DepartmentController.getInstance().loadMoreDepartmentList(0);
        }

        @Override
        public void convert(ViewHolder holder, DepartmentItemBean data) {
            CheckBox checkBox = (CheckBox) holder.getView(R.id.xwc_iv_checked);
            // The listener is removed before setChecked so that a recycled row restoring its state
            // cannot change the selection. It is then put back with the row's bean as tag, so the
            // listener can read the department id.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(selectedDepartmentId == data.id);
            checkBox.setTag(data);
            checkBox.setOnCheckedChangeListener(checkedChangeListener);

            holder.setText(R.id.xwc_tv_name, TextUtils.isEmpty(data.name) ? "" : data.name);
            holder.setText(R.id.xwc_tv_department_owner_label, TextUtils.isEmpty(data.ownerName)
                    ? "" : "主管 " + data.ownerName);
            // Only the last row hides its separator; with 5 rows, that is the row at position 4.
            holder.getView(R.id.xwc_separate).setVisibility(holder.getPosition() == getCount() - 1
                    ? View.INVISIBLE : View.VISIBLE);

            TextView manangerText = (TextView) holder.getView(R.id.xwc_tv_department_owner_label);
            // The owner label is hidden for any ownerId of 0 or less, even if an ownerName was set
            // above.
            if (data.ownerId <= 0) {
                manangerText.setVisibility(View.GONE);
            } else {
                manangerText.setVisibility(View.VISIBLE);
            }
        }
    }

    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton
            .OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // 处理选中
            if (buttonView == noDepartmentCheckBox && isChecked) {
                selectedDepartmentId = 0;
                adapter.notifyDataSetChanged();
            } else if (isChecked) {
                DepartmentItemBean departmentData = (DepartmentItemBean) buttonView.getTag();
                selectedDepartmentId = departmentData.id;
                adapter.notifyDataSetChanged();
                noDepartmentCheckBox.setChecked(false);
            }
        }
    };
}
