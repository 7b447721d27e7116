/*
 * Collects a phone number and one publish category, then checks the number and starts the publish
 * flow for that category. Six radio buttons sit in two groups whose listeners clear the other
 * group, so at most one choice stands, and every text or choice change recomputes whether the
 * title bar's Next button is enabled. Next runs submit(), which stores the trimmed phone and the
 * chosen type in fields that the later controller callbacks read instead of the live inputs. Those
 * answers arrive in updateViewWithSuccessData or updateViewWithFailData and lead to a league
 * publish, an opportunity open or reopen, a per-type publish, or one of two confirmation dialogs.
 */
package com.xw.customer.view.publish;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.util.Logger;
import com.xw.common.bean.publish.PublishTypeNames;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.ContactChooserView;
import com.xw.common.widget.EditTextClear;
import com.xw.base.ui.titlebar.TitleBar;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.BrandController;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.controller.LeagueController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.PublishController;
import com.xw.customer.ui.widget.InputClearHelper;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.data.CheckResponse;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.RemarkData;

import org.json.JSONObject;

/**
 * Implements ContactChooserListener so that onFieldChanged can refresh the Next button when the
 * chooser changes the field.
 */
public class PublishStepOneLockFragment extends BaseViewFragment implements ContactChooserView.ContactChooserListener {
    @ViewInject(id = R.id.xwc_label)
    private TextView label;
    @ViewInject(id = R.id.xwc_input)
    private EditTextClear phoneInput;
    @ViewInject(id = R.id.xwc_icon)
    private ImageView icon;
    /**
     * Built in initListeners from the phone input and icon; onActivityResult forwards results to
     * it once it exists.
     */
    private InputClearHelper contactHelper;
    @ViewInject(id = R.id.xwc_rg_type)
    private RadioGroup typeGroup;
    @ViewInject(id = R.id.xwc_rg_type2)
    private RadioGroup secondTypeGroup;

    @ViewInject(id = R.id.xwc_rb_transfer_shop)
    private RadioButton transferShopButton;
    @ViewInject(id = R.id.xwc_rb_find_shop)
    private RadioButton findShopButton;
    @ViewInject(id = R.id.xwc_rb_consumption)
    private RadioButton consumptionButton;
    @ViewInject(id = R.id.xwc_rb_recruitment)
    private RadioButton recruitmentButton;
    @ViewInject(id = R.id.xwc_rb_business)
    private RadioButton businessButton;
    @ViewInject(id = R.id.xwc_rb_join)
    private RadioButton joinButton;

    /**
     * Trimmed phone captured by submit(); the async callbacks and both dialogs reuse it, so edits
     * made while a request is pending don't change what gets sent.
     */
    private String phone;
    /**
     * Filled from the "id" in the error data of a -31195 failure and 0 until then; both the exist
     * dialog and the other-phone dialog are shown only while it is above 0.
     */
    private int opportunityId;
    /**
     * Category label put into the exist dialog's message; empty for categories without one.
     */
    private String typeName;
    /**
     * Both dialogs are created on first use and then reused, so their listeners and button texts
     * are set only once.
     */
    private CallDialog existDialog;
    private CallDialog otherPhoneDialog;
    protected Activity activity = null;

