/*
 * Shows the department hierarchy as an expandable tree list. The first request loads the
 * departments under the id from the activity bundle; tapping a row's expand area either toggles
 * children that are already loaded or requests that department's children and inserts them. List
 * responses are matched by requestTag, which is built once from the starting id. Add, update and
 * dissolve results cause a reload, except that an add whose bundle carries the submitted
 * department info inserts a single node directly. The add button is shown only when the bundle
 * gives id 0, and tapping it is gated by a permission key.
 */
package com.xw.customer.view.work.department;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.round.RoundTextView;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.DepartmentController;
import com.xw.customer.controller.UserController;
import com.xw.customer.protocolbean.department.DepartmentInfoBean;
import com.xw.customer.protocolbean.department.DepartmentItemBean;
import com.xw.customer.ui.widget.tree.TreeListAdapter;
import com.xw.customer.ui.widget.tree.TreeNode;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.model.RemarkData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门管理
 */
public class DepartmentManageFragment extends BaseViewFragment  {

	/**
	 * Filled by ViewInjector.inject in bindViews.
	 */
	@ViewInject(R.id.xwc_ptrl_list)
	private ListView listView;

	private DepartmentTreeAdapter adapter;
	private TitleBar2 titleBar;
	private TitleBarAction addTitleBarItem;
	
	/** 部门Id. */
	private int departmentId;
	/** 上级部门ID. */
	private int currentDepartmentId;
	/** 被展开的节点. */
	private TreeNode pendingExpandNode;
	/**
	 * List position of the last tapped expand area; the response handler expands that row once its
	 * children arrive.
	 */
	private int expandPosition;
	protected Activity activity = null;
	/** 缩进宽度. */
	private int indentWidth;

	/**
	 * Fixed in loadArguments. Every list request sends it, and list results carrying any other tag
	 * are dropped.
	 */
	private String requestTag;

	@Override
	public TitleBar2 onCreateTitleBar() {
		// The factory's right action is saved in addTitleBarItem and then removed from the bar;
		// loadArguments puts it back only when the bundle gives id 0.
		titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(), R.string.xwc_department_add);
		titleBar.setTitle(R.string.xwc_department_manage);
		titleBar.rightAction.iconResId = R.drawable.xwc_ic_add;
		titleBar.rightAction.text = "";
		
		addTitleBarItem = titleBar.rightAction;
		titleBar.rightAction = null;

