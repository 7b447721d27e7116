/*
 * Single-choice department picker that loads the tree one level at a time. It either returns the
 * chosen department to the calling activity or, when a userId was passed, saves it as that
 * employee's department. The first getMyChildList call loads the children of the starting
 * department; for the root (0) it also adds a synthetic "no department" row with id -1. Expanding
 * an uncached node stores it in expandingItem, switches departmentId and requests that node's
 * children with the same loadTag; the success handler installs nodes only if departmentId still
 * matches, then finishes the pending expansion. Submit and the search page's result end either in
 * EmployeeController.updateDepartment, whose success closes the page, or in setResult followed by
 * finish.
 */
package com.xw.customer.view.work.department;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.util.DensityUtil;
import com.xw.base.util.Logger;
import com.xw.base.view.ToastManager;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.round.RoundTextView;
import com.xw.customer.R;
import com.xw.customer.constants.CustomerActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.DepartmentController;
import com.xw.customer.controller.EmployeeController;
import com.xw.customer.controller.UserController;
import com.xw.customer.protocolbean.department.DepartmentItemBean;
import com.xw.customer.ui.widget.tree.CheckableTreeAdapter;
import com.xw.customer.ui.widget.tree.TreeNode;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择部门页
 *
 */
public class NewSelectDepartmentFragment extends BaseViewFragment implements OnClickListener {
    /** 用户ID **/
    private int userId;

    /**
     * Host activity, reset from getActivity() in both initViews and initData.
     */
    protected Activity activity = null;

    /**
     * Search action taken off the title bar in onCreateTitleBar; initData puts it back only when
     * the picker starts at the root (departmentId 0).
     */
    private TitleBarAction searchButtonItem;

    /**
     * Kept so initData can swap the right action and refresh the bar; initData dereferences it, so
     * this page relies on onCreateTitleBar being called before onCreateContentView.
     */
    private TitleBar2 titleBar;

