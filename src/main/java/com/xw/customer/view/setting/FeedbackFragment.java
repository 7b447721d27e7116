/*
 * Feedback screen that wraps a FeedbackView with its own submit button hidden, so the title bar's
 * right button triggers submission. FeedbackView reports back through onSubmitEnabledChanged,
 * which toggles that button, and through onSubmit, which sends the content. The "entrance" value
 * from the activity bundle picks the destination: 0 goes to UserController and 1 to
 * FeedbackController.sendToCeo. Both actions are registered, so either one's success shows a tip
 * and finishes the activity, and either one's failure hides the loading dialog and shows the
 * error.
 */
package com.xw.customer.view.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.view.ToastManager;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.FeedbackView;
import com.xw.base.ui.titlebar.TitleBar;
import com.xw.common.widget.dialog.LoadingDialog;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.FeedbackController;
import com.xw.customer.controller.UserController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

public class FeedbackFragment extends BaseViewFragment implements FeedbackView.FeedbackListener {

    private FeedbackView feedbackView;

    private LoadingDialog progressDialog;

    /** 进入反馈界面的入口*/
    private int entrance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no bundle, entrance stays 0 and feedback goes to UserController.
        Bundle activityParamBundle = getActivityParamBundle();
        if(activityParamBundle != null){
            entrance = activityParamBundle.getInt("entrance");
        }
    }

    /**
     * 初始化意见反馈界面并设置监听器
     */
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        feedbackView = new FeedbackView(getActivity());
        // Hidden because the title bar's right button drives submission instead.
        feedbackView.setSubmitButtonVisibility(View.GONE);
        feedbackView.setHeaderTipsVisible(false);
        initProgressDialog();
        initPlaceholder();
        // Must be bound before the view is shown, or onSubmit and onSubmitEnabledChanged would
        // never reach this fragment.
        bindFeedbackListener();
        return feedbackView;
    }

    @Override
    public void onViewCreatedComplete(View createdView, Bundle savedInstanceState, Object extraData) {
        showNormalView();
        // Focus is requested after showNormalView so the input is on screen when it takes focus.
        feedbackView.requestInputFocus();
    }

    @Override
    protected void onRegisterControllerActions() {
        super.registerControllerAction(UserController.getInstance(), ActionType.User_FeedBack);
        super.registerControllerAction(FeedbackController.getInstance(), ActionType.Feedback_sendToCEO);
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(), R.string.xw_feedback_submit);
        titleBar.setTitle(R.string.xw_feedback_title);
        return titleBar;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View v, int buttonId) {
        boolean result = false;

        if(TitleBarAction.RIGHT_BUTTON == buttonId){
            // submit() hands the entered text back through onSubmit rather than returning it here.
            feedbackView.submit();
            result = true;
        }

        return result;
    }

    private void setRightButtonEnabled(boolean enable){
        TitleBar titleBar = getActivityTitleBar();
        // With no title bar attached, the enable state is skipped without error.
        if(titleBar != null){
            titleBar.getRightButton().setEnabled(enable);
        }
    }

    /**
     * 初始化进度条
     */
    private void initProgressDialog() {
        progressDialog = new LoadingDialog(getActivity());
    }

    private void initPlaceholder() {
    }

    /**
     * 绑定回馈的监听
     */
    private void bindFeedbackListener() {
        feedbackView.setFeedbackListener(this);

    }

    @Override
    public void onSubmitEnabledChanged(boolean enable) {
        setRightButtonEnabled(enable);
    }

    @Override
    public void onSubmit(FeedbackView feedback, String content) {
        // The content is trimmed before sending. entrance 0 sends to UserController and 1 sends
        // through sendToCeo.
        showLoadingDialog();
        if(entrance==0){
            UserController.getInstance().sendFeedback(content.trim());
        }else if(entrance==1){
            FeedbackController.getInstance().sendToCeo(content.trim());
        }
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ResponseData data, Bundle savedInstanceState) {
        // Both actions share the same success tip and close the activity.
        if (ActionType.User_FeedBack.equals(actionType)) {
            ToastManager.getInstance().show(getResources().getString(R.string.xw_feedback_success_tips));
            getActivity().finish();
        }else if(ActionType.Feedback_sendToCEO.equals(actionType)){
            ToastManager.getInstance().show(getResources().getString(R.string.xw_feedback_success_tips));
            getActivity().finish();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errInfo, Bundle savedInstanceState) {
        // On failure the screen stays open with the text intact, so the user can submit again.
        if (ActionType.User_FeedBack.equals(actionType)) {
            hideLoadingDialog();
            showToast(errInfo);
        }else if(ActionType.Feedback_sendToCEO.equals(actionType)){
            hideLoadingDialog();
            showToast(errInfo);
        }
    }

}
