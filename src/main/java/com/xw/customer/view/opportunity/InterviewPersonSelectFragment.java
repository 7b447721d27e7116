/*
 * Shows the employees loaded by InvitationController in a pull-to-refresh list. Tapping a row
 * makes it the only checked one, and the confirm view returns that employee's ID, name and mobile
 * to the caller as RESULT_OK extras. The adapter's row click writes selectedId, selectedName and
 * selectedMobile, which the confirm handler reads. The search icon opens an employee search
 * screen, and its result is passed straight to the caller under the same extra keys, closing this
 * screen without using the list selection.
 */
package com.xw.customer.view.opportunity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.EmployeeController;
import com.xw.customer.controller.InvitationController;
import com.xw.customer.protocolbean.employee.EmployeeItem;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.view.work.department.SelectDepartmentOwnerSearchFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 面谈纪要-面谈人员选择
 */
public class InterviewPersonSelectFragment extends BaseViewFragment implements View.OnClickListener {
    @ViewInject(id = R.id.pull_interview_person_select)
    private PullToRefreshLayout refreshLayout;

    @ViewInject(id = R.id.tv_interview_person_select_confirm)
    private TextView confirmView;

    private InterviewPersonSelectFragment.EmployeeAdapter adapter;

    /**
     * Defaults are 0 and empty strings, so confirming before tapping any row returns those values.
     */
    private int selectedId;
    private String selectedName = "", selectedMobile = "";

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        View layoutView = inflater.inflate(
                R.layout.xwc_frag_interview_person_select, null);
        initViews(layoutView);
        initAdapter();
        bindListeners();
        return layoutView;
    }

    @Override
    protected void onRegisterControllerActions() {
        super.registerControllerAction(InvitationController.getInstance(), ActionType.Employee_My_Managed_List);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction actionId, com.xw.fwcore.interfaces.ActionType subActionId, ResponseData responseData, Bundle supplementParam) {
        hideLoadingDialog();

        // Employee_My_Managed_List is the only action registered here, so the response is cast to
        // a list without checking the action.
        ListResponseData data = (ListResponseData) responseData;
        adapter.setData(data);

        showNormalView();
    }

    @Override
    public void updateViewWithFailData(RequestAction actionId, com.xw.fwcore.interfaces.ActionType subActionId, ErrorInfo errorInfo, Bundle supplementParam) {
        hideLoadingDialog();

        if (ActionType.Employee_My_Managed_List.matches(subActionId)) {
            // The adapter and the page both switch to their error state.
            adapter.setError(errorInfo);
            showErrorView(errorInfo);
        }
    }

    @Override
    public void onViewCreatedComplete(View layoutView, Bundle savedInstanceState, Object viewData) {
        // The first page is requested here, and its rows arrive through updateViewWithSuccessData.
        showLoadingView();
        InvitationController.getInstance().loadEmployees();
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBarData = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(), R.string.xwc_resource_confirm);
        titleBarData.setTitle(R.string.xwc_interview_person_select);
        // The custom id 1001 marks the search icon and is matched in
        // onTitleBarNavigationButtonClick.
        titleBarData.rightAction = new TitleBarAction(1001);
        titleBarData.rightAction.iconResId = R.drawable.xwc_title_search;
        return titleBarData;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View v, int actionId) {
        boolean handle = true;
        if (actionId == 1001) {

            // The search screen's result comes back in onActivityResult under
            // REQUEST_CODE_EMPLOYEE_SEARCH.
            EmployeeController.getInstance().startSearchForResult(this, SelectDepartmentOwnerSearchFragment.class.getName(), ExtraKeys.REQUEST_CODE_EMPLOYEE_SEARCH);

        } else {
            handle = super.onTitleBarNavigationButtonClick(v, actionId);
        }
        return handle;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ExtraKeys.REQUEST_CODE_EMPLOYEE_SEARCH) {
            if (resultCode == Activity.RESULT_OK && data != null) {

                // These locals shadow the fields, so a search result is forwarded as it is and the
                // list selection stays unchanged.
                int selectedId = data.getIntExtra("ID", 0);
                String selectedName = data.getStringExtra(ExtraKeys.EXTRA_NAME);
                String selectedMobile = data.getStringExtra(ExtraKeys.EXTRA_MOBILE);

                Intent intent = new Intent();
                intent.putExtra("ID", selectedId);
                intent.putExtra(ExtraKeys.EXTRA_NAME, selectedName);
                intent.putExtra(ExtraKeys.EXTRA_MOBILE, selectedMobile);
                getActivity().setResult(Activity.RESULT_OK, intent);
                finishActivity();
            }
        }
    }


    private void initViews(View layoutView) {
        ViewInjector.inject(this, layoutView);
    }

    private void initAdapter() {
        adapter = new InterviewPersonSelectFragment.EmployeeAdapter(getActivity(), R.layout.xwc_frag_interview_person_select_item);
        refreshLayout.setAdapter(adapter, true);
        // Sets the layouts refreshLayout shows for an empty list and for a load error.
        refreshLayout.setViewEmpty(R.layout.xwc_layout_expend_datanull);
        refreshLayout.setViewError(R.layout.xwc_layout_expend_error);
    }

    private void bindListeners() {
        confirmView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_interview_person_select_confirm:
                Intent intent = new Intent();
                intent.putExtra("ID", selectedId);
                intent.putExtra(ExtraKeys.EXTRA_NAME, selectedName);
                intent.putExtra(ExtraKeys.EXTRA_MOBILE, selectedMobile);
                getActivity().setResult(Activity.RESULT_OK, intent);
                finishActivity();
                break;
        }
    }

    private class EmployeeAdapter extends BaseListAdapter<EmployeeItem> {

        public EmployeeAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void onRefresh() {
            // Refresh requests the first page again through the same controller call used on open.
            InvitationController.getInstance().loadEmployees();

        }

        @Override
        public void onLoadMore() {
            // Requests the next page of employees.
            InvitationController.getInstance().loadMoreEmployees();
        }

        @Override
        public void convert(final ViewHolder holder, EmployeeItem item) {
            if (item != null) {
                holder.setText(R.id.tv_select_item_title, item.nickname);
                holder.setText(R.id.tv_select_item_address, item.departmentName);
                holder.setText(R.id.tv_select_item_phone, item.mobile);
                ((CheckBox) holder.getView(R.id.cb_select_item)).setChecked(item.isCheck);
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Walks every item and checks only the one at the tapped position while
                        // clearing the rest, giving single selection; tapping the same row again
                        // keeps it selected.
                        for (int i = 0; i < getItems().size(); i++) {
                            EmployeeItem listItem = getItems().get(i);
                            if (holder.getPosition() == i) {

                                selectedName = listItem.nickname;
                                selectedMobile = listItem.mobile;
                                selectedId = listItem.id;
                                listItem.isCheck = true;
                            } else {
                                listItem.isCheck = false;
                            }
                        }

                        // Redraws the rows so the checkboxes show the new isCheck values.
                        notifyDataSetChanged();
                    }
                });
            }
        }

    }
}
