/*
 * Shows the whole department tree with checkboxes so an employee's authorized departments can be
 * picked, with the departments already granted pre-checked. After the view is built,
 * onViewCreatedComplete asks AuthorizationItemController for the employee's granted departments.
 * That success handler stores them in selectedDepartments, keyed by id, and only then requests the
 * full department list, so the two loads always run in that order. The full list, filtered by
 * loadTag, becomes tree nodes in AuthRangeAdapter, whose rows read selectedDepartments to show
 * their checks. getSelectedDepartments merges the tree's checked nodes with that map to produce
 * the final choice.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.util.DensityUtil;
import com.xw.base.util.Logger;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.widget.round.RoundTextView;
import com.xw.customer.R;
import com.xw.customer.constants.CustomerActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.AuthorizationItemController;
import com.xw.customer.controller.DepartmentController;
import com.xw.customer.controller.EmployeeController;
import com.xw.customer.protocolbean.department.DepartmentItemBean;
import com.xw.customer.ui.widget.tree.TreeAdapter;
import com.xw.customer.ui.widget.tree.TreeNode;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择授权范围页
 *
 */
public class NewSelectDepartmentAuthRangeFragment extends BaseViewFragment implements OnClickListener {

    /**
     * Host activity, reset from getActivity() at the start of both initViews and initData; the
     * adapter and the empty view are built with it.
     */
    protected Activity activity = null;

    /** 员工ID **/
    private int employeeId;

    // 初始部门ID
    private int initialDepartmentId;
    // 点击展开的列表位置
    private int checkedDepartmentId;
    // 每个层级的缩进
    private int indentWidth;
    /** 远程请求Tag **/
    private String loadTag;

    /**
     * Tree adapter over all departments; it is created empty in initViews and filled only when the
     * full department list arrives with a matching tag.
     */
    private AuthRangeAdapter adapter;

    /**
     * Null until ViewInjector.inject runs in initViews; the adapter is attached to it right after
     * injection.
     */
    @ViewInject(R.id.xwc_ptrl_list)
    private ListView listView;

    private int rootId = 0;

    // 当前部门ID
    private int departmentId = 0;

    /**
     * Departments already granted to the employee, keyed by department id and rebuilt on each
     * successful granted-list response. The LinkedHashMap keeps the server's order, which
     * getSelectedDepartments preserves when it appends these entries. A row whose bean id is a key
     * here shows checked even when its node is not, and the map is handed to iterativeSetChecked
     * on each checkbox click.
     */
    private HashMap<Integer, DepartmentItemBean> selectedDepartments = new LinkedHashMap<>();

    private boolean pendingRefresh = false;