		return titleBar;
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.xwc_frag_department_manage, null);
		bindViews(contentView);
		loadArguments();
		initData();
		return contentView;
	}

	private void bindViews(View contentView) {
		activity = getActivity();
		ViewInjector.inject(this, contentView);

		// The adapter starts with an empty node list; the first list response fills it through
		// setNodes.
		adapter = new DepartmentTreeAdapter(activity, listView, new ArrayList<TreeNode>());
		setCustomerEmptyView(View.inflate(activity, R.layout.xwc_layout_datanull, null));
		listView.setAdapter(adapter);
	}

	private void loadArguments() {
		activity = getActivity();
		Bundle bundle = getActivityParamBundle();
		if (bundle != null) {
			departmentId = bundle.getInt("departmentId");
			if(departmentId == 0){
				titleBar.rightAction = addTitleBarItem;
			}else{
				titleBar.rightAction = null;
			}
			currentDepartmentId = departmentId;
			refreshTitleBar(titleBar);
		}
		// For example, a starting id of 5 gives "DepartmentManageFragment_5", and a missing bundle
		// gives "DepartmentManageFragment_0".
		requestTag = DepartmentManageFragment.class.getSimpleName()+"_"+currentDepartmentId;
		indentWidth = getResources().getDrawable(R.drawable.xwc_ic_plus).getIntrinsicWidth()+DensityUtil.dp2px(5f);
	}

	private void initData() {}

	@Override
	public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object userData) {
		showLoadingView();
        // At this point departmentId still equals currentDepartmentId, so the response takes the
        // full-replace branch.
        DepartmentController.getInstance().requestDepartmentList(departmentId,requestTag);
	}

	@Override
	protected void onRegisterControllerActions() {
		registerControllerAction(DepartmentController.getInstance(), 
				ActionType.Department_getMyChildList,ActionType.Department_getMyList,
				ActionType.Department_Update,ActionType.Department_Cancel,
				ActionType.Department_Add);
	}

	@Override
	public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType action, 
			ResponseData responseData, Bundle savedInstanceState) {
		if (ActionType.Department_getMyList.equals(action)||ActionType.Department_getMyChildList.equals(action)) {
			// The callback bundle echoes the request's tag and department id. For example, if the
			// screen starts at 0 and the user expands department 7, departmentId becomes 7: a
			// response for 0 replaces the tree, and a response for 7 is inserted and its row
			// expanded. A tagged response for any other id changes no nodes but still hides the
			// loading indicators.
			String tag = savedInstanceState.getString("tag");
			int dataLevel = savedInstanceState.getInt("departmentId");
			if (requestTag.equals(tag)) {
				ListResponseData childDepartmentData = (ListResponseData) responseData;
				List childDepartmentBeans = childDepartmentData.getList();
				
				List<TreeNode> nodes = new ArrayList<TreeNode>();
				int childDepartmentSize = childDepartmentBeans.size();
				for (int i = 0; i < childDepartmentSize; i++) {
					DepartmentItemBean childBean = (DepartmentItemBean) childDepartmentBeans.get(i);
					TreeNode node = new TreeNode(
							Integer.valueOf(childBean.id), 
							Integer.valueOf(childBean.parentId),
							childBean.name,childBean);
					nodes.add(node);
				}
				
				if (currentDepartmentId == dataLevel) {
					adapter.setNodes(nodes, 0);  
				}else if (departmentId == dataLevel) {
					adapter.insertNodes(0,nodes);
					// pendingExpandNode is set only by the expand click that requested children,
					// so only that response also expands the row at expandPosition.
					if (pendingExpandNode != null) {
						adapter.expandOrCollapse(expandPosition);
						pendingExpandNode = null;
					}
				}
				hideLoadingDialog();
				showNormalView();
			}
		} else if (ActionType.Department_Add.equals(action)) {
			// When the bundle carries the submitted DepartmentInfoBean, the id returned by the
			// server is copied into it and one node is added without a refetch; otherwise the list
			// for the starting id is reloaded.
			if (savedInstanceState != null&&savedInstanceState.getSerializable("departmentInfo") != null) {
				RemarkData remarkData = (RemarkData)responseData;
				DepartmentInfoBean departmentInfoBean = (DepartmentInfoBean) savedInstanceState
						.getSerializable("departmentInfo");
				departmentInfoBean.id = remarkData.getId();
				DepartmentItemBean departmentItemBean = new DepartmentItemBean(departmentInfoBean);
				TreeNode node = new TreeNode(
						Integer.valueOf(departmentItemBean.id), 
						Integer.valueOf(departmentItemBean.parentId),
						departmentItemBean.name,departmentItemBean);
				adapter.addNode(node);
			}else{
				showLoadingDialog();
		        DepartmentController.getInstance().requestDepartmentList(currentDepartmentId,requestTag);
			}
		} else if (ActionType.Department_Update.equals(action)) {
			// Update and dissolve both reload the list for the starting id, and that response goes
			// through the setNodes branch.
			showLoadingDialog();
	        DepartmentController.getInstance().requestDepartmentList(currentDepartmentId,requestTag);
		} else if (ActionType.Department_Cancel.equals(action)) {
			showLoadingDialog();
	        DepartmentController.getInstance().requestDepartmentList(currentDepartmentId,requestTag);
		}
	}

	@Override
	public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType action, 
			ErrorInfo errorInfo, Bundle bundle) {
		// Only list failures with this screen's tag are handled. pendingExpandNode and
		// departmentId keep the values set by the failed expand.
		if (ActionType.Department_getMyList.equals(action)||ActionType.Department_getMyChildList.equals(action)) {
			String tag = bundle.getString("tag");
			if (requestTag.equals(tag)) {
				showNormalView();
				hideLoadingDialog();
				showToast(errorInfo.getMessage());
			}
		}
	}

	/**
	 * A tree adapter whose rows use the minus and plus icons as the expanded and collapsed
	 * indicators.
	 */
	class DepartmentTreeAdapter extends TreeListAdapter {

		public DepartmentTreeAdapter(Context context, ListView listView, List<TreeNode> nodes) {
			super(context, R.layout.xwc_layout_tree_node_item, listView, nodes, 0, 
					R.drawable.xwc_ic_minus, R.drawable.xwc_ic_plus);
		}

		@Override
		public void bindView(final ViewHolder holder, final TreeNode node) {
			LinearLayout ll_expand = (LinearLayout) holder.getView(R.id.ll_expand);
			ImageView iv_expand = (ImageView) holder.getView(R.id.iv_expand);
			RoundTextView tv_department_type = (RoundTextView) holder.getView(R.id.tv_department_type);
			TextView tv_name = (TextView) holder.getView(R.id.tv_name);
			TextView tv_department_manager = (TextView) holder.getView(R.id.tv_department_manager);
			LinearLayout ll_content = (LinearLayout) holder.getView(R.id.ll_content);
			
			final DepartmentItemBean departmentItemBean = (DepartmentItemBean) node.data;
			// The expand icon is shown when the bean reports children or the node already has
			// some; it shows minus when expanded and plus otherwise.
			if (!departmentItemBean.hasChild&&!node.isParent()) {
				iv_expand.setVisibility(View.GONE);
			}else{
				if (node.isExpanded()) {
					iv_expand.setImageResource(R.drawable.xwc_ic_minus);
				} else {
					iv_expand.setImageResource(R.drawable.xwc_ic_plus);
				}
				iv_expand.setVisibility(View.VISIBLE);
			}
			
			// 2: 直营店, 3: 加盟店
			if (departmentItemBean.ownerType == 2) {
				tv_department_type.setVisibility(View.VISIBLE);
				tv_department_type.setText("直营店");
				tv_department_type.getDelegate().setStrokeColor(Color.parseColor("#ff3a55"));
				tv_department_type.setTextColor(Color.parseColor("#ff3a55"));
			} else if(departmentItemBean.ownerType == 3){
				tv_department_type.setVisibility(View.VISIBLE);
				tv_department_type.setText("加盟店");
				tv_department_type.getDelegate().setStrokeColor(Color.parseColor("#28d378"));
				tv_department_type.setTextColor(Color.parseColor("#28d378"));
			}else {
				tv_department_type.setVisibility(View.GONE);
				tv_department_type.setText("");
			}
			
			tv_name.setText(TextUtils.isEmpty(departmentItemBean.name) ? "" : departmentItemBean.name);
			tv_department_manager.setText(TextUtils.isEmpty(departmentItemBean.ownerName) ? context.getString(R.string.xwc_department_no_owner)
					: "主管 " + departmentItemBean.ownerName);
			// For example, a level-0 node is padded by one indentWidth and a level-1 node by two.
			ll_expand.setPadding(indentWidth * (node.getLevel() + 1), 0, 0, 0);

			// New listeners are bound on every bindView so they capture this call's holder and
			// node.
			ll_expand.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DepartmentManageFragment.this.listView.requestLayout();
					// The position is stored before any request so the response handler can expand
					// the same row. Children are requested only while none are loaded, and later
					// taps just toggle the row.
					expandPosition = holder.getPosition();
					if (!node.isExpanded()) {
						if (departmentItemBean.hasChild||node.isParent()) {
							if (node.getChildren().size() == 0) { // request data
								pendingExpandNode = node;
								showLoadingDialog();
								departmentId = departmentItemBean.id;
								DepartmentController.getInstance().getMyChildList(departmentId,requestTag);
							} else {
								adapter.expandOrCollapse(expandPosition);
							}
						}
					} else {
						adapter.expandOrCollapse(expandPosition);
					}
				}
			});
			ll_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the row body opens the department detail whatever the expand state.
					DepartmentController.getInstance().openDepartmentDetail(DepartmentManageFragment.this, departmentItemBean.id);
				}
			});
		}
	}
	
	@Override
	protected boolean onTitleBarNavigationButtonClick(View view, int buttonId) {
		// The add action checks permission key 1010. The click is then also passed to the base
		// class, whether or not the add was handled.
		if (buttonId == TitleBarAction.RIGHT_BUTTON) {
			Logger.e("添加部门");
			/** 新增权限   */
			if(UserController.getInstance().getUserInfo().getPermissions().containsKey(1010)){
				DepartmentController.getInstance().openAddDepartment(DepartmentManageFragment.this);
			}else{
				showToast(R.string.xwc_department_has_no_permission);
			}
		}
		return super.onTitleBarNavigationButtonClick(view, buttonId);
	}
}
