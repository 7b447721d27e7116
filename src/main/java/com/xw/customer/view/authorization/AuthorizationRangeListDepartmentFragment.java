/*
 * Shows the departments visible to the current employee as an expandable tree with a checkbox per
 * row, pre-ticking the ones already granted to the employee named by the "employeeId" argument.
 * Once the view exists it asks AuthorizationItemController for the granted departments, stores
 * them in selectedItems keyed by id, and only then requests the root department list, so the
 * pre-selection is ready before the tree is first drawn. Child departments load lazily: clicking a
 * collapsed node whose children are not loaded yet remembers that node and its position and
 * requests the children, and the reply is appended to the adapter before that row is expanded.
 * Department replies are used only when their tag matches requestTag.
 */
package com.xw.customer.view.authorization;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.common.widget.round.RoundTextView;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.AuthorizationItemController;
import com.xw.customer.controller.DepartmentController;
import com.xw.customer.protocolbean.department.DepartmentItemBean;
import com.xw.customer.ui.widget.tree.OnTreeNodeClickListener;
import com.xw.customer.ui.widget.tree.TreeNode;
import com.xw.customer.ui.widget.tree.TreeNodeAdapter;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Description:选中组织架构列表Fragment
 */
public class AuthorizationRangeListDepartmentFragment extends BaseViewFragment {

    /**
     * Built in onCreate from the class name and employeeId, and sent with every department request
     * so that replies tagged for another fragment or employee are ignored.
     */
    private String requestTag;
    private int employeeId;//被授予人ID
    /**
     * Position of the last clicked row, kept because the child reply arrives later and must know
     * which row to expand.
     */
    private int clickedPosition;//点击部门的position
    /**
     * Created once, on the first root list reply.
     */
    private DepartmentTreeAdapter departmentAdapter;

    /**
     * 待请求子部门列表的父部门节点
     */
    private TreeNode pendingParentNode;

    /**
     * 选中的部门列表
     */
    private HashMap<Integer, DepartmentItemBean> selectedItems = new LinkedHashMap<>();

    /**
     * Filled by bindViews through ViewInjector.inject, so it is null until onCreateContentView has run.
     */
    @ViewInject(id = R.id.listView)
    ListView departmentListView;//部门列表

    /**
     * Subscribes to the granted-department query and to both department list queries so their
     * replies reach the two update callbacks below.
     */
    @Override
    protected void onRegisterControllerActions() {
        super.registerControllerAction(
                AuthorizationItemController.getInstance(),
                ActionType.Authorization_listDepartments);
        super.registerControllerAction(
                DepartmentController.getInstance(),
                ActionType.Department_getMyList,
                ActionType.Department_getMyChildList);

    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction,
                                          com.xw.fwcore.interfaces.ActionType actionType,
                                          ResponseData responseData,
                                          Bundle args) {
        // The granted list always replaces selectedItems and then triggers the root department
        // request, so the tree is never built if this query fails.
        if (ActionType.Authorization_listDepartments.equals(actionType)) {
            //部门列表
            List<DepartmentItemBean> selectedList = (List<DepartmentItemBean>) ((ListResponseData) responseData).getList();
            int size = selectedList.size();
            selectedItems = new LinkedHashMap<>();//清空之前的选中值
            for (int i = 0; i < size; i++) {
                selectedItems.put(selectedList.get(i).id, selectedList.get(i));
            }

            //请求部门列表
            DepartmentController.getInstance().requestDepartmentList(0, requestTag);
        } else if (ActionType.Department_getMyList.equals(actionType)
                || ActionType.Department_getMyChildList.equals(actionType)) {
            //当前员工拥有的部门列表
            String tag = args.getString("tag");
            // departmentId carries the parent id of the request: 0 for the root list sent above,
            // or a department id for a child list sent from nodeClickListener.
            int pid = args.getInt("departmentId");
            if (requestTag.equals(tag)) {
                showNormalView();

                List<DepartmentItemBean> list = (List<DepartmentItemBean>) ((ListResponseData) responseData).getList();

                if (pid == 0) {
                    List<TreeNode> _data = new ArrayList<TreeNode>();
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        DepartmentItemBean item = list.get(i);
                        _data.add(new TreeNode(item.id, item.parentId, item.name, item));
                    }

                    // A later root reply that arrives after the adapter already exists is not
                    // applied, so the tree and its expansion state are left as they are.
                    if (departmentAdapter == null) {
                        departmentAdapter = new DepartmentTreeAdapter(
                                departmentListView,
                                getActivity(),
                                _data,
                                0,
                                R.drawable.xwc_ic_expandable_bottom,
                                R.drawable.xwc_ic_expandable_right);
                        departmentAdapter.setOnTreeNodeClickListener(nodeClickListener);
                        departmentListView.setAdapter(departmentAdapter);
                    }

                } else {
                    //更新树适配器
                    if (null != pendingParentNode) {
                        // Child rows are turned into TreeNodes the same way as root rows: own id,
                        // parentId from the server, name as label and the bean as data.
                        List<TreeNode> _data = new ArrayList<TreeNode>();
                        int size = list.size();
                        for (int i = 0; i < size; i++) {
                            DepartmentItemBean item = list.get(i);
                            _data.add(new TreeNode(item.id, item.parentId, item.name, item));
                        }
                        // The children are added first and the row at clickedPosition is expanded
                        // afterwards, so the expansion includes the freshly loaded nodes.
                        departmentAdapter.addExtraNodes(0, _data);
                        departmentAdapter.expandOrCollapse(clickedPosition);
                    }
                }
            }
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction,
                                       com.xw.fwcore.interfaces.ActionType actionType,
                                       ErrorInfo errorInfo,
                                       Bundle args) {
        // Both kinds of failure are handled alike: the normal view replaces the loading view and
        // the server's message is shown as a toast.
        if (ActionType.Authorization_listDepartments.equals(actionType)) {
            showNormalView();
            showToast(errorInfo.getMessage());
        } else if (ActionType.Department_getMyList.equals(actionType)
                || ActionType.Department_getMyChildList.equals(actionType)) {
            showNormalView();
            showToast(errorInfo.getMessage());
        }
    }

