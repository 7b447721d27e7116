/*
 * Edits a single piece of text and returns it to the calling activity. The hint, the initial text
 * and the screen title come from the activity bundle under "key_title", "key_hint_text" and
 * "key_content". FeedbackView's own submit button is hidden, and the title bar's right button
 * submits instead. FeedbackView reports through this listener whether submitting is allowed, which
 * enables or disables that button. onSubmit then returns the content under "key_content" with
 * RESULT_EDIT_PROCESS and finishes the activity.
 */
package com.xw.customer.view.example;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.util.KeyboardUtil;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.FeedbackView;
import com.xw.common.widget.FeedbackView.FeedbackListener;
import com.xw.base.ui.titlebar.TitleBar;
import com.xw.customer.R;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

public class ExampleProcessEditFragment extends BaseViewFragment implements FeedbackListener {
	private FeedbackView feedbackView;
	private String title, hintText;
	private String contentText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle SoftnessData = getActivityParamBundle();
		if (SoftnessData != null) {
			title = SoftnessData.getString("key_title");
			hintText = SoftnessData.getString("key_hint_text");
			contentText = SoftnessData.getString("key_content");
		}
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built in code, and it must exist before the three setup calls that follow,
		// since each one uses feedbackView.
		feedbackView = new FeedbackView(getActivity());
		feedbackView.setSubmitButtonVisibility(View.GONE);
		feedbackView.setHeaderTipsVisible(false);
		setupEditText();
		applyTitle();
		bindFeedbackListener();

		return feedbackView;
	}

	private void setupEditText() {
		feedbackView.getmFeedbackEdittext().setHint(hintText);
		feedbackView.getmFeedbackEdittext().setText(contentText);
		feedbackView.getmFeedbackEdittext().setTextColor(getResources().getColor(R.color.color_333333));
	}

	private void applyTitle() {
		setTitle(title);
	}

	private void bindFeedbackListener() {
		feedbackView.setFeedbackListener(this);
	}

	@Override
	public TitleBar2 onCreateTitleBar() {
		// The title bar is created with the xw_dialog_confirm string, and the right-button handler
		// below treats a click on it as submit.
		return ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(),
				R.string.xw_dialog_confirm);
	}

	@Override
	protected boolean onTitleBarNavigationButtonClick(View view, int name) {
		// Only the right button submits, and the click is consumed. submit() leads to
		// onSubmit through the listener bound in bindFeedbackListener.
		if (TitleBarAction.RIGHT_BUTTON == name) {
			feedbackView.submit();
			return true;
		}

		return false;
	}

	@Override
	protected void onRegisterControllerActions() {
	}

	@Override
	public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object savedInstanceStateObj) {
		showNormalView();
	}

	@Override
	public void updateViewWithSuccessData(RequestAction action, ActionType type, ResponseData data, Bundle savedInstanceState) {

	}

	@Override
	public void updateViewWithFailData(RequestAction action, ActionType type, ErrorInfo error, Bundle savedInstanceState) {

	}

	@Override
	public void onSubmitEnabledChanged(boolean enable) {
		// Relays FeedbackView's enable state to the title bar's right button.
		setConfirmEnabled(enable);

	}

	@Override
	public void onSubmit(FeedbackView view, String content) {
		Intent intent = new Intent();
		intent.putExtra("key_content", content);
		// The caller reads the edited text from the "key_content" extra under this result code.
		// The keyboard is hidden before finish() is called.
		getActivity().setResult(RequestCodes.RESULT_EDIT_PROCESS, intent);
		KeyboardUtil.hideSoftInput(getActivity(), feedbackView);
		getActivity().finish();
	}

	private void setConfirmEnabled(boolean enable) {
		TitleBar titleBar = getActivityTitleBar();
		// If the activity has no title bar, the enable state is simply dropped.
		if (null != titleBar) {
			titleBar.getRightButton().setEnabled(enable);
		}
	}
}