    /**
     * Only afterTextChanged acts, re-running the Next button check after each edit of the phone.
     */
    private TextWatcher phoneTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence cs, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence cs, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // 更新【下一步】按钮状态
            updateNextButton();
        }
    };
    /**
     * A check in the first group clears the second group. Clearing fires the second group's
     * listener with no checked id, which matches no case there, so the two listeners don't call
     * each other back and forth.
     */
    private RadioGroup.OnCheckedChangeListener shopTypeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.xwc_rb_transfer_shop:
                    if (transferShopButton.isChecked()) {
                        secondTypeGroup.clearCheck();
                    }
                    break;
                case R.id.xwc_rb_find_shop:
                    if (findShopButton.isChecked()) {
                        secondTypeGroup.clearCheck();
                    }
                    break;
                case R.id.xwc_rb_consumption:
                    if (consumptionButton.isChecked()) {
                        secondTypeGroup.clearCheck();
                    }
                    break;
            }
            updateNextButton();
        }
    };

    /**
     * Mirror of shopTypeListener: a check here clears the first group, so getPublishType sees at
     * most one checked button.
     */
    private RadioGroup.OnCheckedChangeListener recruitTypeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.xwc_rb_recruitment:
                    if (recruitmentButton.isChecked()) {
                        typeGroup.clearCheck();
                    }
                    break;
                case R.id.xwc_rb_business:
                    if (businessButton.isChecked()) {
                        typeGroup.clearCheck();
                    }
                    break;
                case R.id.xwc_rb_join:
                    if (joinButton.isChecked()) {
                        typeGroup.clearCheck();
                    }
                    break;
            }
            updateNextButton();
        }
    };
    /**
     * Never reassigned in this class, so every publish call here sends an empty remark.
     */
    private String remark = "";
    /**
     * Snapshot from getPublishType taken in submit(); 0 before the first submit, -1 if nothing was
     * chosen. getPublishTypeName and all callbacks branch on this snapshot.
     */
    private int publishType = 0;

    @Override
    public TitleBar2 onCreateTitleBar() {
        //初始化自定义标题栏
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory()
                .createTitleBar(getActivity(), R.string.xwc_next);//设置右按钮为文字按钮
        titleBar.setTitle(R.string.xwc_publish_message);
        return titleBar;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View target, int navigationAction) {
        // The right (Next) button runs submit(); returning true marks it handled.
        if (TitleBarAction.RIGHT_BUTTON == navigationAction) {
            submit();
            return true;
        }
        return false;
    }

    /**
     * Validates the phone before anything goes out; an invalid number only shows a toast and
     * leaves the loading dialog hidden.
     */
    private void submit() {
        phone = phoneInput.getText().toString().trim();
        publishType = getPublishType();
        if (!DateUtils.isMobileNumber(phone)) {
            showToast("请输入正确的手机号码");
        } else {
            showLoadingDialog();
            // JOIN's answer comes back as League_Check. BUSINESS hands this fragment to
            // BrandController and hides the loading dialog at once. Every other type publishes
            // directly with the remark and type name.
            if (publishType == ExtraKeys.PUBLISH_JOIN) {
                LeagueController.getInstance().check(phone);
            } else if (publishType == ExtraKeys.PUBLISH_BUSINESS) {
                BrandController.getInstance().check(this, phone);
                hideLoadingDialog();
            } else {
                publishWithRemark();
            }
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        // Views must be injected before initState and initListeners touch them, which fixes the
        // order of the three calls below.
        View view = inflater.inflate(R.layout.xwc_frag_publish_step_one_lock, null);

        initViews(view);

        initState();

        initListeners();

        return view;
    }

    private void initViews(View parentView) {
        ViewInjector.inject(this, parentView);
        activity = getActivity();
        label.setText(R.string.xwc_example_telephone);
        phoneInput.setHint(R.string.xwc_register_phone_hint);
    }

    private void initState() {
        // Next starts disabled; only updateNextButton turns it on.
        setNextButtonEnabled(false);
    }

    private void initListeners() {
        contactHelper = new InputClearHelper(this, phoneInput, icon);
        phoneInput.addTextChangedListener(phoneTextWatcher);
        typeGroup.setOnCheckedChangeListener(shopTypeListener);
        secondTypeGroup.setOnCheckedChangeListener(recruitTypeListener);
    }

    @Override
    public void onViewCreatedComplete(View view,
                                      Bundle savedInstanceState, Object customObject) {
        showNormalView();
    }

    @Override
    protected void onRegisterControllerActions() {
        // Only actions registered here are delivered to the two update methods; League_Check comes
        // from LeagueController, the rest from PublishController.
        super.registerControllerAction(PublishController.getInstance(),
                ActionType.Publish_Lock,
                ActionType.Opportunity_CheckMobileToExistsOther,
                ActionType.Publish_Unlock
        );
        super.registerControllerAction(LeagueController.getInstance(),
                ActionType.League_Check
        );
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType,
                                          ResponseData responseData, Bundle paramsBundle) {
        if (ActionType.Publish_Lock.matches(actionType)) {
            // 锁定成功
            PublishController.getInstance().lock(phone, getPublishTypeName());
        } else if (ActionType.Opportunity_CheckMobileToExistsOther.matches(actionType)) {
            // An existing number sends a transfer to open() and a find-shop to reopen() with 2.
            // Other types ask through the other-phone dialog, but only if an earlier -31195
            // failure left opportunityId above 0.
            if (responseData instanceof CheckResponse) {
                if (((CheckResponse) responseData).isExisting()) {
                    hideLoadingDialog();
                    if (publishType == ExtraKeys.PUBLISH_TRANSFER_SHOP) {
                        OpportunityController.getInstance().open(this, phone, 2);
                    } else if (publishType == ExtraKeys.PUBLISH_FIND_SHOP) {
                        OpportunityController.getInstance().reopen(this, phone, 2);
                    } else {
                        if (opportunityId > 0)
                            showOtherPhoneExistDialog();
                    }
                } else {
                    // Number not found, so the type's own publish step runs.
                    publishByType();
                }
            }
        } else if (ActionType.League_Check.matches(actionType)) {
            hideLoadingDialog();
            RemarkData data = (RemarkData) responseData;
            // Status 1 publishes the league; 2 and 3 show why it can't; any other status does
            // nothing beyond closing the loading dialog.
            if (data.getStatus() == 1) {
                LeagueController.getInstance().publish(this, phone);
            } else if (data.getStatus() == 2) {
                showToast("信息已存在，不能重复发布");
            } else if (data.getStatus() == 3) {
                showToast("号码相关的信息正在发布中，请稍后尝试");
            }
        }
    }

    /**
     * Business and join have empty branches because those types go through BrandController and
     * LeagueController in submit() instead.
     */
    private void publishByType() {
        hideLoadingDialog();
        if (publishType == ExtraKeys.PUBLISH_RECRUITMENT) {
            PublishController.getInstance().publishRecruitment(this, phone, remark);
        } else if (publishType == ExtraKeys.PUBLISH_CONSUMPTION) {
            PublishController.getInstance().publish(this, phone, remark);
        } else if (publishType == ExtraKeys.PUBLISH_FIND_SHOP) {
            PublishController.getInstance().publishFindShop(this, phone, remark);
        } else if (publishType == ExtraKeys.PUBLISH_TRANSFER_SHOP) {
            PublishController.getInstance().gotoPublishTransfer(this, phone, remark, 0);
        } else if (publishType == ExtraKeys.PUBLISH_BUSINESS) {
        } else if (publishType == ExtraKeys.PUBLISH_JOIN) {
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType,
                                       ErrorInfo errorInfo, Bundle paramsBundle) {
        // Every failure closes the loading dialog first, so each branch below only handles what
        // follows.
        hideLoadingDialog();
        // -31195 carries the existing opportunity's id as JSON in the error data.
        if (-31195 == errorInfo.getCode()) {
            Logger.log((Object) ("kai error code :" + errorInfo.getCode() + " error message:" + errorInfo.getMessage()));
            String data = errorInfo.getData();
            try {
                JSONObject jsonObject = new JSONObject(data);
                // optInt gives 0 when "id" is missing. If the data doesn't parse, the exception is
                // printed and opportunityId keeps its earlier value.
                opportunityId = jsonObject.optInt("id");
                Logger.log((Object) ("kai opportunityId:" + opportunityId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Transfer and find-shop go to open() and reopen() with 1 here, where the success path
            // passes 2.
            if (publishType == ExtraKeys.PUBLISH_TRANSFER_SHOP) {
                OpportunityController.getInstance().open(this, phone, 1);
            } else if (publishType == ExtraKeys.PUBLISH_FIND_SHOP) {
                OpportunityController.getInstance().reopen(this, phone, 1);
            } else {
                if (opportunityId > 0) {
                    if (existDialog == null) {
                        existDialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(activity);
                        existDialog.setDialogClickListener(existDialogListener);
                        existDialog.setButtonTexts(R.string.xwc_cancel, R.string.xwc_see_message);
                    }
                    // Reset on each failure, so types other than recruitment and consumption
                    // format the message with an empty label.
                    typeName = "";
                    if (publishType == ExtraKeys.PUBLISH_RECRUITMENT) {
                        typeName = activity.getString(R.string.xwc_recruitment);
                    } else if (publishType == ExtraKeys.PUBLISH_CONSUMPTION) {
                        typeName = activity.getString(R.string.xwc_consumption);
                    }
                    existDialog.setMessage(activity.getString(R.string.xwc_publish_opportunity_exist_hint, typeName));
                    existDialog.show();
                }
            }
        } else if (ActionType.Opportunity_CheckMobileExists.matches(actionType)) {
            showToast(errorInfo);
            publishByType();
        } else if (ActionType.League_Check.matches(actionType)) {
            showToast(errorInfo);
        } else {
            showToast(errorInfo);
        }
    }

    /**
     * Only the negative button acts, opening the opportunity message for the stored id and type
     * name; the positive button just lets the dialog close.
     */
    private DialogClickListener existDialogListener = new DialogClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    try {
                        BusinessController.getInstance().gotoOpportunityMessage(PublishStepOneLockFragment.this, opportunityId, getPublishTypeName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null until initListeners runs, hence the check.
        if (contactHelper != null) {
            contactHelper.onActivityResult(requestCode, resultCode, data);
        }
        // Closes the screen when any of the four request codes returns RESULT_OK. It also closes
        // when a brand or a league was published, whatever the request code.
        if ((requestCode == ExtraKeys.REQUEST_CODE_1 || requestCode == ExtraKeys.REQUEST_CODE_2 || requestCode == ExtraKeys.REQUEST_CODE_3 || requestCode == ExtraKeys.REQUEST_CODE_4) && resultCode == Activity.RESULT_OK) {
            finishActivity();
        } else if (resultCode == RequestCodes.RESULT_BRAND_PUBLISHED || resultCode == RequestCodes.RESULT_PUBLISH_LEAGUE) {
            finishActivity();
        }
    }


    @Override
    public void onFieldChanged(EditText view, String text) {
        updateNextButton();
    }

    /**
     * Example: 11 characters with the consumption button checked enables Next. With 10 characters,
     * or with no button checked (type -1), it stays disabled.
     */
    private void updateNextButton() {
        boolean enabled;
        String phoneText = phoneInput.getText().toString().trim();
        int type = getPublishType();
        // 手机号是11位，并且已选择发布类型
        enabled = DateUtils.isLengthInRange(phoneText, 11, 11) && type > 0;
        setNextButtonEnabled(enabled);
    }

    private void setNextButtonEnabled(boolean enabled) {
        // With no title bar yet there is nothing to enable, so the call does nothing.
        TitleBar titleBar = getActivityTitleBar();
        if (titleBar != null) {
            titleBar.getRightButton().setEnabled(enabled);
        }
    }

    /**
     * The second group is read last, so its choice would win if both groups had a check; the
     * listeners keep that from happening. With nothing checked the result stays -1.
     */
    private int getPublishType() {
        int type = -1;
        switch (typeGroup.getCheckedRadioButtonId()) {
            case R.id.xwc_rb_transfer_shop:
                type = ExtraKeys.PUBLISH_TRANSFER_SHOP;
                break;
            case R.id.xwc_rb_find_shop:
                type = ExtraKeys.PUBLISH_FIND_SHOP;
                break;
            case R.id.xwc_rb_consumption:
                type = ExtraKeys.PUBLISH_CONSUMPTION;
                break;
        }

        switch (secondTypeGroup.getCheckedRadioButtonId()) {
            case R.id.xwc_rb_recruitment:
                type = ExtraKeys.PUBLISH_RECRUITMENT;
                break;
            case R.id.xwc_rb_business:
                type = ExtraKeys.PUBLISH_BUSINESS;
                break;
            case R.id.xwc_rb_join:
                type = ExtraKeys.PUBLISH_JOIN;
                break;
        }
        return type;
    }

    /**
     * Publishes without the remark; reached from the other-phone dialog's positive button.
     */
    private void publishDirect() {
        PublishController.getInstance().publish(phone, getPublishTypeName());
    }

    private void publishWithRemark() {
        PublishController.getInstance().publish(phone, remark, getPublishTypeName());
    }

    /**
     * Only four types have names; business, join and the unset values yield "".
     */
    private String getPublishTypeName() {
        String spType = "";
        if (publishType == ExtraKeys.PUBLISH_RECRUITMENT) {
            spType = PublishTypeNames.RECRUITMENT;
        } else if (publishType == ExtraKeys.PUBLISH_CONSUMPTION) {
            spType = PublishTypeNames.CONSUMPTION;
        } else if (publishType == ExtraKeys.PUBLISH_FIND_SHOP) {
            spType = PublishTypeNames.FIND_SHOP;
        } else if (publishType == ExtraKeys.PUBLISH_TRANSFER_SHOP) {
            spType = PublishTypeNames.TRANSFER_SHOP;
        }
        return spType;
    }

    /**
     * Negative runs the per-type publish step; any other button publishes directly without a
     * remark.
     */
    private DialogClickListener otherPhoneDialogListener = new DialogClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                publishByType();
            } else {
                publishDirect();
            }
        }
    };


    /**
     * Built once with the hint text and a red negative button, then only shown again on later
     * calls.
     */
    private void showOtherPhoneExistDialog() {
        if (otherPhoneDialog == null) {
            otherPhoneDialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(activity);
            otherPhoneDialog.setMessage(getResources().getString(R.string.xwc_my_publish_lock_other_phone_exist_hint));
            otherPhoneDialog.setButtonTexts(R.string.xwc_no, R.string.xwc_yes);
            otherPhoneDialog.getNegativeButton().setTextColor(activity.getResources().getColor(R.color.xwc_bg_primary_red));
            otherPhoneDialog.setDialogClickListener(otherPhoneDialogListener);
        }
        otherPhoneDialog.show();
    }
}
