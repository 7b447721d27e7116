/*
 * Base class for recommendation-system resource detail screens. It inflates the subclass's layout,
 * restores or reads the resource, service and source ids, looks up the shared views and routes
 * their clicks through one onClick. Subclasses supply the layout, the mobile number to check and a
 * refresh step, and are expected to fill resourceDetail, which the recommend, call, confirm-record
 * and trial actions read. Recommending and starting a trial go through the recommend controller,
 * and its Recommend_Add and Opportunity_AddOppExperiences results are handled here with toasts,
 * loading-dialog hiding and button state. Returning from confirm-record with the matching result
 * code triggers the subclass refresh.
 */
package com.xw.customer.view.recommendation;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xw.base.util.Logger;
import com.xw.base.util.PhoneCallHelper;
import com.xw.base.view.ToastManager;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.customer.R;
import com.xw.customer.constants.CustomerActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.ConfirmRecordController;
import com.xw.customer.controller.RecommendController;
import com.xw.customer.controller.ReportController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.myresource.RecommendResourceDetailViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.RemarkData;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * Description:推荐系统中资源详情Fragment的基类，
 * 包含公共View，以及它们的点击事件处理等
 */
public abstract class BaseRecommendSystemResourceDetailFragment extends BaseViewFragment
        implements View.OnClickListener {

    /**
     * Inflated from getLayoutResId; every lookup in initViews searches this view.
     */
    protected View rootView;
    protected FragmentActivity activity;
    protected int serviceId;
    protected int resourceId;// 资源Id
    protected int fromType; // 进入详情的来源
    /**
     * Stays null until a subclass sets it; the recommend, confirm-record and call paths skip their
     * work while it is null.
     */
    protected RecommendResourceDetailViewData resourceDetail;

    /**
     * Built on the first recommend tap that passes the 15-day check, then reused.
     */
    protected CallDialog confirmDialog;
    private Button recommendButton;
    protected ImageView agencyImageView;
    protected CallPhoneButton callPhoneButton;
    protected TextView confirmRecordTextView;

    protected TextView titleTextView;
    protected TextView sloganTextView;

    protected TextView publishTimeTextView;
    protected TextView publishUserTextView;
    protected TextView idTextView;

    protected TextView statusTextView;
    protected TextView areaTextView;
    protected TextView contactTextView;
    protected TextView mobileTextView;
    protected TextView descTextView;

    protected ImageView statusImageView;
    protected TextView accuseTextView;

    protected LinearLayout showNumberHintLayout;// 显示手机号之前的提示
    protected TextView buyHintTextView;
    protected TextView tryTextView;

    protected View separateView;

    // 试用提示对话框
    protected CallDialog tryHintDialog;


    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResId(), null);

        // When the fragment is recreated, saved state takes priority over the activity parameters;
        // with neither source, all three ids stay 0.
        if (savedInstanceState != null) {
            resourceId = savedInstanceState.getInt("KEY_MY_RESOURCE_ID");
            serviceId = savedInstanceState.getInt("KEY_MY_SERVICE_ID");
            fromType = savedInstanceState.getInt(ExtraKeys.FROM_TYPE);
        } else {
            Bundle argument = getActivityParamBundle();
            if (argument != null) {
                resourceId = argument.getInt("resourceId");
                serviceId = argument.getInt("SERVICE_ID");
                fromType = argument.getInt(ExtraKeys.FROM_TYPE);
            }
        }

        // Order matters: bindClickListeners uses views that initViews looks up, and all three
        // steps run after the ids are set, so subclasses can read them.
        initViews();
        initExtra();
        bindClickListeners();

        return rootView;
    }

    /**
     * Subclasses that override this must call super, because bindClickListeners and the click
     * handlers use the fields assigned here.
     */
    protected void initViews() {

        activity = getActivity();

        confirmRecordTextView = (TextView) rootView.findViewById(R.id.xwc_tv_confrim_record);
        callPhoneButton = (CallPhoneButton) rootView.findViewById(R.id.xwc_iv_call_phone);

        callPhoneButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xwc_ic_callphone, 0, 0, 0);

        agencyImageView = (ImageView) rootView.findViewById(R.id.xwc_iv_agency);
        mobileTextView = (TextView) rootView.findViewById(R.id.xwc_tv_mobile);

        titleTextView = (TextView) rootView.findViewById(R.id.xwc_tv_my_resource_title);
        sloganTextView = (TextView) rootView.findViewById(R.id.xwc_tv_slogan);

        publishTimeTextView = (TextView) rootView.findViewById(R.id.xwc_tv_my_resource_publish_time);
        publishUserTextView = (TextView) rootView.findViewById(R.id.xwc_tv_publish_username);
        idTextView = (TextView) rootView.findViewById(R.id.xwc_tv_id);

        areaTextView = (TextView) rootView.findViewById(R.id.xwc_tv_area);
        statusTextView = (TextView) rootView.findViewById(R.id.xwc_tv_status);
        contactTextView = (TextView) rootView.findViewById(R.id.xwc_tv_contact);
        descTextView = (TextView) rootView.findViewById(R.id.xwc_tv_desc);

        statusImageView = (ImageView) rootView.findViewById(R.id.xwc_iv_my_resource_status);

        recommendButton = (Button) rootView.findViewById(R.id.btn_recommend);
        accuseTextView = (TextView) rootView.findViewById(R.id.tv_resource_accuse);

        buyHintTextView = (TextView) rootView.findViewById(R.id.xwc_mTVBuyHint);
        tryTextView = (TextView) rootView.findViewById(R.id.xwc_mTVTry);
        showNumberHintLayout = (LinearLayout) rootView.findViewById(R.id.xwc_mLLShowNumberHint);

        separateView = rootView.findViewById(R.id.xwc_separate);
    }

    /**
     * Sets label and content text to size 14, hides the separator line and resets padding; a null
     * view is ignored.
     */
    protected void styleLabelTextView(LeftLabelTextView labelTextView) {
        if (labelTextView != null) {
            labelTextView.getLabelTextView().setTextSize(14);
            labelTextView.getContentTextView().setTextSize(14);
            labelTextView.setSeparateLineVisibility(false);
            labelTextView.resetPadding();
        }
    }

    /**
     * Hook that runs after initViews and before listeners are bound; it does nothing here.
     */
    protected void initExtra() {

    }

    // 绑定点击事件
    protected void bindClickListeners() {

        // 推荐
        recommendButton.setOnClickListener(this);
        // 确认记录
        confirmRecordTextView.setOnClickListener(this);
        // 举报
        accuseTextView.setOnClickListener(this);
        // The call button and the agency image get no listener in this class.
        tryTextView.setOnClickListener(this);
    }

    @Override
    protected void onRegisterControllerActions() {
        registerControllerAction(RecommendController.getInstance(),
                CustomerActionType.Recommend_Add,
                CustomerActionType.Opportunity_AddOppExperiences);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, ActionType actionType,
                                          ResponseData responseData, Bundle options) {
        // The recommend button that onClick disabled is not re-enabled on success, so it stays
        // unpressable on this screen.
        if (CustomerActionType.Recommend_Add.matches(actionType)) {
            // 推荐成功
            if (responseData instanceof RemarkData) {
                RemarkData data = (RemarkData) responseData;
                ToastManager.getInstance().show(R.string.xwc_my_resource_recommend_success);
            }
            return;
        } else if (CustomerActionType.Opportunity_AddOppExperiences.matches(actionType)) {
            // 试用成功
            hideLoadingDialog();
            // Once a trial starts, the trial link is hidden and the buy hint switches to the
            // unpaid-trial text.
            tryTextView.setVisibility(View.GONE);
            buyHintTextView.setText(R.string.xwc_recommend_info_unpaid_try);
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action, ActionType actionType,
                                       ErrorInfo errorInfo, Bundle bundle) {

        if (CustomerActionType.Recommend_Add.matches(actionType)) {

            hideLoadingDialog();
            // A failure re-enables the recommend button that onClick disabled, except for error
            // code -30596, which leaves it disabled.
            showToast(errorInfo);
            // 该错误码下推荐按钮保持不可用
            if (-30596 == errorInfo.getCode()) {
                setRecommendEnabled(false);
            } else {
                setRecommendEnabled(true);
            }
            return;
        } else if (CustomerActionType.Opportunity_AddOppExperiences.matches(actionType)) {
            // 试用失败
            hideLoadingDialog();
            showToast(errorInfo);
        }
    }

    /**
     * Sets enabled and clickable together, so a disabled button neither looks pressable nor
     * reacts.
     */
    private void setRecommendEnabled(boolean enable) {
        recommendButton.setEnabled(enable);
        recommendButton.setClickable(enable);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The resource and service ids are read back under these same keys in onCreateContentView
        // when the fragment is recreated.
        outState.putInt("KEY_MY_RESOURCE_ID", resourceId);
        outState.putInt("KEY_MY_SERVICE_ID", serviceId);
        outState.putInt("KEY_FROM_TYPE", fromType);
    }

    // 获取联系人信息
    private String getContactInfo() {
        // Joins contact and mobile with a space, so contact "A" and mobile "123" give "A 123". The
        // result is an empty string when there is no detail or its mobile is empty.
        StringBuilder builder = new StringBuilder();
        if (resourceDetail != null && !TextUtils.isEmpty(resourceDetail.mobile)) {
            builder.append(resourceDetail.contact)
                    .append(" ")
                    .append(resourceDetail.mobile);
        }

        return builder.toString();
    }

    protected DialogClickListener callDialogListener = new DialogClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the negative button acts, dialing the detail's mobile through PhoneCallHelper;
            // the positive button does nothing here.
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:

                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    // 调用系统拨打电话功能
                    if (resourceDetail != null && !TextUtils.isEmpty(resourceDetail.mobile)) {
                        PhoneCallHelper.call(activity,
                                resourceDetail.mobile);
                    } else {
                        Logger.e("电话号码为空！");
                    }
                    break;
            }
        }
    };

    protected DialogClickListener tryDialogListener = new DialogClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:

                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    // The loading dialog is hidden by updateViewWithSuccessData or
                    // updateViewWithFailData when the Opportunity_AddOppExperiences result
                    // returns.
                    showLoadingDialog();
                    RecommendController.getInstance().addOppExperience(resourceDetail.opportunityId,
                            serviceId);
                    break;
            }
        }
    };

    /**
     * Dispatches by identity against the four views bound in bindClickListeners.
     */
    @Override
    public void onClick(View v) {
        // Both times are divided by 86,400,000 ms (one day), so whole epoch-day numbers are
        // compared. Today as day 100 against a record on day 84 gives 16 > 15 and shows the call
        // dialog; a record on day 85 gives exactly 15 and goes on to recommend.
        if (v == recommendButton) {
            // 点击推荐按钮

            // 距上次记录超过15天时，先提示拨打电话
            if (resourceDetail != null
                    && System.currentTimeMillis() / 86400000L - resourceDetail.lastRecordTime / 86400000L > 15L) {
                if (confirmDialog == null) {
                    confirmDialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(activity);
                    // The message, including the contact info, is built only when the dialog is
                    // first created, so later changes to resourceDetail do not update it.
                    confirmDialog.setMessage(getString(R.string.xwc_my_resource_confirm_message) + "\n" + getContactInfo());
                    confirmDialog.getMessageView().setGravity(Gravity.LEFT);
                    confirmDialog.setButtonTexts(getString(R.string.xwc_cancel), getString(R.string.xwc_call));
                    confirmDialog.setDialogClickListener(callDialogListener);
                }
                confirmDialog.show();
            } else {
                if (resourceDetail != null && !TextUtils.isEmpty(getMobile())
                        && !TextUtils.isEmpty(resourceDetail.contact)) {

                    // 推荐
                    setRecommendEnabled(false);
                    // Reached only with a detail, a non-empty getMobile() and a non-empty contact;
                    // otherwise the tap does nothing. The button was disabled just before this
                    // request and stays so until a failure re-enables it.
                    RecommendController.getInstance().addRecommend(resourceId, serviceId, 10);
                }
            }

        } else if (v == confirmRecordTextView) {
            // 点击确认记录
            if (resourceDetail != null) {
                // Passes the detail's validity; the outcome comes back through onActivityResult
                // below.
                ConfirmRecordController.getInstance().gotoConfirmRecord(BaseRecommendSystemResourceDetailFragment.this,
                        resourceId,
                        resourceDetail.validity);
            }
        } else if (v == accuseTextView) {
            // 举报
            ReportController.getInstance().gotoReport(BaseRecommendSystemResourceDetailFragment.this, "1", resourceId, 600);
        } else if (v == tryTextView) {
            // 试用
            if (tryHintDialog == null) {
                // Created on the first trial tap and reused for later taps.
                tryHintDialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(activity);
                tryHintDialog.setMessage(getString(R.string.xwc_recommend_info_try_hint));
                tryHintDialog.getMessageView().setGravity(Gravity.LEFT);
                tryHintDialog.setButtonTexts(getString(R.string.xwc_cancel), getString(R.string.xwc_continue));
                tryHintDialog.setDialogClickListener(tryDialogListener);
            }
            tryHintDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 确认记录返回后刷新页面
        if (requestCode == RequestCodes.REQUEST_CONFIRM_RECORD && resultCode == RequestCodes.RESULT_CONFIRM_RECORD) {

            // Only a REQUEST_CONFIRM_RECORD request that ends with RESULT_CONFIRM_RECORD triggers
            // the refresh; other results are ignored.
            onResultRefresh();
        }
    }

    /**
     * Layout inflated as rootView; it must contain every view id looked up in initViews.
     */
    protected abstract int getLayoutResId();

    /**
     * Checked for non-emptiness before recommending, while the call dialog dials
     * resourceDetail.mobile instead.
     */
    protected abstract String getMobile();

    /**
     * Called when confirm-record returns RESULT_CONFIRM_RECORD, so the subclass can reload its
     * data.
     */
    protected abstract void onResultRefresh();
}
