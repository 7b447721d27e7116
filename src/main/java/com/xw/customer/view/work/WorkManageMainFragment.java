/*
 * Shows a work-management screen. It requests the signed-in user's data when the view is created,
 * then fills in the authorization range, the employee count and up to two department rows. A
 * successful first response always triggers a second request for authorization items, which are
 * stored on the user info. Views are injected and click listeners bound in onCreateContentView
 * before any data arrives. Clicks are dispatched by view identity to controller screens, and most
 * of them are gated by keys in the user's permission map.
 */
package com.xw.customer.view.work;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.util.DensityUtil;
import com.xw.base.util.Logger;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DrawableUtils;
import com.xw.common.bean.authorization.EmployeeAuthorizationItemBeanViewData;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.AllocationAuditController;
import com.xw.customer.controller.AuthorizationItemController;
import com.xw.customer.controller.DepartmentController;
import com.xw.customer.controller.EmployeeController;
import com.xw.customer.controller.ReportController;
import com.xw.customer.controller.UserController;
import com.xw.customer.controller.WorkManageController;
import com.xw.customer.protocolbean.authorization.CityItem;
import com.xw.customer.protocolbean.authorization.WorkManageComboBean;
import com.xw.customer.protocolbean.department.DepartmentItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.List;
import java.util.Map;

/**
 * 描述：工作管理主界面
 **/