    /**
     * 构造
     *
     * @param employeeId 员工ID
     */
    public static NewSelectDepartmentAuthRangeFragment newInstance(int employeeId) {
        // Stores the employee id in the fragment arguments under "employeeId", so onCreate can
        // read it back even when the framework recreates the fragment.
        NewSelectDepartmentAuthRangeFragment fragment = new NewSelectDepartmentAuthRangeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("employeeId", employeeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Without arguments, employeeId stays 0, and the granted-department request is sent for id
        // 0.
        if (arguments != null) {
            employeeId = arguments.getInt("employeeId");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews runs first because it injects listView and attaches the adapter that later
        // callbacks fill.
        View view = inflater.inflate(R.layout.xwc_frag_new_select_department_auth_range, null);
        initViews(view);
        initData();
        initEvents();

        return view;
    }

    /**
     * 初始化UI
     */
    private void initViews(View view) {
        activity = getActivity();
        // Fills the @ViewInject fields from the inflated layout; listView is used two lines below,
        // so injection must come first.
        ViewInjector.inject(this, view);

        adapter = new AuthRangeAdapter(activity, listView, new ArrayList<TreeNode>());

        View emptyView = View.inflate(activity, R.layout.xwc_layout_datanull, null);
        setCustomerEmptyView(emptyView);

        listView.setAdapter(adapter);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        activity = getActivity();
        Bundle bundle = getActivityParamBundle();
        if (bundle != null) {
            // The department id comes from the activity's parameter bundle, not the fragment
            // arguments; with no bundle it stays 0.
            initialDepartmentId = bundle.getInt("departmentId");
            departmentId = initialDepartmentId;
        }
        // Tag sent with the all-departments request and compared with the response's "tag". For
        // departmentId 12 it is "NewSelectDepartmentAuthRangeFragment_12", and responses carrying
        // any other tag are ignored.
        loadTag = NewSelectDepartmentAuthRangeFragment.class.getSimpleName() + "_" + departmentId;
        Drawable expandDrawable = getResources().getDrawable(R.drawable.xwc_ic_plus);
        // One indent step is the plus icon's width plus a 5dp gap. For example, a 45px icon with a
        // 15px gap gives 60px, and bindNode pads a level-1 row by (1 + 1) * 60 = 120px.
        indentWidth = expandDrawable.getIntrinsicWidth() + DensityUtil.dp2px(5F);
    }

    /**
     * 初始化事件
     */
    private void initEvents() {
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object restoreObj) {
        // Starts the load chain: only the granted list is requested here, and its success handler
        // then requests the full list.
        showLoadingView();
        AuthorizationItemController.getInstance().listDepartments(employeeId);
    }

    @Override
    protected void onRegisterControllerActions() {
        /** 注册获取所有部门 **/
        registerControllerAction(DepartmentController.getInstance(), CustomerActionType.Department_getAllList);
        /** 注册查询已经授权的部门列表 **/
        registerControllerAction(AuthorizationItemController.getInstance(), CustomerActionType.Authorization_listDepartments);
        /** 注册员工信息更新事件 **/
        registerControllerAction(EmployeeController.getInstance(), CustomerActionType.Employee_Update);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, ActionType actionType, ResponseData responseData, Bundle customData) {
        if (CustomerActionType.Authorization_listDepartments.equals(actionType)) { // 默认已授权的部门
            List<DepartmentItemBean> beans = ((ListResponseData) responseData).getList();

            // The map is replaced rather than merged, so a repeated response discards earlier
            // grants; a duplicate id keeps its first position but holds the later bean.
            selectedDepartments = new LinkedHashMap<>();
            for (int i = 0, size = beans.size(); i < size; i++) {
                selectedDepartments.put(beans.get(i).id, beans.get(i));
            }

            // 获取所有部门
            DepartmentController.getInstance().getAllList(loadTag);
        } else if (CustomerActionType.Department_getAllList.equals(actionType)) { // 获取所有部门
            String returnTag = customData.getString("tag");
            // A response whose tag differs from loadTag is ignored, and the loading view stays in
            // place.
            if (loadTag.equals(returnTag)) {
                List<DepartmentItemBean> beans = ((ListResponseData) responseData).getList();

                List<TreeNode> treeNodes = new ArrayList<>();
                for (int i = 0, size = beans.size(); i < size; i++) {
                    DepartmentItemBean bean = beans.get(i);
                    // Each node is keyed by department id under its parentId and keeps the bean in
                    // data, for bindNode and getSelectedDepartments to read.
                    treeNodes.add(new TreeNode(Integer.valueOf(bean.id), Integer.valueOf(bean.parentId), bean.name, bean));
                }
                adapter.setNodes(treeNodes);

                hideLoadingDialog();
                showNormalView();
            }
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, ActionType actionType, ErrorInfo error, Bundle customData) {
        // When the granted list fails, the full list is never requested, so the tree stays empty.
        if (CustomerActionType.Authorization_listDepartments.equals(actionType)) { // 已授权的部门
            showNormalView();
            showToast(error.getMessage());
        } else if (CustomerActionType.Department_getAllList.equals(actionType)) { // 获取所有部门
            String returnTag = customData.getString("tag");
            // Only failures for this page's own tag end the loading state and show the error.
            if (loadTag.equals(returnTag)) {
                showNormalView();
                hideLoadingDialog();
                showToast(error.getMessage());
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View v, int positionOfMenuItem) {
        if (positionOfMenuItem == TitleBarAction.RIGHT_BUTTON) {
            DepartmentController.getInstance().openFragmentForResult(this, NewSelectDepartmentSearchFragment.class.getName(), 1);
        }
        // The super call still runs after the search page is opened, so the base class also
        // handles the click.
        return super.onTitleBarNavigationButtonClick(v, positionOfMenuItem);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on RESULT_OK with non-null data. The picked ID (0 when absent) and name are
        // copied into a new Intent, set as the host activity's result, and then the activity is
        // finished.
        if (requestCode == RequestCodes.SELECT_DEPARTMENT) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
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

    /**
     * 部门列表适配器
     *
     */
    class AuthRangeAdapter extends TreeAdapter {

        /**
         * 构造
         *
         * @param context 上下文对象
         * @param listView 数据ListView
         * @param objects 树节点集合
         */
        public AuthRangeAdapter(Context context, ListView listView, List<TreeNode> objects) {
            // Passes the row layout, the ListView and the minus/plus icons for the expanded and
            // collapsed states to TreeAdapter.
            super(context, R.layout.xwc_layout_new_sel_department_tree_node_item, listView, objects, 0, R.drawable.xwc_ic_minus, R.drawable.xwc_ic_plus);
        }

        @Override
        public void bindNode(final ViewHolder holder, final TreeNode node) {
            LinearLayout expandLinear = (LinearLayout) holder.getView(R.id.ll_expand);
            final ImageView expandImage = (ImageView) holder.getView(R.id.iv_expand);
            RoundTextView departmentType = (RoundTextView) holder.getView(R.id.tv_department_type);
            TextView departmentName = (TextView) holder.getView(R.id.tv_name);
            TextView departmentOwner = (TextView) holder.getView(R.id.tv_department_manager);
            LinearLayout contentLinear = (LinearLayout) holder.getView(R.id.ll_content);
            final CheckBox checkInImg = (CheckBox) holder.getView(R.id.iv_check);

            final DepartmentItemBean bean = (DepartmentItemBean) node.data;
            // The expander shows for a bean flagged hasChild or a node that already has children,
            // so it appears even before any child node exists; minus marks an expanded node and
            // plus a collapsed one.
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
            if (bean.id == -1) {
                departmentOwner.setVisibility(View.GONE);
            } else {
                departmentOwner.setVisibility(View.VISIBLE);
            }
            departmentOwner.setText(TextUtils.isEmpty(bean.ownerName) ? context.getString(R.string.xwc_department_no_owner) : "主管 " + bean.ownerName);

            // Indent is (level + 1) steps, so even a root row at level 0 is padded by one
            // indentWidth.
            expandLinear.setPadding((node.getLevel() + 1) * indentWidth, 0, 0, 0);
            expandLinear.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Saves the row's adapter position, not a department id, and expands or
                    // collapses that row.
                    checkedDepartmentId = holder.getPosition();
                    adapter.expandOrCollapse(checkedDepartmentId);
                }
            });

            checkInImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the node, the checkbox's new state and the granted map to
                    // iterativeSetChecked, then redraws all rows so every changed check shows.
                    iterativeSetChecked(node, checkInImg.isChecked(), selectedDepartments);
                    notifyDataSetChanged();
                }
            });

            contentLinear.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the row body acts as a checkbox tap and runs the listener above.
                    checkInImg.performClick();
                }
            });

            // 选中状态
            if (node.isChecked()) {
                checkInImg.setChecked(true);
            } else {
                if (selectedDepartments.containsKey(bean.id)) {
                    checkInImg.setChecked(true);
                } else {
                    checkInImg.setChecked(false);
                }
            }
        }
    }

    /**
     * 获取已经选择的部门
     */
    public List<DepartmentItemBean> getSelectedDepartments() {
        // 已选择的部门
        List<DepartmentItemBean> retList = new ArrayList<>();
        // 所有树节点
        List selectList = adapter.getAllNodes();

        // 暂时存放树中选中的部门
        HashMap<Integer, DepartmentItemBean> tBeans = new LinkedHashMap<Integer, DepartmentItemBean>();
        // The first pass collects every checked node's bean in tree order and records its id in
        // tBeans.
        for (int i = 0, size = selectList.size(); i < size; i++) {
            // getAllNodes is used as a raw List here, so each element is cast to TreeNode and its
            // data to DepartmentItemBean.
            DepartmentItemBean bean = (DepartmentItemBean) ((TreeNode) selectList.get(i)).data;

            // 如果此项被选中
            if (((TreeNode) selectList.get(i)).isChecked()) {
                retList.add(bean);
                tBeans.put(bean.id, bean);
            }
        }

        // 加入不在树中, 但已经选中的项
        for (Map.Entry<Integer, DepartmentItemBean> entry : selectedDepartments.entrySet()) {
            DepartmentItemBean bean = entry.getValue();
            // The second pass appends each bean from selectedDepartments whose id was not already
            // added, so no id appears twice. For example, checked nodes 3 and 5 with map entries 5
            // and 7 give [3, 5, 7]; any id still in the map is added whether or not its node is
            // checked.
            if (! tBeans.containsKey(bean.id)) {
                retList.add(bean);
            }
        }

        return retList;
    }

}
