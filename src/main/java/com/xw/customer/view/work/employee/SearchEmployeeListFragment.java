/*
 * Lists managed employees by keyword so the user can pick one and hand it back to the calling
 * activity. The adapter's onRefresh and onLoadMore send the current keyword to EmployeeController.
 * Employee_My_Managed_List results fill the adapter or set its error state. Tapping a row puts the
 * chosen employee into a result intent and closes the host activity. The keyword starts null and
 * changes only when setKey receives non-empty text.
 */
package com.xw.customer.view.work.employee;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xw.base.view.ToastManager;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.CircleImageView;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.EmployeeController;
import com.xw.customer.protocolbean.employee.EmployeeItem;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.view.common.ISearchList;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.interfaces.RequestAction;

public class SearchEmployeeListFragment extends BaseViewFragment implements ISearchList {

    private Activity mAdvantageActivity;
    private PullToRefreshLayout mPullToRefreshLayout;

    private SearchEmployeeListAdapter mAdapter;

    /**
     * Null until setKey gets non-empty text; it is passed unchanged to both list requests.
     */
    private String keyword;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_list,null);
        initView(view);

        return view;
    }

    private void initView(View view) {
        mAdvantageActivity = getActivity();
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.xwc_list);

        mAdapter = new SearchEmployeeListAdapter(mAdvantageActivity);
        mPullToRefreshLayout.setViewEmpty(R.layout.xwc_layout_datanull);
        mPullToRefreshLayout.setViewError(R.layout.xwc_layout_expend_error);
        mPullToRefreshLayout.setAdapter(mAdapter, true);
    }

    @Override
    protected void onRegisterControllerActions() {
        // Only this action reaches the update callbacks below.
        registerControllerAction(EmployeeController.getInstance(), ActionType.Employee_My_Managed_List);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object extra) {

        // The first load runs with whatever keyword is set at that moment, null if setKey has not
        // yet been called.
        pullToRefreshLayout();

    }

    @Override
    public void setKey(String key) {
        // An empty key keeps the previous keyword and only reloads.
        if (!TextUtils.isEmpty(key)) {
            ToastManager.getInstance().show("搜索" + key);
            this.keyword = key;
            pullToRefreshLayout();
        } else {
            pullToRefreshLayout();
        }
    }

    @Override
    public void updateViewWithSuccessData(RequestAction request, com.xw.fwcore.interfaces.ActionType actionType,
                                          ResponseData response, Bundle originalRequestExtra) {

        if (ActionType.Employee_My_Managed_List.equals(actionType)) {
            // Passes for any non-null response, since the parameter already has this type.
            if (response instanceof com.xw.fwcore.interfaces.ResponseData) {
                mAdapter.setData(response);
                showNormalView();
            }
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType,
                                       ErrorInfo error, Bundle originalRequestExtra) {
        if (ActionType.Employee_My_Managed_List.equals(actionType)) {
            // A failed list request hands its error to the adapter; other actions are ignored.
            mAdapter.setError(error);
        }

    }


    public void pullToRefreshLayout() {
        // setKey can arrive before onCreateContentView has created the list, so a null layout
        // skips the refresh.
        if (mPullToRefreshLayout != null) {
            mPullToRefreshLayout.refresh();
        }
    }

    /**
     * Paging is by keyword only; there are no filter fields here.
     */
    class SearchEmployeeListAdapter extends com.xw.common.adapter.BaseListAdapter<EmployeeItem> {
        public SearchEmployeeListAdapter(Context context) {
            super(context, R.layout.xwc_layout_employee_my_managed_list_item);
        }

        @Override
        public void onRefresh() {
            EmployeeController.getInstance().requestEmployeeList(keyword);
        }

        @Override
        public void onLoadMore() {
            EmployeeController.getInstance().requestMoreEmployeeList(keyword);
        }

        @Override
        public void convert(com.xw.base.adapter.ViewHolder viewHolder, EmployeeItem item) {
            CircleImageView imageView = (CircleImageView) viewHolder.getView(R.id.xwc_civ_avatar);
            com.xw.base.component.image.ImageLoader m_iImageLoader = ServiceLocator.getInstance().getImageLoader();
            // An empty avatar URL is passed as "" and the default head drawable is used.
            m_iImageLoader.displayImage(imageView, TextUtils.isEmpty(item.avatarUrl) ? "" : item.avatarUrl, R.drawable.xwc_ic_head);

            viewHolder.setText(R.id.xwc_tv_user_name, TextUtils.isEmpty(item.nickname) ? "" : item.nickname);
            viewHolder.setText(R.id.xwc_tv_mobile, TextUtils.isEmpty(item.mobile) ? "" : item.mobile);
            CallPhoneButton btnPhone = (CallPhoneButton) viewHolder.getView(R.id.xwc_btn_phone);
            btnPhone.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xwc_ic_callphone, 0, 0, 0);
            btnPhone.setNameAndNumber(item.nickname, item.mobile);
            // The phone button gets its icon, name and number but is always hidden, so rows show
            // no call button.
            btnPhone.setVisibility(View.GONE);
            // Rows without a department show the "no department" string instead.
            viewHolder.setText(R.id.xwc_tv_department, TextUtils.isEmpty(item.departmentName) ? context.getString(R.string.xwc_department_no) : item.departmentName);

            // The item is stored under xw_data_item so the shared row listener can read it back
            // from the tapped view.
            viewHolder.getConvertView().setTag(R.id.xw_data_item, item);
            viewHolder.getConvertView().setOnClickListener(mOnClickListener);
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The caller reads these extras: the nickname, the userId under "id", "mobile", and
            // the whole item under "key_data". RESULT_EMPLOYEE_SELECTED is passed as the result code.
            EmployeeItem item = (EmployeeItem) v.getTag(R.id.xw_data_item);
            Intent intent = new Intent();
            intent.putExtra(BundleKeys.NICKNAME, item.nickname);
            intent.putExtra("id", item.userId);
            intent.putExtra("mobile", item.mobile);
            intent.putExtra("key_data", item);

            getActivity().setResult(RequestCodes.RESULT_EMPLOYEE_SELECTED, intent);
            // Closing after setResult hands the selection to the caller's activity result.
            finishActivity();
        }
    };

}
