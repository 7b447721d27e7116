/*
 * Shows a demo screen whose button starts a login through the shared DemoController instance, then
 * fills a name and a phone number from the answer. The fragment registers for Demo_Login before
 * its views are built. A click swaps in the loading view, and the success or failure callback
 * later replaces it with the normal view or the error view.
 */
package com.xw.customer.view.demo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xw.base.util.Logger;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.DemoController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.DemoViewData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;

public class DemoFragment extends BaseViewFragment implements
		View.OnClickListener {

	private View button;
	private TextView nameView;
	private TextView phoneView;

	@Override
	protected void onRegisterControllerActions() {
		// Registers for Demo_Login so that the update callbacks below receive the result of the
		// login started in onClick.
		super.registerControllerAction(DemoController.getInstance(),
				ActionType.Demo_Login);
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xwc_frag_demo, null);
		
		button = view.findViewById(R.id.xwc_demo_btn);
		nameView = (TextView) view.findViewById(R.id.xwc_demo_name);
		phoneView = (TextView) view.findViewById(R.id.xwc_demo_phoneNumber);
		button.setOnClickListener(this);
		
		return view;
	}

	@Override
	public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object data) {
		// The button shows at once; the loading view comes back only while logging in.
		showNormalView();
	}

	@Override
	public void onClick(View v) {
		if (v == button) {
			// The loading view stays up until one of the update callbacks replaces it with the
			// normal view or the error view.
			showLoadingView();
			DemoController.getInstance().login("13000000000", "<password>");
		}
	}

	@Override
	public void updateViewWithSuccessData(RequestAction controller,
			com.xw.fwcore.interfaces.ActionType actionType, ResponseData viewData, Bundle viewInfo) {
		Logger.debug("DemoFragment",
				"updateViewWithSuccessData>>>viewData=" + viewData);
		// Both checks must hold. A response of another type, or from another controller, is
		// ignored here and the loading view stays.
		if (viewData instanceof DemoViewData
				&& controller == DemoController.getInstance()) {
			DemoViewData data = (DemoViewData) viewData;
			nameView.setText(data.getName());
			phoneView.setText(String.valueOf(data.getPhoneNumber()));
			showNormalView();
		}
	}

	@Override
	public void updateViewWithFailData(RequestAction controller,
			com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error, Bundle viewInfo) {
		if (controller == DemoController.getInstance()) {
			showErrorView(error);
		}
	}

}
