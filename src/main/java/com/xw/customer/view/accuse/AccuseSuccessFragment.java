/*
 * Collects the audit choices for an accuse report and sends them after a confirmation dialog. The
 * close and delete checkboxes behave as a two-way choice that sets auditAction to 0 or 1. The two
 * switches each set a 0/1 flag. The commit button only opens the dialog, and its negative button
 * sends auditAccuse with the activity id, the fixed value 1, the chosen action and both flags. A
 * successful result whose args carry status 1 sets the AUDIT_SUCCESS result and closes the
 * activity.
 */
package com.xw.customer.view.accuse;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.SwitchButton;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.ReportController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

public class AccuseSuccessFragment extends BaseViewFragment implements View.OnClickListener {

	@ViewInject(id = R.id.cb_close)
	private CheckBox closeCheckBox;

	@ViewInject(id = R.id.cb_delete)
	private CheckBox deleteCheckBox;

	@ViewInject(id = R.id.xwc_switchbtn1)
	private SwitchButton switchButton1;

	@ViewInject(id = R.id.xwc_switchbtn2)
	private SwitchButton switchButton2;

	@ViewInject(id = R.id.btn_commit)
	private Button commitButton;

	/**
	 * 0 when close was checked last and 1 when delete was; it stays 0 if neither box is touched.
	 */
	private int auditAction;
	/**
	 * Switch states are held as 1 or 0, the form auditAccuse takes; they start at 0.
	 */
	private int switch1Checked;
	private int switch2Checked;
	/**
	 * Taken from the activity's parameter bundle under "id"; it stays 0 when there is no bundle.
	 */
	private int activityId;
	private CallDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getActivityParamBundle();
		if (bundle != null) {
			activityId = bundle.getInt("id");
		}
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xwc_frag_accuse_success, null);
		// Views must be injected before bindListeners runs, or the listener fields would still be
		// null.
		injectViews(view);
		initDialog();
		bindListeners();
		return view;
	}

	private void injectViews(View view) {
		ViewInjector.inject(this, view);
	}

	private void initDialog() {
		dialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
		dialog.setMessage(getString(R.string.xwc_accuse_pass_dialog_message));
		dialog.setButtonTexts(getString(R.string.xwc_cancel), getString(R.string.xwc_resource_confirm));
		dialog.getPositiveButton().setTextColor(getResources().getColor(R.color.xw_textcolorThird));
		dialog.getNegativeButton().setTextColor(getResources().getColor(R.color.xwc_dialog_negative));
		dialog.setDialogClickListener(new DialogClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the negative button sends the request; a loading dialog is shown first and
				// is hidden again in the success or failure callback.
				if (which == DialogInterface.BUTTON_NEGATIVE) {
					showLoadingDialog();
					ReportController.getInstance().auditAccuse(activityId, 1, auditAction, switch1Checked,
							switch2Checked);
				}
			}
		});
	}

	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Checking one box unchecks the other, which calls back here with false and is
			// ignored, so auditAction follows the last box checked. Example: check close gives 0,
			// then check delete clears close and gives 1; unchecking a box by hand leaves the
			// value unchanged.
			if (buttonView == closeCheckBox) {
				if (isChecked) {
					deleteCheckBox.setChecked(false);
					auditAction = 0;
				}
			} else if (buttonView == deleteCheckBox) {
				if (isChecked) {
					closeCheckBox.setChecked(false);
					auditAction = 1;
				}
			} else if (buttonView == switchButton1) {
				switch1Checked = isChecked ? 1 : 0;
			} else if (buttonView == switchButton2) {
				switch2Checked = isChecked ? 1 : 0;
			}
		}
	};

	private void bindListeners() {
		closeCheckBox.setOnCheckedChangeListener(checkedChangeListener);
		deleteCheckBox.setOnCheckedChangeListener(checkedChangeListener);
		switchButton2.setOnCheckedChangeListener(checkedChangeListener);
		switchButton1.setOnCheckedChangeListener(checkedChangeListener);
		commitButton.setOnClickListener(this);
	}

	@Override
	public TitleBar2 onCreateTitleBar() {
		TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
		titleBar.leftAction = new TitleBarAction(TitleBarAction.NAVIGATION_BUTTON);
		titleBar.leftAction.iconResId = R.drawable.xwc_ic_white_close;
		titleBar.setTitle(getString(R.string.xwc_accuse_success));
		return titleBar;
	}

	@Override
	protected void onRegisterControllerActions() {
		super.registerControllerAction(ReportController.getInstance(), ActionType.Accuse_Audit);
	}

	@Override
	public void onViewCreatedComplete(View base, Bundle savedInstanceState, Object data) {
		showNormalView();
	}

	@Override
	public void updateViewWithSuccessData(RequestAction fragFlag, com.xw.fwcore.interfaces.ActionType actionType,
			ResponseData protocolData, Bundle args) {
		// Results are handled only when the args report status 1.
		if (ActionType.Accuse_Audit.matches(actionType)) {
			if (args != null && args.getInt("status") == 1) {
				hideLoadingDialog();
				// Returns AUDIT_SUCCESS to the calling activity and closes this screen.
				getActivity().setResult(RequestCodes.AUDIT_SUCCESS);
				getActivity().finish();
			}
		}
	}

	@Override
	public void updateViewWithFailData(RequestAction fragFlag, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo, Bundle args) {
		if (ActionType.Accuse_Audit.matches(actionType)) {
			if (args != null && args.getInt("status") == 1) {
				hideLoadingDialog();
				// On failure the screen stays open with the user's choices, so the commit can be
				// tried again.
				showToast(errorInfo);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Commit does not send anything by itself; it only opens the confirmation dialog built in
		// initDialog.
		if (v == commitButton) {
			dialog.show();
		}
	}
}
