/*
 * Shows one department's detail screen: once the view is created it requests combined manage info
 * for the department id taken from the activity's parameter bundle. From the response it fills the
 * name, type, manager, member count and quota, up to two child departments and up to three sign
 * entries. The two title-bar actions open the modify screen or a dissolve confirmation, and each
 * is gated by a permission key on the current user. Results come back through
 * updateViewWithSuccessData and updateViewWithFailData and are filtered by action type, plus
 * either the department id echoed in the callback bundle or the pending-dissolve flag. A
 * successful modify or dissolve sets RESULT_OK on the host activity so the launching screen learns
 * of the change.
 */
package com.xw.customer.view.work.department;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.util.Logger;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.util.DateUtils;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.DepartmentController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.UserController;
import com.xw.customer.protocolbean.department.DepartmentItemBean;
import com.xw.customer.protocolbean.department.DepartmentManageComboBean;
import com.xw.customer.protocolbean.department.DepartmentNewsItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 部门详情
 */
public class DepartmentDetailFragment extends BaseViewFragment implements android.view.View.OnClickListener {
	@ViewInject(R.id.xwc_tv_department_name)
	private TextView departmentNameView;
	@ViewInject(R.id.xwc_tv_department_type)
	private TextView departmentTypeView;
	@ViewInject(R.id.xwc_tv_department_owner_label)
	private TextView ownerLabelView;
	@ViewInject(R.id.xwc_btn_phone)
	private CallPhoneButton callPhoneButton;
	
	@ViewInject(R.id.xwc_tv_department_owner)
	private TextView ownerNameView;
	@ViewInject(R.id.xwc_tv_department_owner_mobile)
	private TextView ownerMobileView;
	@ViewInject(R.id.xwc_tv_employee_count)
	private TextView employeeCountView;
	@ViewInject(R.id.xwc_tv_quota)
	private TextView quotaView;
	@ViewInject(R.id.xwc_ll_department)
	private LinearLayout departmentLayout;
	@ViewInject(R.id.xwc_separate_bellow_department)
	private View separatorView;
	@ViewInject(R.id.rl_department_manage)
	private RelativeLayout manageLayout;
	
	@ViewInject(R.id.xwc_ll_department_sign)
	private LinearLayout signLayout;
	@ViewInject(R.id.xwc_ll_department_sign_empty)
	private LinearLayout signEmptyLayout;
	
	@ViewInject(R.id.xwc_tv_all)
	private TextView allSignButton;
	@ViewInject(R.id.xwc_tv_contacts)
	private TextView contactsButton;
	@ViewInject(R.id.xwc_tv_department_all)
	private TextView departmentAllButton;
	
	/**
	 * Cached in loadArguments and used as the context for the dissolve dialog and for the contacts
	 * and department-list navigation.
	 */
	protected Activity activity = null;
	/** 部门ID. */
	private int departmentId;
	
