/*
 * Runs the phone lock step before publishing one of four opportunity types, chosen by an integer
 * read from the activity's parameter bundle. onViewCreatedComplete sets the title and fee and rate
 * sections for that type. A submit stores the mobile and code, then sends a lock request through
 * ResourceNavigator. A successful lock triggers a check of whether the mobile already exists, and
 * the result either opens a confirm dialog or goes on to the type's publish screen and finishes
 * the activity. Failures show a toast or a dialog for an opportunity that already exists.
 */
package com.xw.customer.view.publish;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xw.base.ui.titlebar.TitleBar;
import com.xw.base.util.Logger;
import com.xw.common.bean.publish.OpportunityType;
import com.xw.common.constant.ResourceTypes;
import com.xw.common.manager.AppManager;
import com.xw.common.widget.dialog.ConfirmDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.customer.R;
import com.xw.customer.constants.CustomerAction;
import com.xw.customer.controller.AccountController;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.controller.ResourceNavigator;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.result.BooleanResult;
import com.xw.common.net.RequestError;

import org.json.JSONObject;
import com.xw.fwcore.interfaces.ActionType;

public class PublishLockFragment extends PublishNLockFragment {
	/**
	 * Stays 0 without a parameter bundle. In that case no type branch matches, the type code is
	 * empty, and submitAndFinish only finishes the activity.
	 */
	private int businessType = 0;
	private Activity activity = null;
	/**
	 * Built on the first matching failure and reused afterwards, so its message keeps the type
	 * name from its first build.
	 */
	private ConfirmDialog existOpportunityDialog;
	private String typeName;
	/**
	 * Taken from the failure's JSON data. If parsing fails it keeps its earlier value, and the
	 * dialog listener opens messages only when it is above 0.
	 */
	private int opportunityId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getActivityIntent();
		if (intent != null ) {
			Bundle bundle = intent.getBundleExtra(ResourceTypes.KEY_PARAM_BUNDLE);
			if (bundle != null) {
				businessType = bundle.getInt("business_type_key");
			}
		}
	}

	@Override
	public TitleBar onCreateTitleBar() {
		TitleBar titleBar = super.onCreateTitleBar();
		titleBar.setTitle(getTitle());
		// Replaces the right-hand title bar item's text with the next label.
		titleBar.rightItem.text = getString(R.string.xwc_next);

		return titleBar;
	}

	@Override
	protected void onSubmit(String mobile, String captcha) {
		// Kept in fields because later responses and the dialog listeners reuse them for the
		// mobile check and navigation.
		this.mobile = mobile;
		this.verifyCode = captcha;
		getPublishTypeCode();
		showLoadingDialog();
		requestLockWithCode();
	}
	
	/**
	 * Maps businessType to an OpportunityType code. Any unmatched value gives an empty string.
	 */
	private String getPublishTypeCode() {
		String opportunityType = "";
		if (businessType == ResourceTypes.BUSINESS_TYPE_RECRUITMENT) {
			opportunityType = OpportunityType.RECRUITMENT;
		} else if (businessType == ResourceTypes.BUSINESS_TYPE_CONSUMPTION) {
			opportunityType = OpportunityType.CONSUMPTION;
		} else if (businessType == ResourceTypes.BUSINESS_TYPE_FIND_SHOP) {
			opportunityType = OpportunityType.FIND_SHOP;
		} else if (businessType == ResourceTypes.BUSINESS_TYPE_TRANSFER_SHOP) {
			opportunityType = OpportunityType.TRANSFER_SHOP;
		}
		return opportunityType;
	}
	
	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Captured before the super call so that dialogs and navigation built later have an
		// activity.
		activity = getActivity();
		return super.onCreateContentView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object obj) {
		super.onViewCreatedComplete(view, savedInstanceState, obj);
		// Each branch fills the parent's sections for one type. For example, find-shop sets fee 1
		// with maximum 3, a second fee of 1 with unit %, and rate 14%, while transfer-shop shows
		// no first fee section.
		if (businessType == ResourceTypes.BUSINESS_TYPE_RECRUITMENT) {
			super.setTitle(R.string.xwc_publish_type_recruitment);
			super.setFeeValue("0.5");
			super.showFeeSection();
			super.showRateSection();
			super.setRate("15%");
		} else if (businessType == ResourceTypes.BUSINESS_TYPE_CONSUMPTION) {
			super.setTitle(R.string.xwc_publish_type_consumption);
			super.setFeeValue("0.5");
			super.showFeeSection();
			super.showNoteSection();
		} else if (businessType == ResourceTypes.BUSINESS_TYPE_FIND_SHOP) {
			super.setTitle(R.string.xwc_publish_type_find_shop);
			showRangeSection();
			super.setFeeValue("1");
			super.setMaxFeeValue("3");
			super.showFeeSection();
			super.setSecondFeeValue("1");
			super.setSecondFeeUnit("%");
			super.showSecondFeeSection();
			super.showRateSection();
			super.setRate("14%");
			super.showExtraSection();
		} else if (businessType == ResourceTypes.BUSINESS_TYPE_TRANSFER_SHOP) {
			super.setTitle(R.string.xwc_publish_type_transfer_shop);
			showRangeSection();
			super.setSecondFeeValue("1");
			super.setSecondFeeUnit("%");
			super.showSecondFeeSection();
			super.showRateSection();
			super.setRate("14%");
		}
		showNormalView();
	}
	
	@Override
	protected void onRegisterControllerActions() {
		// Without this registration, none of the three actions would reach the update callbacks
		// below.
		registerControllerAction(ResourceNavigator.getInstance(), CustomerAction.Publish_Lock, CustomerAction.Opportunity_CheckMobileExists, CustomerAction.Publish_Unlock);
	}
	
	private String mobile;
	private String verifyCode;
	/**
	 * Lock without the verification code. It is sent when the phone-exists dialog is closed with
	 * any button other than negative.
	 */
	private void requestLock() {
		ResourceNavigator.getInstance().requestLock(mobile, getPublishTypeCode());
	}
	
	private void requestLockWithCode() {
		ResourceNavigator.getInstance().requestLockWithCode(mobile, verifyCode, getPublishTypeCode());
	}

	private void showPhoneExistDialog() {
		ConfirmDialog dialog = AppManager.getInstance().getDialogFactory().createConfirmDialog(activity);
		dialog.setMessage(getResources().getString(R.string.xwc_my_publish_lock_other_phone_exist_hint));
		dialog.setButtonTexts(R.string.xwc_cancel, R.string.xwc_continue);
		dialog.getNegativeButton().setTextColor(activity.getResources().getColor(
				R.color.xwc_bg_primary_red));
		dialog.setDialogClickListener(existOpportunityListener);
		dialog.show();
	}
	@Override
	public void updateViewWithSuccessData(RequestAction actionCode, ActionType requestInfo, ResponseData responseData, Bundle reserve) {
		// The loading dialog is hidden before the action is checked, so any success clears it.
		super.hideLoadingDialog();
		if (CustomerAction.Publish_Lock.matches(requestInfo)) {
			// The lock step is chained into the mobile check. Navigation happens only after the
			// check's answer arrives.
			ResourceNavigator.getInstance().checkMobileExists(mobile,getPublishTypeCode());
		} else if (CustomerAction.Opportunity_CheckMobileExists.matches(requestInfo) && responseData instanceof BooleanResult) {
			boolean isExist = ((BooleanResult)responseData).getValue();
			if (isExist) {
				hideLoadingDialog();
				showPhoneExistDialog();
			} else {
				submitAndFinish();
			}
		}
	}
	
	/**
	 * The activity is finished even when no type matched and no navigation started.
	 */
	private void submitAndFinish() {
		if (businessType == ResourceTypes.BUSINESS_TYPE_RECRUITMENT) {
			ResourceNavigator.getInstance().gotoPublishRecruitment(activity, mobile, verifyCode);
		} else if (businessType == ResourceTypes.BUSINESS_TYPE_CONSUMPTION) {
			ResourceNavigator.getInstance().gotoPublishConsumption(activity, mobile, verifyCode);
		} else if (businessType == ResourceTypes.BUSINESS_TYPE_FIND_SHOP) {
			ResourceNavigator.getInstance().gotoPublishFindShop(activity, mobile, verifyCode);
		} else if (businessType == ResourceTypes.BUSINESS_TYPE_TRANSFER_SHOP) {
			ResourceNavigator.getInstance().gotoPublishTransferShop(activity, mobile, verifyCode);
		}
		activity.finish();
	}

	@Override
	public void updateViewWithFailData(RequestAction actionCode, ActionType requestInfo, ErrorInfo error, Bundle reserve) {
		super.hideLoadingDialog();
		if (-31195 == error.getCode()) {// 该商机已发布
			Logger.log((Object) ("mira error code :" + error.getCode() + " error message:" + error.getMessage()));
			// The failure data is expected to be JSON with an id. Exceptions are printed and the
			// dialog is still shown.
			String data = error.getData();
			try {
				JSONObject json = new JSONObject(data);
				opportunityId = json.optInt("id");
				Logger.log((Object) ("mira opportunityId:" + opportunityId));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The type name and the dialog are built only once. Later failures with this code
			// reuse the same dialog.
			if (existOpportunityDialog == null) {
				typeName = "";
				if (businessType == ResourceTypes.BUSINESS_TYPE_RECRUITMENT) {
					typeName = activity.getString(R.string.xwc_recruitment);
				} else if (businessType == ResourceTypes.BUSINESS_TYPE_CONSUMPTION) {
					typeName = activity.getString(R.string.xwc_consumption);
				} else if (businessType == ResourceTypes.BUSINESS_TYPE_FIND_SHOP) {
					typeName = activity.getString(R.string.xwc_siting);
				} else if (businessType == ResourceTypes.BUSINESS_TYPE_TRANSFER_SHOP) {
					typeName = activity.getString(R.string.xwc_transfer_shop);
				}
				existOpportunityDialog = AppManager.getInstance().getDialogFactory().createConfirmDialog(activity);
				existOpportunityDialog.setDialogClickListener(publishConfirmListener);
				existOpportunityDialog.setMessage(activity.getString(R.string.xwc_publish_opportunity_exist_hint,typeName));
				existOpportunityDialog.setButtonTexts(R.string.xwc_cancel,R.string.xwc_see_message);
			}
			existOpportunityDialog.show();
		}  else if (CustomerAction.Opportunity_CheckMobileExists.matches(requestInfo)) {
			showToast(error);
			submitAndFinish();
		} else {
			showToast(error);
		}
	}

	private DialogClickListener publishConfirmListener = new DialogClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the negative button acts. Opening messages requires identity 1, and an
			// exception anywhere in the account lookup chain is printed and ignored.
			if (which != DialogInterface.BUTTON_POSITIVE && which == DialogInterface.BUTTON_NEGATIVE) {
				try {
					if (1 == AccountController.getInstance().getAccount().getUserInfo().getIdentity()) {
						if (opportunityId > 0) {
							BusinessController.getInstance().gotoOpportunityMessage(PublishLockFragment.this,opportunityId,getPublishTypeCode());
						}
					} else {
						showToast(R.string.xwc_my_publish_no_authority);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	};
	
	private DialogClickListener existOpportunityListener = new DialogClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The negative button skips to publishing. Any other button sends the lock again
			// without the code, and a success runs the mobile check again.
			if (which == DialogInterface.BUTTON_NEGATIVE) {
				submitAndFinish();
			} else {
				requestLock();
			}
		}
	};
}