    /**
     * 点击节点监听
     */
    private OnTreeNodeClickListener nodeClickListener = new OnTreeNodeClickListener() {
        @Override
        public void onNodeClick(TreeNode node, int position) {
            departmentListView.requestLayout();
            clickedPosition = position;

            // A request is sent only for a collapsed node with no child nodes whose bean has
            // hasChild set; for example, such a department fetches once, and after its children
            // are appended the next click sees a non-empty child list and sends nothing.
            if (!node.isExpanded()) {
                DepartmentItemBean item = (DepartmentItemBean) node.data;
                if (node.getChildren().size() == 0 && item.hasChild) {
                    pendingParentNode = node;
                    DepartmentController.getInstance().getMyChildList(item.id, requestTag);
                    showLoadingDialog();
                }
            }
        }
    };


    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        // bindViews must run before anything else so that departmentListView is set.
        View view = inflater.inflate(R.layout.xwc_frag_authorization_range_department, null);
        bindViews(view);
        initData();
        initListeners();
        return view;
    }

    private void bindViews(View view) {
        ViewInjector.inject(this, view);
    }

    private void initData() {
    }

    private void initListeners() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments employeeId stays 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            employeeId = bundle.getInt("employeeId");
        }
        // For example, employeeId 12 gives the tag "AuthorizationRangeListDepartmentFragment_12".
        requestTag = AuthorizationRangeListDepartmentFragment.class.getSimpleName() + "_" + employeeId;
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object savedData) {
        // The loading view stays up until a department reply or a failure calls showNormalView.
        super.showLoadingView();
        AuthorizationItemController.getInstance().listDepartments(employeeId);
    }

    /**
     * 部门列表数据适配器
     */
    public class DepartmentTreeAdapter extends TreeNodeAdapter {

        /**
         * The fragment passes expand level 0 and the bottom and right arrow icons, all handed to
         * TreeNodeAdapter unchanged.
         */
        public DepartmentTreeAdapter(
                ListView mTree, Context context, List<TreeNode> data,
                int defaultExpandLevel, int expandedIconResId, int collapsedIconResId) {
            super(mTree, context, data, defaultExpandLevel, expandedIconResId, collapsedIconResId);
        }

        @Override
        public View getView(final TreeNode node, final int position, View convertView, ViewGroup parent) {
            NodeViewHolder viewHolder;

            // A new row is inflated and its views are looked up once, then kept in the row's tag;
            // recycled rows reuse that holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.xwc_layout_tree_icon_node, parent, false);
                viewHolder = new NodeViewHolder();
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.iv_check);
                viewHolder.expandButton = (RoundTextView) convertView.findViewById(R.id.expand);
                viewHolder.valueText = (TextView) convertView.findViewById(R.id.node_value);
                viewHolder.topLine = convertView.findViewById(R.id.xwm_top_line);
                viewHolder.bottomLine = convertView.findViewById(R.id.xwm_bottom_line);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (NodeViewHolder) convertView.getTag();
            }

            final DepartmentItemBean bean = (DepartmentItemBean) node.data;
            // Level 0 rows get the text expand button and the separator lines; deeper rows instead
            // show an arrow or a dot icon before the label.
            int deepth = node.getLevel();
            //是否存在子节点
            if (bean.hasChild && deepth == 0) {
                viewHolder.expandButton.setVisibility(View.VISIBLE);
                if (node.isExpanded()) {
                    viewHolder.expandButton.setText("收起");
                } else {
                    viewHolder.expandButton.setText("展开");
                }
            } else {
                viewHolder.expandButton.setVisibility(View.INVISIBLE);
            }

            //是否第一级节点
            if (deepth == 0) {
                viewHolder.topLine.setVisibility(View.VISIBLE);
                if (node.isExpanded()) {
                    viewHolder.bottomLine.setVisibility(View.GONE);
                } else {
                    viewHolder.bottomLine.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.topLine.setVisibility(View.GONE);
                viewHolder.bottomLine.setVisibility(View.GONE);
            }

            //设置选中状态
            final NodeViewHolder finalViewHolder = viewHolder;
            // The listener is set again on each bind because a recycled row may now show another
            // node; it captures this call's node and bean, and it updates both the node's flag and
            // selectedItems.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    node.setChecked(finalViewHolder.checkBox.isChecked());
                    //如果节点被选中要加进已选列表
                    if (finalViewHolder.checkBox.isChecked()) {
                        selectedItems.put(bean.id, bean);
                    } else {
                        selectedItems.remove(bean.id);
                    }
                }
            });
            // A row is ticked if either its node is checked or its id is in selectedItems, for
            // example a granted department whose node was just created; the result is written back
            // to the node so later binds can read it from the node directly.
            if (node.isChecked()) {
                viewHolder.checkBox.setChecked(true);
            } else {
                if (selectedItems.containsKey(bean.id)) {
                    viewHolder.checkBox.setChecked(true);
                } else {
                    viewHolder.checkBox.setChecked(false);
                }
            }
            node.setChecked(viewHolder.checkBox.isChecked());

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.valueText.getLayoutParams();
            // Base left margin shared by every level.
            float startMargin = getResources().getDimension(R.dimen.xw_gap_mini);
            if (deepth == 0) {
                viewHolder.valueText.setTextColor(getResources().getColor(R.color.xw_deep_gray));
                viewHolder.valueText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                params.setMargins((int) startMargin, 0, 0, 0);
            } else {
                viewHolder.valueText.setTextColor(getResources().getColor(R.color.xw_textcolorThird));
                if (bean.hasChild) {
                    if (node.isExpanded()) {
                        viewHolder.valueText.setCompoundDrawablesWithIntrinsicBounds(
                                getResources().getDrawable(R.drawable.xwc_ic_expandable_bottom), null, null, null);
                    } else {
                        viewHolder.valueText.setCompoundDrawablesWithIntrinsicBounds(
                                getResources().getDrawable(R.drawable.xwc_ic_expandable_right), null, null, null);
                    }
                } else {
                    viewHolder.valueText.setCompoundDrawablesWithIntrinsicBounds(
                            getResources().getDrawable(R.drawable.xw_certification_dian), null, null, null);
                }

                // Level 1 uses only startMargin, while from level 2 the margin grows by
                // xw_text_size_medium per level; with a 14px size and a 4px gap, level 2 gets
                // 14*2+4 = 32px and level 3 gets 46px.
                if (deepth > 1) {
                    params.setMargins((int) (getResources().getDimension(R.dimen.xw_text_size_medium) * deepth + startMargin), 0, 0, 0);
                } else {
                    params.setMargins((int) startMargin, 0, 0, 0);
                }
            }
            viewHolder.valueText.setText(node.getLabel());

            return convertView;
        }

        /**
         * Views found once per inflated row and stored in its tag.
         */
        class NodeViewHolder {
            public View bottomLine;
            public View topLine;
            public TextView valueText;
            /**
             * 展开按钮
             */
            public RoundTextView expandButton;
            /**
             * 多选按钮
             */
            CheckBox checkBox;
        }
    }

}
