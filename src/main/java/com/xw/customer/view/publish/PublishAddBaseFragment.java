/*
 * Base screen for adding a publish entry: subclasses supply the title, category id, publish type
 * and submit-state logic, while this class handles server responses and leaving the screen. A
 * successful add shows the publish-success view, a successful post-and-take opens the opportunity
 * detail, and either one returns RESULT_OK and finishes. A failure hides the loading dialog, then
 * shows a certification dialog, a quota dialog or a toast, depending on the error code. Pressing
 * back asks for confirmation, then requests an unlock, and the unlock's success response closes
 * the activity.
 */
package com.xw.customer.view.publish;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;

import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.view.ToastManager;
import com.xw.common.config.AppConfig;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.customer.R;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.PublishController;
import com.xw.customer.controller.CertificationController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.publish.PublishResultData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

public abstract class PublishAddBaseFragment extends BaseViewFragment {
    /**
     * Starts null and is read by the success, failure, back and quota paths, so it must be
     * assigned before any of them run.
     */
    protected Activity mActivity = null;

    /**
     * Identifies the publish request and is passed both to the success view and to the unlock call
     * made on back confirmation.
     */
    protected String requestId;
    protected String publishType;
    protected String content;
    protected int publishMode;

    /**
     * The negative button opens certification with REQUEST_CODE_CERTIFICATION, so its result comes
     * back to this fragment; every other button only hides the loading dialog.
     */
    private DialogClickListener authClickListener = new DialogClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            hideLoadingDialog();
            switch (which) {
                case CallDialog.BUTTON_NEGATIVE:
                    CertificationController.getInstance().gotoCertification(PublishAddBaseFragment.this,
                            ExtraKeys.REQUEST_CODE_CERTIFICATION);
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Only the positive button acts, opening the quota-rule web page titled with the business
     * quota string.
     */
    private DialogClickListener quotaClickListener = new DialogClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            hideLoadingDialog();
            switch (which) {
                case CallDialog.BUTTON_POSITIVE:
                    BusinessController.getInstance().openWebPage(mActivity, getString(R.string.xwc_my_business_qouta),
                            AppConfig.getQuotaRuleUrl());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The title comes from the subclass through getTitleText, so each publish variant labels its
     * own screen.
     */
    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(getTitleText());
        return titleBar;
    }

    /**
     * Dispatches on the action type. Only the three publish actions are handled, and the add and
     * post-and-take branches act only when the response is a PublishResultData.
     */
    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, ActionType actionType,
            ResponseData responseData, Bundle bundle) {

        if (com.xw.customer.constants.ActionType.Publish_Unlock.matches(actionType)) {
            super.hideLoadingDialog();
            mActivity.finish();
        } else if (com.xw.customer.constants.ActionType.Publish_Add.matches(actionType)) {
            super.hideLoadingDialog();
            if (responseData != null && responseData instanceof PublishResultData) {
                PublishResultData resultData = (PublishResultData) responseData;
                PublishController.getInstance();
                // Passes both the publishType field and the subclass's getPublishType value,
                // together with the new entry's id.
                PublishController.showPublishSuccess(mActivity, requestId, publishType, getPublishType(),
                        resultData.getId());
                // RESULT_OK is set before finishing so the calling activity can tell the publish
                // succeeded.
                getActivity().setResult(Activity.RESULT_OK);
                finishActivity();
            }
        } else if (com.xw.customer.constants.ActionType.Publish_PostAndTake.matches(actionType)) {
            super.hideLoadingDialog();
            if (responseData != null && responseData instanceof PublishResultData) {
                PublishResultData resultData = (PublishResultData) responseData;
                OpportunityController.getInstance().openDetail(mActivity, resultData.getId(), 1);
                getActivity().setResult(Activity.RESULT_OK);
                finishActivity();
            }
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, ActionType actionType,
            ErrorInfo errorInfo, Bundle bundle) {
        // The loading dialog is hidden first, so the spinner is cleared whichever error branch
        // runs.
        hideLoadingDialog();
        // -30990: not authenticated, -30996: quota reached, -31499: authentication pending
        if (errorInfo.getCode() == -30990) {
            CallDialog dialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
            dialog.setMessage(getResources().getString(R.string.xwc_lobby_need_authentication));
            dialog.setButtonTexts("取消", "去认证");
            dialog.setDialogClickListener(authClickListener);
            dialog.show();
        } else if (errorInfo.getCode() == -30996) {
            CallDialog dialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
            dialog.setMessage(getResources().getString(R.string.xwc_lobby_quota));
            dialog.setButtonTexts("限额规则", "好的");
            dialog.setDialogClickListener(quotaClickListener);
            dialog.show();
        } else if (errorInfo.getCode() == -31499) {
            // Pending authentication needs no action from the user, so it gets a toast rather than
            // a dialog.
            ToastManager.getInstance().show(mActivity.getResources().getString(R.string.xwc_lobby_need_authentication_ing));
        } else {
            showToast(errorInfo);
        }
    }

    /**
     * Called on every text change through contentWatcher; subclasses re-evaluate whether submit is
     * allowed.
     */
    protected abstract void refreshSubmitState();

    protected abstract String getCategoryId();

    /**
     * Built lazily on the first back press and then reused, so its listener is attached only once.
     */
    protected CallDialog confirmDialog;

    protected abstract String getTitleText();

    /**
     * Always returns true, so back never leaves the screen directly; leaving happens through the
     * unlock response instead.
     */
    @Override
    public boolean onBackPressed() {
        if (confirmDialog == null) {
            confirmDialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(mActivity);
            confirmDialog.setMessage(mActivity.getResources().getString(R.string.xwc_publish_cancel_confirm));
            confirmDialog.setButtonTexts(R.string.xwc_cancel, R.string.xwc_resource_confirm);
            confirmDialog.getNegativeButton().setTextColor(getResources().getColor(R.color.xwc_dialog_negative));
            confirmDialog.getPositiveButton().setTextColor(getResources().getColor(R.color.xw_textcolorThird));
            confirmDialog.setDialogClickListener(new DialogClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case CallDialog.BUTTON_NEGATIVE:
                            // The loading dialog stays up until the Publish_Unlock response
                            // arrives; success hides it and finishes the activity, and failure
                            // hides it in updateViewWithFailData.
                            showLoadingDialog();
                            PublishController.getInstance().unlockPublish(requestId, getCategoryId());
                            break;
                    }
                }
            });
        }
        confirmDialog.show();
        return true;
    }

    protected abstract int getPublishType();

    /**
     * Attach this to content inputs so that any edit refreshes the submit state; the before and
     * after callbacks do nothing.
     */
    protected TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            refreshSubmitState();
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
}