    @Override
    public TitleBar2 onCreateTitleBar() {
        // The factory receives the search label, but the text is blanked below, so the action
        // shows only the search icon.
        titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(), R.string.xwc_search);
        titleBar.setTitle(R.string.xwc_department_belong_to);
        titleBar.rightAction.iconResId = R.drawable.xwc_title_search;
        titleBar.rightAction.text = "";
        searchButtonItem = titleBar.rightAction;
        // Cleared so the bar has no right action until initData decides from departmentId; with no
        // parameter bundle, it stays absent.
        titleBar.rightAction = null;
        return titleBar;
    }

    /**
     * Null until ViewInjector.inject runs in initViews.
     */
    @ViewInject(R.id.xwc_ptrl_list)
    private ListView listView;

    /** 列表适配器 **/
    private SelectDepartmentAdapter adapter;

    /**
     * Its clicks are routed to this fragment's onClick by bindEvents.
     */
    @ViewInject(R.id.btn_submit)
    private Button submitButton;

    // 当前加载的部门ID
    private int departmentId = 0;

    // 初始部门ID
    private int currentDepartmentId;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews runs first because it injects submitButton, which bindEvents uses.
        View retValue = inflater.inflate(R.layout.xwc_frag_new_select_department, null);
        initViews(retValue);
        initData();
        bindEvents();

        return retValue;
    }

    /**
     * 初始化View
     */
    private void initViews(View view) {
        activity = getActivity();
        ViewInjector.inject(this, view);

        // Starts empty; nodes arrive through setNodes in the success handler.
        adapter = new SelectDepartmentAdapter(activity, listView, new ArrayList<TreeNode>());

        View emptyView = View.inflate(activity, R.layout.xwc_layout_datanull, null);
        setCustomerEmptyView(emptyView);

        listView.setAdapter(adapter);
    }

    /** 远程请求Tag **/
    private String loadTag;

    /** 点击展开的部门 **/
    private TreeNode expandingItem;
    /** 当前操作的列表位置 **/
    private int selectedItemId;

    // 每个层级的缩进
    private int indentWidth;

    /**
     * 初始化数据
     */
    private void initData() {
        activity = getActivity();
        Bundle bundle = getActivityParamBundle();
        if (bundle != null) {
            // departmentId is the department whose children load first, where 0 means the root
            // list; it changes later as nodes are expanded.
            departmentId = bundle.getInt("departmentId");
            // userId defaults to 0, which makes submit return a result instead of updating an
            // employee.
            userId = bundle.getInt("userId", 0);
            // Search is offered only when starting from the root list.
            if (departmentId == 0) {
                titleBar.rightAction = searchButtonItem;
            } else {
                titleBar.rightAction = null;
            }
            // currentDepartmentId keeps the starting department, since departmentId changes on
            // expansion.
            currentDepartmentId = departmentId;
            refreshTitleBar(titleBar);
        }
        // Fixed for the page's lifetime. Starting at 0 gives "NewSelectDepartmentFragment_0", and
        // every later child request, including those for expanded nodes, reuses it.
        loadTag = NewSelectDepartmentFragment.class.getSimpleName() + "_" + currentDepartmentId;
        Drawable expandDrawable = getResources().getDrawable(R.drawable.xwc_ic_plus);
        // One indent step is the plus icon's width plus a 5dp gap; bindNode pads each row by
        // (level + 1) steps.
        indentWidth = expandDrawable.getIntrinsicWidth() + DensityUtil.dp2px(5F);
    }

    /**
     * Bean of the department whose checkbox was clicked last; it is null until the first click,
     * and submit will not proceed while it is null.
     */
    private DepartmentItemBean selectedDepartment;

    /**
     * 绑定事件
     */
    private void bindEvents() {
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object restoreObj) {
        // First load: children of the starting department, tagged with loadTag.
        showLoadingView();
        // 部门下载
        DepartmentController.getInstance().getMyChildList(departmentId, loadTag);
    }

    @Override
    protected void onRegisterControllerActions() {
        registerControllerAction(DepartmentController.getInstance(), CustomerActionType.Department_getMyChildList);
        /** 员工更新事件 **/
        registerControllerAction(EmployeeController.getInstance(), CustomerActionType.Employee_Update);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, ActionType actionType, ResponseData responseData, Bundle customData) {
        if (CustomerActionType.Department_getMyChildList.equals(actionType)) {
            String returnTag = customData.getString("tag");
            // Department whose children this response holds; getInt gives 0 if the key is missing,
            // which is then handled as a root load.
            int tDepartmentId = customData.getInt("departmentId");

            // Responses with another tag are ignored entirely, including the loading state.
            if (loadTag.equals(returnTag)) {
                List<DepartmentItemBean> beans = ((ListResponseData) responseData).getList();
                List<TreeNode> treeNodes = new ArrayList<>();
                for (int i = 0, size = beans.size(); i < size; i++) {
                    DepartmentItemBean bean = beans.get(i);
                    // 加盟店仅在权限表包含1109时可选
                    if (bean.ownerType == 3
                            && !UserController.getInstance().getUserInfo().getPermissions().containsKey(1109)) {
                        //do nothing
                    } else {
                        // Beans with ownerType 3 are skipped unless the current user's permission
                        // map has key 1109; every other bean becomes a node keyed by its id under
                        // its parentId.
                        treeNodes.add(new TreeNode(Integer.valueOf(bean.id), Integer.valueOf(bean.parentId), bean.name, bean));
                    }
                }
                // 加载根部门时
                if (tDepartmentId == 0) {
                    // 添加不分配部门选项
                    DepartmentItemBean bean = new DepartmentItemBean();
                    bean.id = -1;
                    bean.name = "不分配部门";
                    // Synthetic row inserted first, with id -1 and parent 0; submit maps -1 to
                    // department id 0.
                    treeNodes.add(0, new TreeNode(Integer.valueOf(bean.id), Integer.valueOf(0), bean.name, bean));
                }
                // Only the answer for the most recently requested department is installed. For
                // example, expanding 12 and then 15 before 12 answers sets departmentId to 15, so
                // the answer for 12 is dropped, yet it still hides the dialog.
                if (departmentId == tDepartmentId) {
                    adapter.setNodes(treeNodes);
                    if (expandingItem != null) {
                        // Completes the click that started this load by expanding the row position
                        // saved in selectedItemId, then clears the pending node.
                        adapter.expandOrCollapse(selectedItemId);
                        expandingItem =null;
                    }
                }
                hideLoadingDialog();
                showNormalView();
            }
        } else if (CustomerActionType.Employee_Update.matches(actionType)) {
            // A successful employee update, started from submit or from a search result, closes
            // the page.
            showToast(getString(R.string.xwc_my_resource_update_name_success));
            finishActivity();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, ActionType actionType, ErrorInfo error, Bundle customData) {
        if (CustomerActionType.Department_getMyChildList.equals(actionType)) {
            String returnTag = customData.getString("tag");
            if (loadTag.equals(returnTag)) {
                showNormalView();
                hideLoadingDialog();
                showToast(error.getMessage());
            }
        } else if (CustomerActionType.Employee_Update.matches(actionType)) {
            // On update failure, the page stays open with the current selection.
            hideLoadingDialog();
            ToastManager.getInstance().show(error.getMessage());
        }
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View v, int positionOfMenuItem) {
        if (positionOfMenuItem == TitleBarAction.RIGHT_BUTTON) {
            // Search results come back with RequestCodes.SELECT_DEPARTMENT, the code
            // onActivityResult checks.
            DepartmentController.getInstance().openFragmentForResult(this, NewSelectDepartmentSearchFragment.class.getName(), RequestCodes.SELECT_DEPARTMENT);
        }
        return super.onTitleBarNavigationButtonClick(v, positionOfMenuItem);
    }

    @Override
    public void onClick(View v) {
        if (R.id.btn_submit == v.getId()) { // 确定按钮
            // Nothing chosen yet, so only a hint is shown.
            if (selectedDepartment == null) {
                showToast(R.string.xwc_choose_industry_hint);
            } else {
                if (userId > 0) {
                    // With a positive userId, the choice is saved for that employee, with -1 sent
                    // as 0: picking "不分配部门" sends department 0. The page closes in the
                    // Employee_Update success handler.
                    EmployeeController.getInstance().updateDepartment(userId, selectedDepartment.id == -1 ? 0 : selectedDepartment.id);
                } else {
                    Intent intent = new Intent();
                    // Otherwise, the id (-1 mapped to 0) and the name go back to the caller with
                    // RESULT_OK.
                    intent.putExtra("ID", selectedDepartment.id == -1 ? 0 : selectedDepartment.id);
                    intent.putExtra(ExtraKeys.EXTRA_NAME, selectedDepartment.name);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    finishActivity();
                }
            }
        }
    }

    /**
     * 部门列表适配器
     *
     */
    class SelectDepartmentAdapter extends CheckableTreeAdapter {

        /**
         * 构造
         *
         * @param context 上下文对象
         * @param listView 数据ListView
         * @param objects 树节点集合
         */
        public SelectDepartmentAdapter(Context context, ListView listView, List<TreeNode> objects) {
            // Passes the row layout, the ListView and the minus/plus icons for the expanded and
            // collapsed states to the checkable tree adapter.
            super(context, R.layout.xwc_layout_new_sel_department_tree_node_item, listView, objects, 0, R.drawable.xwc_ic_minus, R.drawable.xwc_ic_plus);
        }

        @Override
        public void bindNode(final ViewHolder holder, final TreeNode node) {
            LinearLayout expandLinear = (LinearLayout) holder.getView(R.id.ll_expand);
            final ImageView expandImage = (ImageView) holder.getView(R.id.iv_expand);
            RoundTextView departmentType = (RoundTextView) holder.getView(R.id.tv_department_type);
            TextView departmentName = (TextView) holder.getView(R.id.tv_name);
            TextView departmentOwner = (TextView) holder.getView(R.id.tv_department_manager);
            TextView invisiblePositionText = (TextView) holder.getView(R.id.tv_invisible_position);
            LinearLayout contentLinear = (LinearLayout) holder.getView(R.id.ll_content);
            final CheckBox checkInImg = (CheckBox) holder.getView(R.id.iv_check);


            final DepartmentItemBean bean = (DepartmentItemBean) node.data;
            // The expander shows for a bean flagged hasChild or a node that already has children;
            // minus marks an expanded node and plus a collapsed one.
            if (bean.hasChild || node.isParent()) {
                if (node.isExpanded()) {
                    expandImage.setImageResource(R.drawable.xwc_ic_minus);
                } else {
                    expandImage.setImageResource(R.drawable.xwc_ic_plus);
                }
                expandImage.setVisibility(View.VISIBLE);
            } else {
                expandImage.setVisibility(View.GONE);
            }

            // 部门类型：直营店:红色 加盟店:绿色 其他类型不显示
            if (bean.ownerType == 2) { // 直营店
                departmentType.setVisibility(View.VISIBLE);
                departmentType.setText("直营店");
                departmentType.getDelegate().setStrokeColor(Color.parseColor("#ff3a55"));
                departmentType.setTextColor(Color.parseColor("#ff3a55"));
            } else if (bean.ownerType == 3) { // 加盟店
                departmentType.setVisibility(View.VISIBLE);
                departmentType.setText("加盟店");
                departmentType.getDelegate().setStrokeColor(Color.parseColor("#28d378"));
                departmentType.setTextColor(Color.parseColor("#28d378"));
            } else { // 其他类型
                departmentType.setVisibility(View.GONE);
                departmentType.setText("");
            }

            // 部门名称
            departmentName.setText(TextUtils.isEmpty(bean.name) ? "" : bean.name);

            // 部门主管
            if (bean.id == -1) { // 不分配部门
                // The id -1 row swaps the owner line for the tv_invisible_position text; every
                // other row shows the owner line instead.
                departmentOwner.setVisibility(View.GONE);
                invisiblePositionText.setVisibility(View.VISIBLE);
            } else {
                departmentOwner.setVisibility(View.VISIBLE);
                invisiblePositionText.setVisibility(View.GONE);
            }
            // An empty ownerName falls back to the no-owner string; otherwise the text is "主管 "
            // followed by the name.
            departmentOwner.setText(TextUtils.isEmpty(bean.ownerName) ? context.getString(R.string.xwc_department_no_owner) : "主管 " + bean.ownerName);

            expandLinear.setPadding((node.getLevel() + 1) * indentWidth, 0, 0, 0);
            expandLinear.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // selectedItemId keeps this row's adapter position so an asynchronous load can
                    // expand the same row later.
                    listView.requestLayout();
                    selectedItemId = holder.getPosition();
                    // 如果已经展开
                    if (node.isExpanded()) {
                        adapter.expandOrCollapse(selectedItemId);
                    } else { // 展开树节点
                        // Only nodes flagged hasChild or already holding children can expand; a
                        // tap on a leaf returns without any change.
                        if (bean.hasChild) {

                        } else if (node.isParent()) {

                        } else {
                            return;
                        }

                        // With no children cached, the node is remembered, departmentId switches
                        // to this department and its children are requested; the success handler
                        // installs them and expands selectedItemId. A node that already holds
                        // children expands at once without a request.
                        if (node.getChildren().size() == 0) { // 未缓存数据,进行数据获取
                            expandingItem = node;
                            // 显示加载对话框
                            showLoadingDialog();
                            // 当前部门ID
                            departmentId = bean.id;
                            // 查询部门
                            DepartmentController.getInstance().getMyChildList(departmentId, loadTag);
                        } else {
                            adapter.expandOrCollapse(selectedItemId);
                        }
                    }
                }
            });

            // 单选
            checkInImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 设置所有的checkbox为false
                    if (allNodes != null) {
                        // Unchecks every node first, so at most one node stays checked.
                        for (int i = 0, size = allNodes.size(); i < size; i++) {
                            allNodes.get(i).setChecked(false);
                        }
                    }

                    // 被点击到的Node要设为选中
                    node.setChecked(checkInImg.isChecked());
                    // 选择的部门选项
                    selectedDepartment = bean;
                    // 刷新列表
                    notifyDataSetChanged();
                }
            });

            contentLinear.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the row body acts as a checkbox tap.
                    checkInImg.performClick();
                }
            });

            // 选中状态
            if (node.isChecked()) {
                // The check state comes only from the node and is set on both branches because
                // rows are recycled.
                checkInImg.setChecked(true);
            } else {
                checkInImg.setChecked(false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodes.SELECT_DEPARTMENT) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // With a non-zero userId, the searched department ID (0 when missing) is saved
                    // for that employee; otherwise, the ID and name are passed back to the caller.
                    if (userId != 0) {
                        int newDepartmentId = data.getIntExtra("ID", 0);
                        EmployeeController.getInstance().updateDepartment(userId, newDepartmentId);
                    } else {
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
    }
}