public class WorkManageMainFragment extends BaseViewFragment implements
		View.OnClickListener {

	/**
	 * Fields marked ViewInject stay null until initViews runs ViewInjector.inject, so every use of
	 * them depends on onCreateContentView having run first.
	 */
	@ViewInject(R.id.xwc_tv_authorization_range)
	private TextView authorizationRangeText;
	@ViewInject(R.id.xwc_tv_employee_count)
	private TextView employeeCountText;
	@ViewInject(R.id.xwc_ll_department)
	private LinearLayout departmentContainer;
	@ViewInject(R.id.xwc_ll_department_empty)
	private LinearLayout departmentEmptyLayout;
	@ViewInject(R.id.xwc_ll_employee)
	private LinearLayout employeeLayout;
	@ViewInject(R.id.xwc_ll_not_employee)
	private LinearLayout notEmployeeLayout;

	@ViewInject(R.id.xwc_tv_more)
	private TextView moreText;
	
	@ViewInject(R.id.xwc_tv_authorization_group)
	private TextView authorizationGroupText;
	@ViewInject(R.id.xwc_tv_supply_contract)
	private TextView supplyContractText;
	@ViewInject(R.id.xwc_tv_supply_achievement)
	private TextView supplyAchievementText;
	@ViewInject(R.id.xwc_tv_achievement_allocation_audit)
	private TextView achievementAllocationAuditText;
	@ViewInject(R.id.xwc_tv_refund_audit)
	private TextView refundAuditText;
	@ViewInject(R.id.xwc_tv_postpone_audit)
	private TextView postponeAuditText;
	@ViewInject(R.id.xwc_tv_achievement_pause_audit)
	private TextView achievementPauseAuditText;
	@ViewInject(R.id.xwc_tv_report_audit)
	private TextView reportAuditText;

	@ViewInject(R.id.xwc_ll_authorization_range)
	private LinearLayout authorizationRangeLayout;
	

	/**
	 * Created on the first tap of the range row and reused after that, with its content replaced
	 * before each show.
	 */
	private AuthorizationRangeDialog rangeDialog;
	

	/**
	 * Set by cacheActivity while the content view is built; onClick passes it to controllers as
	 * the context for launching screens.
	 */
	protected Activity activity = null;


	@Override
	public TitleBar2 onCreateTitleBar() {
		// The title bar comes from the shared factory in ServiceLocator instead of being built
		// here.
		TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory()
				.createTitleBar(getActivity());
		titleBar.setTitle(R.string.xwc_work_manage);
		return titleBar;
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xwc_frag_work_manage, null);
		// Injection has to come before bindClickListeners, because the listeners are attached to
		// the injected fields.
		initViews(view);
		cacheActivity();
		bindClickListeners();
		return view;
	}


	/**
	 * View.setBackground only exists from API 16. Each of the eight action tiles gets the same
	 * rounded drawable, built from a 2dp radius converted to pixels, the white color and the
	 * c8c8c8 color.
	 */
	@TargetApi(16)
	private void initViews(View view) {
		ViewInjector.inject(this, view);
		
		authorizationGroupText.setBackground(DrawableUtils.createRoundRectDrawable(
				DensityUtil.dp2px( 2.0F ),
				getResources().getColor( R.color.xw_white ), 1, getResources()
						.getColor( R.color.color_c8c8c8 ) ));
		supplyContractText.setBackground(DrawableUtils.createRoundRectDrawable(
				DensityUtil.dp2px(2.0F), 
				getResources().getColor( R.color.xw_white ), 1, getResources()
						.getColor(R.color.color_c8c8c8) ));
		supplyAchievementText.setBackground(DrawableUtils.createRoundRectDrawable(
				DensityUtil.dp2px(2.0F), 
				getResources().getColor( R.color.xw_white ), 1, getResources()
						.getColor(R.color.color_c8c8c8) ));
		achievementAllocationAuditText.setBackground(DrawableUtils.createRoundRectDrawable(
				DensityUtil.dp2px(2.0F), 
				getResources().getColor( R.color.xw_white ), 1, getResources()
						.getColor(R.color.color_c8c8c8) ));
		refundAuditText.setBackground(DrawableUtils.createRoundRectDrawable(
				DensityUtil.dp2px(2.0F), 
				getResources().getColor( R.color.xw_white ), 1, getResources()
						.getColor(R.color.color_c8c8c8) ));
		postponeAuditText.setBackground(DrawableUtils.createRoundRectDrawable(
				DensityUtil.dp2px(2.0F), 
				getResources().getColor( R.color.xw_white ), 1, getResources()
						.getColor(R.color.color_c8c8c8) ));
		achievementPauseAuditText.setBackground(DrawableUtils.createRoundRectDrawable(
				DensityUtil.dp2px(2.0F), 
				getResources().getColor( R.color.xw_white ), 1, getResources()
						.getColor(R.color.color_c8c8c8) ));
		reportAuditText.setBackground(DrawableUtils.createRoundRectDrawable(
				DensityUtil.dp2px(2.0F), 
				getResources().getColor( R.color.xw_white ), 1, getResources()
						.getColor(R.color.color_c8c8c8) ));
		
	}

	private void cacheActivity() {
		this.activity = getActivity();
	}

	/**
	 * The fragment is the single listener for all twelve views, and onClick tells them apart by
	 * reference.
	 */
	private void bindClickListeners() {
		employeeLayout.setOnClickListener(this);
		notEmployeeLayout.setOnClickListener(this);
		moreText.setOnClickListener(this);
		authorizationGroupText.setOnClickListener(this);
		authorizationRangeLayout.setOnClickListener(this);
		
		supplyContractText.setOnClickListener(this);
		supplyAchievementText.setOnClickListener(this);
		achievementAllocationAuditText.setOnClickListener(this);
		refundAuditText.setOnClickListener(this);
		postponeAuditText.setOnClickListener(this);
		achievementPauseAuditText.setOnClickListener(this);
		reportAuditText.setOnClickListener(this);
	}

	@Override
	public void onViewCreatedComplete(View view, Bundle savedInstanceState,
			Object obj) {
		// Requests data keyed by the current user's id. The result comes back through the update
		// callbacks under WorkManage_getInfo.
		WorkManageController.getInstance().requestWorkManageInfo(
				UserController.getInstance().getUserInfo().getUserId());
	}

	@Override
	protected void onRegisterControllerActions() {
		// Registers for exactly the two action types that the update callbacks below handle.
		registerControllerAction(WorkManageController.getInstance(),
				ActionType.WorkManage_getInfo);
		registerControllerAction(AuthorizationItemController.getInstance(),
				ActionType.AuthorizationItem);
		

	}

	@Override
	public void updateViewWithSuccessData(RequestAction requestAction,
			com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData, Bundle bundle) {

		// The authorization-item request at the end of this branch runs even when the response is
		// not a WorkManageComboBean, so every successful first request is followed by the second.
		if (ActionType.WorkManage_getInfo.equals(actionType)) {

			if (responseData instanceof WorkManageComboBean) {

				hideLoadingDialog();
				
				WorkManageComboBean data = (WorkManageComboBean) responseData;

				Logger.e("data:"+data);
				
				showWorkManageInfo(data);

			}
			// The AuthorizationItem branch below acts only when the bundle's "tag" value equals
			// "tag", which matches the string passed here.
			AuthorizationItemController.getInstance().requestAuthorizationItems("tag");

		}
		if (ActionType.AuthorizationItem.equals(actionType)) {
			if (bundle.getString("tag").equals("tag")) {

				// The normal view is shown only after this second request succeeds, not after the
				// first.
				showNormalView();


				ListResponseData data = (ListResponseData) responseData;

				// The user's authorization items are replaced only when the total is positive, so
				// an empty result keeps whatever items were stored before.
				if (data != null && data.getTotal() > 0) {
					UserController.getInstance().getUserInfo()
							.setAuthorizationItems(data.getList());

				}
			}
		}

	}

	/**
	 * Builds one range string from department names followed by city names, skipping null items
	 * and empty names. For example, departments A and B plus city C give "A、B、C".
	 */
	private void showWorkManageInfo(WorkManageComboBean data) {
		

		if (data != null) {
			moreText.setVisibility(View.VISIBLE);
			StringBuilder sb = new StringBuilder();
			if (data.departmentList != null && data.departmentList.size() > 0) {
				int size = data.departmentList.size();
				for (int i = 0; i < size; i++) {
					DepartmentItemBean item = data.departmentList.get(i);
					if (item != null && !TextUtils.isEmpty(item.name)) {
						sb.append(item.name).append("、");
					}
				}
			}

			if (data.cityList != null && data.cityList.size() > 0) {
				int size = data.cityList.size();
				for (int i = 0; i < size; i++) {
					CityItem item = data.cityList.get(i);
					if (item != null && !TextUtils.isEmpty(item.name)) {
						sb.append(item.name).append("、");
					}
				}
			}

			// Each name appends a trailing separator, so "A、B、" becomes "A、B". With no usable
			// names the builder stays empty and the range text is blank.
			if (sb.length() > 1) {
				// 去除末尾多余的分隔符
				sb.delete(sb.length() - 1, sb.length());
			}

			
			
			// A scope of 1 shows the all-orders string instead of the joined names. The range
			// dialog copies this text, so it shows that string as well.
			if(1 == UserController.getInstance().getUserInfo().getAuthorizationScope()){
				authorizationRangeText.setText(R.string.xwc_my_order_all);
			}else{
				authorizationRangeText.setText(sb.toString());
			}
			
			// Adding an empty string turns the int into text, because setText with an int would be
			// taken as a resource id.
			employeeCountText.setText(data.employeeCount+"");
			renderDepartments(data.departmentList);

		}

	}

	/**
	 * 部门列表item 条目点击监听器
	 */
	private View.OnClickListener departmentClickListener = new View.OnClickListener() {
		// Each department row carries its DepartmentItemBean as its tag. Only ids above zero open
		// the detail screen, and any exception from the cast or the call is printed and swallowed.
		@Override
		public void onClick(View v) {
			try {
				DepartmentItemBean item = (DepartmentItemBean) v.getTag();
				if (item != null && item.id > 0) {

					DepartmentController.getInstance().openDepartmentDetail(WorkManageMainFragment.this,
							item.id);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Rebuilds the preview from scratch on every call. It clears the old rows, then shows either
	 * the empty layout or the first rows of the list, so five departments render only the first
	 * two.
	 */
	private void renderDepartments(List<DepartmentItemBean> departmentList) {
		departmentContainer.removeAllViews();
		departmentEmptyLayout.setVisibility(View.GONE);
		if (departmentList == null || departmentList.size() == 0) {
			departmentContainer.setVisibility(View.GONE);
			departmentEmptyLayout.setVisibility(View.VISIBLE);

		} else {
			departmentContainer.setVisibility(View.VISIBLE);
			int count = 0;
			if (departmentList.size() > 2) { // 最多显示2个
				count = 2;
			} else {
				count = departmentList.size();
			}
			for (int i = 0; i < count; i++) {
				DepartmentItemBean item = departmentList.get(i);
				// Null entries are skipped but still count toward the row limit, so a null first
				// item leaves just one row.
				if (item != null) {
					View view = View.inflate(getActivity(),
							R.layout.xwc_layout_department_list_item, null);
					view.setBackgroundColor(getResources().getColor(
							R.color.xw_white));
					TextView itemName = (TextView) view
							.findViewById(R.id.xwc_tv_name);
					TextView owerName = (TextView) view
							.findViewById(R.id.xwc_tv_department_owner);
					itemName.setText(item.name);
					// A row with no owner shows the no-owner string; otherwise the owner name
					// follows a fixed prefix.
					owerName.setText(TextUtils.isEmpty(item.ownerName) ? getString(R.string.xwc_department_no_owner):"主管 "+item.ownerName);

					view.setTag(item);
					view.setOnClickListener(departmentClickListener);
					departmentContainer.addView(view);

					// 最后一个不需要显示横线
					if (i == count - 1) {
						// The separator is part of each row's own layout. INVISIBLE hides it on
						// the last row while keeping its space.
						View separate = view.findViewById(R.id.xwc_separate);
						separate.setVisibility(View.INVISIBLE);
					}
				}

			}
		}

	}

	@Override
	public void updateViewWithFailData(RequestAction requestAction,
			com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo, Bundle bundle) {
		// Only a failure of the main request shows an error toast. A failure of the
		// authorization-item request just closes the loading dialog.
		if (ActionType.WorkManage_getInfo.equals(actionType)) {
			hideLoadingDialog();
			showToast(errorInfo);

		}
		if (ActionType.AuthorizationItem.equals(actionType)) {
			hideLoadingDialog();
		}
	}

	@Override
	public void onClick(View v) {
		// Most branches look up one permission key in the user's permission map and show the
		// no-permission toast when it is missing. The employee list, the department list and the
		// range row have no check.
		if (v == employeeLayout) {
			Logger.e("员工");
			EmployeeController.getInstance().startEmployeeList(activity);
		} else if (v == notEmployeeLayout) {
			Logger.e("非员工");
			// The non-employee list needs permission key 1006.
			if (UserController.getInstance().getUserInfo().getPermissions()
					.containsKey(1006)) {
				EmployeeController.getInstance().startNonEmployeeList(activity);
			} else {
				showToast(R.string.xwc_department_has_no_permission);
			}

		} else if (v == moreText) {
			Logger.e("查看全部");//默认部门id为0
			DepartmentController.getInstance().startDepartmentList(activity, 0);
		} else if (v == authorizationGroupText) {
			Logger.e("权限组");
			Map< Integer , EmployeeAuthorizationItemBeanViewData> map = UserController.getInstance().getUserInfo().getPermissions();
			// Any one of keys 1026, 1027 or 1028 is enough to open the authorization group.
			if (map.containsKey( 1026 ) || map.containsKey( 1027 )
					|| map.containsKey( 1028 )) {
				AuthorizationItemController.getInstance().startAuthorizationGroup(activity, 0);
			} else {
				showToast( R.string.xwc_department_has_no_permission );
			}
		} else if(v == authorizationRangeLayout){
			// The dialog opens only when the range text is non-empty. If there are no department
			// or city names and the scope is not 1, the tap does nothing.
			if (!TextUtils.isEmpty(authorizationRangeText.getText().toString())) {
				if (rangeDialog == null) {
					rangeDialog = new AuthorizationRangeDialog(activity);
				}
				rangeDialog.setContent(authorizationRangeText.getText().toString());
				rangeDialog.show();         
			}
		}else if (v == supplyContractText) {
			Logger.e("合同审核");
			// Contract audit needs key 1071.
			if (!UserController.getInstance().getUserInfo().getPermissions()
					.containsKey(1071)) {
				showToast(R.string.xwc_department_has_no_permission);
			} else {
				AllocationAuditController.getInstance().startContractAudit(activity);
			}
		} else if (v == supplyAchievementText) {
			Logger.e("补充业绩");
			// Supply achievement needs key 1034.
			if (!UserController.getInstance().getUserInfo().getPermissions()
					.containsKey(1034)) {
				showToast(R.string.xwc_department_has_no_permission);
			} else {
				AllocationAuditController.getInstance().startSupplyAchievement(activity);
			}
		} else if (v == achievementAllocationAuditText) {
			Logger.e("分单审核");
			// Allocation audit needs key 1036.
			if (!UserController.getInstance().getUserInfo().getPermissions()
					.containsKey(1036)) {
				showToast(R.string.xwc_department_has_no_permission);
			} else {
				AllocationAuditController.getInstance().startAllocationAudit(activity);
			}
		} else if (v == refundAuditText) {
			Logger.e("退款审核");
			// Refund audit is denied only when both 1035 and 1046 are missing, so either key is
			// enough.
			if (!UserController.getInstance().getUserInfo().getPermissions()
					.containsKey(1035)
					&& !UserController.getInstance().getUserInfo().getPermissions().containsKey(1046)) {
				showToast(R.string.xwc_department_has_no_permission);
			} else {
				// Refund, postpone and pause audits are given the fragment itself, while the other
				// screens are given the cached activity.
				AllocationAuditController.getInstance().startRefundAudit(this);
			}
		} else if (v == postponeAuditText) {
			Logger.e("延期审核");
			// Postpone audit needs key 1032.
			if (!UserController.getInstance().getUserInfo().getPermissions()
					.containsKey(1032)) {
				showToast(R.string.xwc_department_has_no_permission);
			} else {
				AllocationAuditController.getInstance().startPostponeAudit(this);
			}
		} else if (v == achievementPauseAuditText) {
			Logger.e("暂停审核");
			// Pause audit needs key 1033.
			if (!UserController.getInstance().getUserInfo().getPermissions()
					.containsKey(1033)) {
				showToast(R.string.xwc_department_has_no_permission);
			} else {
				AllocationAuditController.getInstance().startPauseAudit(this);
			}
		} else if (v == reportAuditText) {
			Logger.e("举报审核");
			// Report audit needs key 1047.
			if (!UserController.getInstance().getUserInfo().getPermissions()
					.containsKey(1047)) {
				showToast(R.string.xwc_department_has_no_permission);
			} else {
				ReportController.getInstance().startReportAudit( activity );
			}
		}
	}
}
