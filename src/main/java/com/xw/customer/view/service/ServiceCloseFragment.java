/*
 * Lets the user pick a reason from a radio list and close a service after confirming in a dialog.
 * The service id comes from the activity's parameter bundle or the saved state. The reasons come
 * from a string array resource, and each radio button carries a ReasonItem tag with a 1-based id.
 * The confirm button checks that a reason is chosen and opens the dialog. The dialog listener
 * reads the selection again and asks ServiceController to close the service. The Service_Close
 * reply then reaches the update callbacks, which hide the loading dialog and either finish with a
 * result code or show the error.
 */
package com.xw.customer.view.service;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.customer.R;
import com.xw.customer.constants.CustomerActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.ServiceController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

public class ServiceCloseFragment extends BaseViewFragment implements View.OnClickListener {

	@ViewInject(value = R.id.rg_reason)
	RadioGroup reasonGroup;

	@ViewInject(value = R.id.tv_confirm)
	TextView confirmView;

	/**
	 * This stays 0 when neither bundle holds it, because Bundle.getInt defaults to 0.
	 */
	private int serviceId;

	@Override
	public void updateViewWithSuccessData(RequestAction requestAction,
										  ActionType actionType, ResponseData responseData, Bundle bundle) {
		if(CustomerActionType.Service_Close.matches(actionType)) {
			hideLoadingDialog();
			showToast(R.string.xwc_service_close_toast);
			// The SERVICE_CLOSED result code is set on the activity before it finishes, so whoever
			// started it receives that code.
			getActivity().setResult(RequestCodes.SERVICE_CLOSED);
			finishActivity();
		}
	}

	@Override
	public void updateViewWithFailData(RequestAction requestAction, ActionType actionType,
			ErrorInfo errorInfo, Bundle bundle) {
		if(CustomerActionType.Service_Close.matches(actionType)) {
			hideLoadingDialog();
			showToast(errorInfo);
		}
	}

	@Override
	protected void onRegisterControllerActions() {
		registerControllerAction(ServiceController.getInstance(), CustomerActionType.Service_Close);
	}

	@Override
	public void onViewCreatedComplete(View view, Bundle savedInstanceState,
			Object wrapDataWithControlAction) {
		super.showNormalView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getActivityParamBundle();
		if(null != bundle) {
			serviceId = bundle.getInt("serviceId");
		}
		// Saved state is read after the parameters, so a restored value takes precedence.
		if(null != savedInstanceState) {
			serviceId = savedInstanceState.getInt("serviceId");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("serviceId", serviceId);
	}

	@Override
	public TitleBar2 onCreateTitleBar() {
		TitleBar2 titleBar2 = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
		titleBar2.setTitle(R.string.xwc_service_already_connected);
		return titleBar2;
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xwc_service_close_fragment, null);
		injectViews(view);
		initViews();
		bindListeners();
		return view;
	}

	private void injectViews(View view) {
		ViewInjector.inject(this, view);
		populateReasons();
	}

	private void populateReasons() {
		// The group is cleared first so that populating it again does not duplicate the buttons.
		reasonGroup.removeAllViews();
		String[] reasons = getResources().getStringArray(R.array.xwc_close_reson);
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		for(int i = 0; i <reasons.length; i++) {
			ReasonItem reasonItem = new ReasonItem();
			reasonItem.reasonText = reasons[i];
			// Reason ids start at 1: the first array entry gets 1 and the third gets 3. This id is
			// the value closeService receives.
			reasonItem.reasonId = i + 1;
			RadioButton radioButton = (RadioButton) layoutInflater.inflate(R.layout.xwm_view_reason_item, null);
			radioButton.setText(reasonItem.reasonText);
			// The tag links each button to its ReasonItem, and getSelectedReason reads it back.
			radioButton.setTag(R.id.xw_data_item, reasonItem);
			reasonGroup.addView(radioButton);
		}
	}

	private void initViews() {
	}

	private void bindListeners() {
		confirmView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// With no reason checked, a toast asks for one and no dialog opens.
		if(v == confirmView) {
			ReasonItem selected = getSelectedReason();
			if(selected != null) {
				CallDialog confirmDialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
				confirmDialog.setMessage("确定将服务关闭？");
				confirmDialog.setButtonTexts(getString(R.string.xwc_cancel), getString(R.string.xwc_confirm));
				confirmDialog.setDialogClickListener(confirmListener);
				confirmDialog.show();
			} else {
				showToast("请选择关闭原因");
			}
		}
	}

	private ReasonItem getSelectedReason() {
		ReasonItem reasonItem = null;

		int id = reasonGroup.getCheckedRadioButtonId();
		// getCheckedRadioButtonId returns -1 when nothing is checked, which gives null. A found
		// view without a ReasonItem tag also gives null, and any exception during the lookup is
		// printed and treated the same way.
		if(id != -1) {
			try {
				View view = reasonGroup.findViewById(id);
				Object obj = view.getTag(R.id.xw_data_item);
				if(obj instanceof ReasonItem) {
					reasonItem = (ReasonItem) obj;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return reasonItem;
	}

	private DialogClickListener confirmListener = new DialogClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only BUTTON_NEGATIVE acts. The selection is read again at this moment rather than
			// reused from when the dialog opened, and the loading dialog stays up until an update
			// callback hides it.
			if(which == DialogInterface.BUTTON_NEGATIVE) {
				ReasonItem selected = getSelectedReason();
				if(selected != null) {
					showLoadingDialog();
					ServiceController.getInstance().closeService(serviceId, selected.reasonId);
				}
			}
		}
	};

	/**
	 * Holds the data behind one radio button: reasonId is its 1-based position in the reasons
	 * array and reasonText is the label shown.
	 */
	public static class ReasonItem {
		public int reasonId;
		public String reasonText;
		public boolean checked = false;
	}
}
