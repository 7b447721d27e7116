/*
 * Lists the departments for mDepartmentId in a pull-to-refresh list, lets the user check one, and
 * returns its id and name when the title bar's right button is pressed. Before each request the
 * adapter sets mShowUnassigned, and the reply handler reads that flag to put a placeholder row
 * with id 0 at the top of refreshed results only. On the first successful reply, the row whose id
 * matches parentDepartmentId is preselected, and later replies leave the user's choice alone.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.util.Logger;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.DepartmentController;
import com.xw.customer.protocolbean.department.DepartmentItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;

import java.util.List;

/**
 * 所在部门选择
 */
public class SelectDepartmentFragment extends BaseViewFragment implements AdapterView.OnItemClickListener {

    protected Activity mAdvantageActivity = null;
    /**
     * Sent to both the refresh and the load-more call; Bundle.getInt gives 0 when the param is
     * missing.
     */
    private int mDepartmentId;
    /**
     * Id to preselect, with -1 meaning none; it is set back to -1 after the first successful
     * reply.
     */
    private int mParentDepartmentId = -1;
    /**
     * Written by the adapter just before each request and read when the reply arrives: true after
     * onRefresh, false after onLoadMore.
     */
    private boolean mShowUnassigned = false;

    /**
     * Assigned only by ViewInjector.inject in initView, so it is null until that call has run.
     */
    @ViewInject(id = R.id.xwc_ptrl_list)
    private PullToRefreshLayout mPullToRefreshLayout;
    private DepartmentListAdapter mAdapter;
    private DepartmentItemBean mSelectedItem;

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(R.string.xwc_department_belong_to);
        return titleBar;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View v, int which) {
        // Only the right button returns the selection; other buttons go to the base class. True is
        // returned when this method handled the click.
        if (which == TitleBarAction.RIGHT_BUTTON) {
            Logger.e("确定");
            // The placeholder row has id 0 and passes this check, so choosing it returns ID 0.
            if (mSelectedItem != null && mSelectedItem.id >= 0) {
                Intent intent = new Intent();
                intent.putExtra("ID", mSelectedItem.id);
                intent.putExtra(ExtraKeys.EXTRA_NAME, mSelectedItem.name);
                getActivity().setResult(Activity.RESULT_OK, intent);
                finishActivity();
            } else {
                showToast(R.string.xwc_choose_industry_hint);
            }
        } else {
            return super.onTitleBarNavigationButtonClick(v, which);
        }
        return true;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_department_select, null);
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
        // Injection has to come before the lines below, because they use the injected
        // mPullToRefreshLayout.
        ViewInjector.inject(this, view);
        mAdapter = new DepartmentListAdapter(mAdvantageActivity);
        mPullToRefreshLayout.setViewEmpty(R.layout.xwc_layout_datanull);
        mPullToRefreshLayout.setViewError(R.layout.xwc_layout_expend_error);
        mPullToRefreshLayout.setAdapter(mAdapter, true);
    }

    /**
     * 初始化Data
     */
    private void initData() {
        Bundle params = getActivityParamBundle();
        if (params != null) {
            mDepartmentId = params.getInt("departmentId");
            // Defaults to -1 so a missing param preselects nothing, unlike departmentId, which
            // defaults to 0.
            mParentDepartmentId = params.getInt("parentDepartmentId", -1);
        }
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        mPullToRefreshLayout.setOnItemClickListener(this);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object restoreData) {
        pullToRefreshLayout();
    }

    @Override
    protected void onRegisterControllerActions() {
        registerControllerAction(DepartmentController.getInstance(), ActionType.Department_getList);
    }

    /**
     * 手动进行第一次刷新
     */
    public void pullToRefreshLayout() {
        if (mPullToRefreshLayout != null)
            mPullToRefreshLayout.refresh();
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType, ResponseData result, Bundle extendData) {
        // Only the action is checked here; unlike the other fragments, no TYPE extra is compared.
        // The result must be a ListResponseData for the cast.
        if (ActionType.Department_getList.equals(actionType) && result instanceof ResponseData) {
            com.xw.fwcore.model.ListResponseData responseData = (com.xw.fwcore.model.ListResponseData) result;
            List<DepartmentItemBean> items = responseData.getList();

            // Inserts into the response's own list. Example: a refresh reply of [Sales 5, Ops 7]
            // becomes [placeholder 0, Sales 5, Ops 7].
            if (mShowUnassigned) {
                DepartmentItemBean unassigned = new DepartmentItemBean();
                unassigned.id = 0;
                unassigned.name = "不分配部门";
                items.add(0, unassigned);
            }

            // With mParentDepartmentId 7 and the list above, Ops becomes selected. The id is
            // cleared even when no row matches, so no later page preselects anything.
            if (mParentDepartmentId >= 0) {
                for (DepartmentItemBean item : items) {
                    if (item != null && item.id == mParentDepartmentId) {//第一次加载部门ID
                        mSelectedItem = item;
                        break;
                    }
                }
                mParentDepartmentId = -1;
            }
            mAdapter.setData(responseData);
            showNormalView();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error, Bundle extendData) {
        if (ActionType.Department_getList.equals(actionType)) {
            // Failures replace the content with the error view rather than reporting through the
            // adapter.
            showErrorView(error);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id serves as the adapter index; negative ids are ignored.
        if (id >= 0) {
            mSelectedItem = mAdapter.getItem((int) id);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 描述:部门列表Adapter
     */
    class DepartmentListAdapter extends BaseListAdapter<DepartmentItemBean> {

        public DepartmentListAdapter(Context context) {
            super(context, R.layout.xwc_layout_select_department_list_item);
        }

        @Override
        public void onRefresh() {
            // The flag is set before the call so it is already in place when the reply is handled.
            mShowUnassigned = true;
            DepartmentController.getInstance().refreshDepartmentList(mDepartmentId);
        }

        @Override
        public void onLoadMore() {
            mShowUnassigned = false;
            DepartmentController.getInstance().loadMoreDepartmentList(mDepartmentId);
        }

        @Override
        public void convert(ViewHolder viewHolder, DepartmentItemBean itemData) {
            ImageView noView = (ImageView) viewHolder.getView(R.id.xwc_iv_checked);
            // Compared by id, so the placeholder (id 0) is checked when it is the selection.
            if (mSelectedItem != null && mSelectedItem.id == itemData.id) {
                noView.setBackgroundResource(R.drawable.xwc_ic_check_red_48);
            } else {
                noView.setBackgroundResource(R.drawable.xwc_ic_check_red_48_normal);
            }

            viewHolder.setText(R.id.xwc_tv_name, TextUtils.isEmpty(itemData.name) ? "" : itemData.name);
            viewHolder.setText(R.id.xwc_tv_department_owner_label, TextUtils.isEmpty(itemData.ownerName) ? "" : "主管 " + itemData.ownerName);
            // The last row's separator is made INVISIBLE rather than GONE, so the row keeps its
            // height.
            viewHolder.getView(R.id.xwc_separate).setVisibility(viewHolder.getPosition() == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);

            TextView ownerLabel = (TextView) viewHolder.getView(R.id.xwc_tv_department_owner_label);
            // The owner label is shown only when ownerId is positive, whatever text was set on it
            // above.
            if (itemData.ownerId <= 0) {
                ownerLabel.setVisibility(View.GONE);
            } else {
                ownerLabel.setVisibility(View.VISIBLE);
            }
        }
    }
}
