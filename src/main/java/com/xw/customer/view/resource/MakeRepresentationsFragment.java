/*
 * Collects a free-text representation reason in a FeedbackView and sends it through
 * RepresentationController, together with a source and a bizId read from the launching activity's
 * bundle. The view's own submit button is hidden, and the title bar's right button calls
 * feedbackView.submit() instead. The fragment registers itself as the view's FeedbackListener, so
 * it enables that button in onSubmitEnabledChanged and sends the request in onSubmit. A loading
 * dialog marks the pending request, and the Make_Representation callbacks act only while it is
 * showing: success closes the activity, failure shows a toast.
 */
package com.xw.customer.view.resource;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.view.ToastManager;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.base.ui.titlebar.TitleBar;
import com.xw.common.widget.FeedbackView;
import com.xw.common.widget.dialog.LoadingDialog;
import com.xw.customer.R;
import com.xw.customer.constants.CustomerActionType;
import com.xw.customer.controller.RepresentationController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;

public class MakeRepresentationsFragment extends BaseViewFragment implements FeedbackView.FeedbackListener {
    private FeedbackView feedbackView;
    private String reason = "";
    /**
     * Set in onCreate from the "bizId" key. It stays 0 when the intent, the bundle or the key is
     * missing, because Bundle.getInt defaults to 0.
     */
    private int bizId;
    /**
     * Read the same way from the "source" key, with the same default of 0.
     */
    private int source;
    private LoadingDialog loadingDialog;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        feedbackView = new FeedbackView(this.getActivity());
        feedbackView.setSubmitButtonVisibility(View.GONE);
        feedbackView.setHeaderTipsVisible(false);
        feedbackView.getmFeedbackEdittext().setHint(getString(R.string.xw_representation_hint));
        feedbackView.initialize();
        initDialog();
        initExtras();
        bindListeners();
        return feedbackView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs before onCreateContentView, so source and bizId are set before any submit
        // can happen.
        Intent intent = getActivityIntent();
        if (intent != null) {
            Bundle args = intent.getBundleExtra(ExtraKeys.BUNDLE);
            if (args != null) {
                source = args.getInt("source");
                bizId = args.getInt("bizId");
            }
        }

    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object data) {
        showNormalView();
        feedbackView.requestInputFocus();
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(), R.string.xw_feedback_submit);
        titleBar.setTitle(R.string.xw_the_reason_of_representation);
        return titleBar;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View view, int id) {
        // Only the right button is consumed here; any other id returns false.
        if (TitleBarAction.RIGHT_BUTTON == id) {
            feedbackView.submit();
            return true;
        }
        return false;
    }

    private void initDialog() {
        loadingDialog = new LoadingDialog(getActivity());
    }

    private void initExtras() {

    }

    private void bindListeners() {
        feedbackView.setFeedbackListener(this);
    }


    @Override
    protected void onRegisterControllerActions() {
        // This registration routes the controller's Make_Representation results to
        // updateViewWithSuccessData and updateViewWithFailData.
        registerControllerAction(RepresentationController.getInstance(), CustomerActionType.Make_Representation);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction lastAction, ActionType lastActionType, ResponseData data, Bundle bundle) {
        if (CustomerActionType.Make_Representation.equals(lastActionType)) {
            // A result that arrives while the dialog is not showing is ignored entirely: no toast
            // appears and the activity stays open.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                ToastManager.getInstance().show(getString(R.string.xw_make_representation_success));
                getActivity().finish();
            }
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction lastAction, ActionType lastActionType, ErrorInfo data, Bundle bundle) {
        if (CustomerActionType.Make_Representation.equals(lastActionType)) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                showToast(data);
            }
        }
    }

    @Override
    public void onSubmitEnabledChanged(boolean enabled) {
        // The right title-bar button is the only visible way to submit, so it follows the view's
        // enabled state.
        setRightButtonEnabled(enabled);
    }

    @Override
    public void onSubmit(FeedbackView feedbackView, String suggestion) {
        RepresentationController.getInstance().makeRepresentation(source, bizId, suggestion);
        // The guard only avoids calling show on a dialog that is already visible. A repeated
        // submit still sends another request.
        if(!loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }
    private void setRightButtonEnabled(boolean enabled) {
        TitleBar titleBar = getActivityTitleBar();
        // When no title bar is available, the enabled state is not applied.
        if (titleBar != null) {
            titleBar.getRightButton().setEnabled(enabled);
        }
    }



}