	/**
	 * Built on the first dissolve tap and then reused, so its message, button texts and listener
	 * are set only once.
	 */
	private CallDialog cancelDialog;
	/** Set while this screen's own dissolve request is pending; cleared when it fails. */
	private boolean cancelRequested = false;
	/**
	 * The log label marks BUTTON_NEGATIVE as the confirm choice (setButtonTexts passes the cancel
	 * text first and the confirm text second); any other button sends no request.
	 */
	private DialogClickListener cancelDialogListener = new DialogClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_NEGATIVE:
				Logger.e("确认");
				showLoadingDialog();
				// Set before the request is sent, because both result handlers ignore
				// Department_Cancel results while this flag is false.
				cancelRequested = true;
				DepartmentController.getInstance().cancelDepartment(departmentId);
				break;
			}
		}
	};

	@Override
	public TitleBar2 onCreateTitleBar() {
		// The ids 1001 and 1002 given here are the ids matched in onTitleBarNavigationButtonClick,
		// so a change to either must be made in both places.
		List<TitleBarAction> titleBarActions = new ArrayList<TitleBarAction>();
		
		/**修改*/
		TitleBarAction saveTitleBarAction = new TitleBarAction(1001);
		saveTitleBarAction.text = getString(R.string.xwc_my_resource_update);
		saveTitleBarAction.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
		titleBarActions.add(saveTitleBarAction);
		
		TitleBarAction cancelDepartmentAction = new TitleBarAction(1002);
		cancelDepartmentAction.text = getString(R.string.xwc_dissolve);
		cancelDepartmentAction.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
		titleBarActions.add(cancelDepartmentAction);

		TitleBar2 titleBar2 = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(), titleBarActions);
		titleBar2.setTitle(R.string.xwc_department_detail);
		return titleBar2;
	}

	@Override
	protected boolean onTitleBarNavigationButtonClick(View view, int buttonId) {
		boolean handled = true;
		// Each action first looks up its permission key in the current user's permission map (1012
		// for modify, 1011 for dissolve); if the key is absent, the user gets a no-permission
		// toast and nothing else happens.
		if (buttonId == 1001) {
			Logger.e("修改");
			/** 修改权限   */
			if(UserController.getInstance().getUserInfo().getPermissions().containsKey(1012)){
				DepartmentController.getInstance().openDepartmentModify(this, departmentId);
			}else{
				showToast(R.string.xwc_no_permission);
			}
		} else if (buttonId == 1002) {
			/** 解散权限   */
			if(UserController.getInstance().getUserInfo().getPermissions().containsKey(1011)){
				showCancelDialog();
			}else{
				showToast(R.string.xwc_no_permission);
			}
		} else {
			handled = super.onTitleBarNavigationButtonClick(view, buttonId);
		}
		return handled;
	}

	private void showCancelDialog() {
		if (cancelDialog == null) {
			// Relies on the activity field, which loadArguments sets during onCreateContentView.
			cancelDialog = ServiceLocator.getInstance().getDialogFactory().createConfirmDialog(activity);
			cancelDialog.setMessage(getString(R.string.xwc_department_cancel_confirm_hint));
			cancelDialog.setButtonTexts(R.string.xwc_cancel, R.string.xwc_resource_confirm);
			cancelDialog.setDialogClickListener(cancelDialogListener);
		}
		cancelDialog.show();
	}
	
	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Order matters: bindViews must inject the fields before bindClickListeners uses the
		// buttons, and loadArguments sets the departmentId that the request in
		// onViewCreatedComplete reads.
		View contentView = inflater.inflate(R.layout.xwc_frag_department_detail, null);
		bindViews(contentView);
		loadArguments();
		bindClickListeners();
		return contentView;
	}

	private void bindViews(View contentView) {
		ViewInjector.inject(this,contentView);
		callPhoneButton.setCompoundDrawablesWithIntrinsicBounds((R.drawable.xwc_ic_callphone), 0, 0, 0);
	}

	private void loadArguments() {
		activity = getActivity();
		Bundle bundle = getActivityParamBundle();
		if (bundle != null) {
			// If the bundle is missing or has no such key, departmentId stays 0 and the detail
			// request is sent for id 0.
			departmentId =  bundle.getInt("departmentId");
			Logger.e("departmentId:"+departmentId);
		}
	}
	
	private void bindClickListeners() {
	    contactsButton.setOnClickListener(this);
	    departmentAllButton.setOnClickListener(this);
	    allSignButton.setOnClickListener(this);
	}

	@Override
	public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object userData) {
		showNormalView();
		showLoadingDialog();
		requestDepartmentDetail();
	}
	
	private void requestDepartmentDetail() {
	    // The same id is passed as both arguments; the result handlers then compare departmentId
	    // with the DEPARTMENT_ID value in the callback bundle to recognise this request.
	    DepartmentController.getInstance().requestManageInfo(departmentId,departmentId);
    }

	@Override
	protected void onRegisterControllerActions() {
		registerControllerAction(DepartmentController.getInstance(),
				ActionType.Department_get_manage_info,ActionType.Department_Cancel);
	}
	
	@Override
	public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType action, 
			ResponseData responseData, Bundle savedInstanceState) {
		// Manage-info results whose bundle id differs from departmentId are ignored. This branch
		// reads savedInstanceState without a null check, so it expects the controller always to
		// supply a bundle.
		if (ActionType.Department_get_manage_info.equals(action)&&departmentId == savedInstanceState.getInt(ExtraKeys.DEPARTMENT_ID)) {
			hideLoadingDialog();
			if(responseData instanceof DepartmentManageComboBean){
				DepartmentManageComboBean comboBean = (DepartmentManageComboBean) responseData;
				fillDepartmentInfo(comboBean);
			}
		}else if (ActionType.Department_Cancel.equals(action) && cancelRequested) {
			hideLoadingDialog();
			Logger.e("解散成功");
			// Marking RESULT_OK before finishing tells the launching screen that the department
			// was dissolved.
			getActivity().setResult(Activity.RESULT_OK);
			finishActivity();
		}
	}

	private void fillDepartmentInfo(DepartmentManageComboBean comboBean) {
		// Any exception thrown while filling is printed, and the views not reached yet keep their
		// previous content.
		if (comboBean != null&&comboBean.departmentInfo != null) {
			try {
				departmentNameView.setText(comboBean.departmentInfo.name);
				// With a manager, the name is shown as-is and a mobile of 123 is shown as "(123)";
				// empty values become "". Without a manager, the call button and owner label are
				// hidden and a no-owner text is shown.
				if(comboBean.departmentInfo.manager!=null){
					callPhoneButton.setNameAndNumber(comboBean.departmentInfo.manager.name, comboBean.departmentInfo.manager.mobile);
					ownerNameView.setText(TextUtils.isEmpty(comboBean.departmentInfo.manager.name)?"":comboBean.departmentInfo.manager.name);
					ownerMobileView.setText(TextUtils.isEmpty(comboBean.departmentInfo.manager.mobile)?"":"("+comboBean.departmentInfo.manager.mobile+")");
				}else{
					callPhoneButton.setVisibility(View.GONE);
					ownerLabelView.setVisibility(View.GONE);
					ownerNameView.setText(R.string.xwc_department_no_owner);
					ownerMobileView.setText("");
				}
				
				departmentTypeView.setText(comboBean.departmentInfo.typeName);
				employeeCountView.setText(comboBean.departmentInfo.member+"");

				// Whole amounts are printed unchanged, and other amounts are truncated to one
				// decimal. For example, 12 equals its integer part and prints as "12", while 12.37
				// differs from 12 and prints as "12.3".
				BigDecimal fixAmount = comboBean.departmentInfo.getFixTotalAmount();
				BigDecimal doubleFixAmount = new BigDecimal(fixAmount.intValue());
				if (doubleFixAmount.compareTo(fixAmount) == 0) {
					quotaView.setText(comboBean.departmentInfo.getFixTotalAmount().toString());
				} else {
					quotaView.setText(comboBean.departmentInfo.getFixTotalAmount().setScale(1, BigDecimal.ROUND_DOWN)
							.toString());
				}
				fillChildDepartments(comboBean.childDepartmentList);
				fillSignList(comboBean.signList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void fillChildDepartments(List<DepartmentItemBean> childBeans) {
		// Existing rows are removed first so a reload after modify does not duplicate them. With
		// no children, the list, separator and manage block are all hidden together.
		departmentLayout.removeAllViews();
		if (childBeans == null || childBeans.size() == 0) {
			departmentLayout.setVisibility(View.GONE);
			separatorView.setVisibility(View.GONE);
			manageLayout.setVisibility(View.GONE);
		} else {
			departmentLayout.setVisibility(View.VISIBLE);
			separatorView.setVisibility(View.VISIBLE);
			manageLayout.setVisibility(View.VISIBLE);
			// Only the first two list positions are looked at; a null entry is skipped but still
			// uses one of the two slots.
			for (int i = 0; i < childBeans.size() && i < 2; i++) {
				DepartmentItemBean childBean = childBeans.get(i);
				if (childBean != null) {
					View childView = View.inflate(getActivity(),R.layout.xwc_layout_department_list_item, null);
					TextView childNameView = (TextView) childView.findViewById(R.id.xwc_tv_name);
					TextView childOwnerView = (TextView) childView.findViewById(R.id.xwc_tv_department_owner);
					childNameView.setText(childBean.name);
					if (TextUtils.isEmpty(childBean.ownerName)) {
						childOwnerView.setText("暂无主管");
					} else {
						childOwnerView.setText("主管 "+childBean.ownerName);
					}
					// The bean is stored as the tag so itemClickListener can read it back.
					childView.setTag(childBean);
					childView.setOnClickListener(itemClickListener);
					departmentLayout.addView(childView);
				}
			}
		}
	}
	
	private void fillSignList(List<DepartmentNewsItemBean> signList) {
		// Old rows are cleared first. At most the first three positions are rendered, and a null
		// entry is skipped but still counts toward the three.
		signLayout.removeAllViews();
		if (signList == null || signList.size() == 0) {
			signLayout.setVisibility(View.GONE);
			signEmptyLayout.setVisibility(View.VISIBLE);
			allSignButton.setVisibility(View.GONE);
		} else {
			signLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < signList.size()&&i<3; i++) {
				DepartmentNewsItemBean signItemBean= signList.get(i);
				if(signItemBean == null){
					continue;
				}
				View signView = View.inflate(getActivity(),R.layout.xwc_layout_department_sign_list_item, null);
				TextView titleView = (TextView) signView.findViewById(R.id.xwc_tv_title);
				TextView pluginTypeView = (TextView) signView.findViewById(R.id.xwc_tv_plugin_type);
				TextView amountView = (TextView) signView.findViewById(R.id.xwc_tv_amount);
				TextView saleNameView = (TextView) signView.findViewById(R.id.xwc_tv_sale_name);
				TextView timeView = (TextView) signView.findViewById(R.id.xwc_tv_time);
				
				titleView.setText(signItemBean.title);
				// typeResID stays 0 for any pluginId outside the four cases, which leaves the type
				// view as the layout defines it. A null pluginId makes the String switch throw,
				// and fillDepartmentInfo catches that.
				int typeResID = 0;
		        switch (signItemBean.pluginId) {
		            case "xw:transfer":
		                typeResID = R.string.xwc_transfer;
		                break;
		            case "xw:siting":
		                typeResID = R.string.xwc_siting;
		                break;
		            case "xw:recruitment":
		            	typeResID = R.string.xwc_recruitment;
		                break;
		            case "xw:reservation":
		            	typeResID = R.string.xwc_consumption;
		                break;
		        }
		        if (typeResID > 0) {
		        	pluginTypeView.setText(typeResID);
		        }
		        // Shows the label "金额", then the amount from getFixAmount, then the currency
		        // suffix string.
		        amountView.setText("金额"+signItemBean.getFixAmount().toString() + getString(R.string.xwc_publish_reminder_yuan));
		        saleNameView.setText(TextUtils.isEmpty(signItemBean.salesName)?"":signItemBean.salesName);
		        timeView.setText(DateUtils.formatTime(getActivity(), signItemBean.endTime));
		        
		        signView.setOnClickListener(signClickListener);
		        // The tag is what signClickListener reads to find the opportunity to open.
		        signView.setTag(signItemBean);
		        
		        signLayout.addView(signView);
			}
			//多于三条时显示"全部"
			if(signList.size()<=3){
				allSignButton.setVisibility(View.GONE);
			}else{
				allSignButton.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 子部门条目点击
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// A row whose tag is null or whose id is 0 or less does nothing; exceptions from
				// the cast or the navigation are printed.
				DepartmentItemBean childBean = (DepartmentItemBean) v.getTag();
				if(childBean != null&&childBean.id >0){
					Logger.e("bean:" + childBean);
					DepartmentController.getInstance().openDepartmentDetail(DepartmentDetailFragment.this, childBean.id);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * 印单条目点击
	 */
	private View.OnClickListener signClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DepartmentNewsItemBean signItemBean = (DepartmentNewsItemBean) v.getTag();
			// Opens the opportunity detail for the tagged sign entry.
			OpportunityController.getInstance().openDetail(getActivity(), signItemBean.opportunityId, 3);
		}
	};

	@Override
	public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType action, 
			ErrorInfo errorInfo, Bundle savedInstanceState) {
		// Mirrors the success handler. A failed dissolve also clears cancelRequested, so later
		// Department_Cancel results are ignored until the user confirms again.
		if (ActionType.Department_get_manage_info.equals(action)&&departmentId == savedInstanceState.getInt(ExtraKeys.DEPARTMENT_ID)) {
			hideLoadingDialog();
			showToast(errorInfo);
		}else if (ActionType.Department_Cancel.equals(action) && cancelRequested) {
			cancelRequested = false;
			hideLoadingDialog();
			showToast(errorInfo);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the modify screen returns OK, this screen also reports RESULT_OK to its own caller
		// and requests the detail again, this time without showing the loading dialog.
		if (requestCode == RequestCodes.DEPARTMENT_MODIFY && resultCode == Activity.RESULT_OK) {
			getActivity().setResult(Activity.RESULT_OK);
			requestDepartmentDetail();
		}

	}

	@Override
	public void onClick(View v) {
		// All three buttons share this listener, so the clicked view is matched by identity.
		if (v == contactsButton) {
			Logger.e("通讯录");
			DepartmentController.getInstance().openContacts(activity, departmentId, 1);
		} else if (v == departmentAllButton) {
			Logger.e("全部");
			DepartmentController.getInstance().startDepartmentList(activity, departmentId);
		} else if (v == allSignButton) {
			DepartmentController.getInstance().openSignList(getActivity(), departmentId);
		}
	}

}
