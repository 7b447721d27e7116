/*
 * Builds a reason-picker screen for abandoning a business, marking it invalid, or filing an
 * accusation. It chooses among these by the ABORT_TYPE value (300, 500 or 600) that onCreate reads
 * from the activity bundle. onCreateContentView inflates the layout, fills the radio group from
 * the subclass's getRemarkItems, creates the call dialog and then wires the listeners. Checking a
 * radio button runs updateSubmitState, which toggles the free-text box and the submit controls.
 * submit (bottom button) or submitWithPlugin (title-bar right button) then sends the request
 * through BusinessController or ReportController, and the registered controller actions report
 * back to updateViewWithSuccessData or updateViewWithFailData.
 */
package com.xw.customer.view.business;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.util.Logger;
import com.xw.base.util.PhoneCallHelper;
import com.xw.base.view.ToastManager;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.base.ui.titlebar.TitleBar;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.controller.ReportController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.RemarkData;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务菜单界面
 */
public abstract class BusinessMenuFragment extends BaseViewFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * BusinessMenuFragment 对应的 provider。 内部类声明为static，避免重复构造对象及防止内存泄漏
     */
    public static class RemarkItem {

        /**
         * 显示的内容
         */
        public String label;

        /**
         * 关联的值
         */
        public int value;

        /**
         * 是否预选中，默认false
         */
        public boolean preselected = false;

        /**
         * 是否显示 EditText 输入框，默认false
         */
        public boolean requiresInput = false;

    }


    /**
     * Read from BUSINESS_ID, 0 when absent, and passed unchanged to every abortBusiness call.
     */
    protected int businessId;
    protected PluginType pluginId;
    /**
     * Defaults to 300 when ABORT_TYPE is absent; 300, 500 and 600 are the only values that pick a
     * title, a tip and a submit branch, and any other value makes submit send nothing.
     */
    protected int abortType;// 操作类型

    protected TextView remarkTips;//备注的提示
    protected RadioGroup radioGroup;
    protected View submitButton;
    /**
     * Kept in step with the two inputs by updateInputLineVisibility.
     */
    private View inputLine;// 输入框绑定的线
    protected EditText abandonReasonInput;//放弃原因
    protected EditText invalidReasonInput;//无效原因
    /**
     * Created in createConfirmDialog before bindListeners attaches its click handler; shown only
     * for error code -30994 after an abort.
     */
    private CallDialog confirmDialog;
    //联系电话的姓名和电话
    private String contactName;
    /**
     * Filled from the JSON error message and dialed by the dialog listener; set to an empty string
     * when blank after parsing.
     */
    private String contactMobile;
    //举报需要的参数
    private String accuseKey = "";
    /**
     * Both come from the activity bundle and are only passed to addAccuse; getString gives null
     * for a missing ACCUSE_KEY, and ID defaults to 0.
     */
    private int targetId = 0;
    /**
     * When true, the title bar gets a confirm right button and bindViews hides the bottom submit
     * button; enableConfirmMode sets it and rebuilds the title bar.
     */
    protected boolean confirmMode = false;
    protected TitleBar2 titleBar = null;

    @Override
    public final TitleBar2 onCreateTitleBar() {
        // The right button created here is the one onTitleBarNavigationButtonClick reacts to.
        if(confirmMode) {
            titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(), R.string.xwc_confirm);
        } else {
            titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        }
        // The title follows abortType, so onCreate must have read the bundle before this runs.
        titleBar.setTitle(getTitleRes());
        return titleBar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a bundle, every field keeps its initializer, so abortType stays 0: the title and
        // tip fall back to the abandon resources and submit sends nothing.
        Bundle bundle = super.getActivityParamBundle();
        if (bundle != null) {
            businessId = bundle.getInt("BUSINESS_ID", 0);
            abortType = bundle.getInt("ABORT_TYPE", 300);
            // getSerializable returns null when PLUGIN_ID is missing.
            pluginId = (PluginType) bundle.getSerializable("PLUGIN_ID");
            Logger.debug("BusinessMenuFragment", "onCreate>>>mBusinessId=" + businessId + ",mAbortType=" + abortType + ",mPluginId=" + pluginId);
            //处理举报的bundle
            accuseKey = bundle.getString(ExtraKeys.ACCUSE_KEY);
            targetId = bundle.getInt("ID");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取标题资源id
     */
    protected int getTitleRes() {
        // Example: abortType 500 gives xwc_title_info_invalid, while an unmatched value keeps the
        // abandon title set here.
        int titleId = R.string.xwc_title_abandon;
        switch (abortType) {
            case 300:
                titleId = R.string.xwc_title_abandon;
                break;
            case 500:
                titleId = R.string.xwc_title_info_invalid;
                break;
            case 600:
                titleId = R.string.xwc_accuse;
                break;
            default:
                break;
        }
        return titleId;
    }

    /**
     * 获取提示文本资源id
     */
    protected int getReasonTipRes() {
        int tipsId = R.string.xwc_tips_choose_abandon_reason;
        switch (abortType) {
            case 300:
                tipsId = R.string.xwc_tips_choose_abandon_reason;
                break;
            case 500:
                tipsId = R.string.xwc_tips_choose_invalid_reason;
                break;
            case 600:
                tipsId = R.string.xwc_accuse_reason;
                break;
            default:
                break;
        }
        return tipsId;
    }

    /**
     * Shown as a toast after a successful abort; subclasses may override it.
     */
    protected int getBusinessClosedTipRes() {
        return R.string.xwc_tips_business_closed;
    }

    protected void bindViews(View view) {
        remarkTips = (TextView) view.findViewById(R.id.xwc_remark_tips);
        radioGroup = (RadioGroup) view.findViewById(R.id.xwc_radiogroup);
        submitButton = view.findViewById(R.id.xwc_submit);
        abandonReasonInput = (EditText) view.findViewById(R.id.xwc_input_reason_abandon);
        invalidReasonInput = (EditText) view.findViewById(R.id.xwc_input_reason_invalid);
        inputLine = view.findViewById(R.id.xwc_input_line);
        // Depends on abortType already set by onCreate.
        remarkTips.setText(getReasonTipRes());

        // Cleared so that only the items from getRemarkItems appear.
        radioGroup.removeAllViews();
        List<RemarkItem> list = getRemarkItems();

        if(list != null) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            RadioButton rb;
            for(int i = 0; i < list.size(); ++i) {
                RemarkItem item = list.get(i);
                rb = (RadioButton) inflater.inflate(R.layout.xwc_view_remark_item, null);
                rb.setText(item.label);
                // The RemarkItem is stored under xw_data_item, so getCheckedItem can read it back
                // from the checked button.
                rb.setTag(R.id.xw_data_item, item);
                radioGroup.addView(rb);
            }
        }

        // The invalid-reason box starts hidden; getInputText reads a box only while it is visible.
        invalidReasonInput.setVisibility(View.GONE);
        // In confirm mode, submission goes through the title bar, so the bottom button is hidden.
        submitButton.setVisibility(confirmMode ? View.GONE : View.VISIBLE);
        // Runs before any button is checked, so the submit button starts disabled except for
        // abortType 600.
        updateSubmitState();
        updateInputLineVisibility();
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object data) {
        showNormalView();
    }

    /**
     * Must run before bindListeners, which attaches a listener to this dialog.
     */
    protected void createConfirmDialog() {
        confirmDialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
        confirmDialog.setButtonTexts(getString(R.string.xwc_cancel), getString(R.string.xwc_call));
    }

    protected void bindListeners() {
        radioGroup.setOnCheckedChangeListener(this);
        submitButton.setOnClickListener(this);

        //放弃的文本有长度的限制用这个
        abandonReasonInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});

        //联系电话
        confirmDialog.setDialogClickListener(new DialogClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only a BUTTON_NEGATIVE answer dials contactMobile; any other answer does nothing
                // here.
                if (DialogInterface.BUTTON_NEGATIVE == which) {
                    Logger.error("拨打电话");
                    PhoneCallHelper.call(getActivity(), contactMobile);
                }
            }
        });

    }

    /**
     * 更新输入框下的线的显示
     * 只有输入框有显示，线才显示
     */
    private void updateInputLineVisibility() {
        if(abandonReasonInput.getVisibility() == View.VISIBLE
                || invalidReasonInput.getVisibility() == View.VISIBLE) {
            inputLine.setVisibility(View.VISIBLE);
        } else {
            inputLine.setVisibility(View.GONE);
        }
    }

    /**
     * 返回输入文本框的内容
     */
    private String getInputText() {
        // The abandon box wins when both boxes are visible, and the result is an empty string when
        // neither is.
        if (abandonReasonInput.getVisibility() == View.VISIBLE) {
            return abandonReasonInput.getEditableText().toString();
        } else {
            if (invalidReasonInput.getVisibility() == View.VISIBLE) {
                return invalidReasonInput.getEditableText().toString();
            } else {
                return "";
            }
        }
    }

    /**
     * 设置输入框的提示文字并显示输入框
     */
    public void setInputHint(String text) {
        // updateSubmitState may hide the box again on the next selection change if the checked
        // item lacks requiresInput.
        abandonReasonInput.setHint(text);
        abandonReasonInput.setVisibility(View.VISIBLE);
    }

    /**
     * With nothing checked, submit is disabled except for accusations (600), which stay enabled so
     * submit can show the please-select toast; the title-bar button stays disabled in confirm mode
     * in every case. With an item checked, the abandon box follows item.requiresInput and both
     * buttons are enabled.
     */
    protected void updateSubmitState() {
        RemarkItem item = getCheckedItem();
        if (item == null) {
            submitButton.setEnabled(false);
            if (abortType == 600) {
                submitButton.setEnabled(true);
            }
            if(confirmMode) {
                setRightButtonEnabled(false);
            }
        } else {
            // Hiding the box makes getInputText ignore any text already typed in it.
            abandonReasonInput.setVisibility(item.requiresInput ? View.VISIBLE : View.GONE);
            submitButton.setEnabled(true);
            if(confirmMode) {
                setRightButtonEnabled(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            submit();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        updateSubmitState();
    }

    /**
     * 获取当前选中的备注项
     */
    protected RemarkItem getCheckedItem() {
        // -1 is RadioGroup's value when no button is checked.
        int checkedId = radioGroup.getCheckedRadioButtonId();
        Logger.debug("BusinessMenuFragment", "getCheckedRadioButtonItem>>>checkedId=" + checkedId);
        if (checkedId == -1) {
            return null;
        } else {
            // Any failure while reading the tag, such as a null view, is logged and yields null
            // instead of throwing.
            try {
                View rb = radioGroup.findViewById(checkedId);
                Object item = rb.getTag(R.id.xw_data_item);
                if (item instanceof RemarkItem) {
                    return (RemarkItem) item;
                }
            } catch (Exception e) {
                Logger.error("BusinessMenuFragment", "getCheckedRadioButtonItem>>>e=" + e.toString());
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * 提交按钮点击后
     */
    protected void submit() {
        RemarkItem item = getCheckedItem();

        // For accusations a toast asks the user to pick an item; the other types return silently.
        if (item == null) {
            if (abortType == 600) {
                ToastManager.getInstance().show(R.string.xwc_accuse_information_please_select);
            }
            return;
        }

        String itemReason = item.label;
        String inputText = getInputText();
        Logger.debug("BusinessMenuFragment", "submit>>>item.value=" + item.value + ",itemReason=" + itemReason + ",inputText=" + inputText);
        if (itemReason == null) {
            itemReason = "";
        }

        if (inputText == null) {
            inputText = "";
        }

        // For 300 and 500, typed text replaces the label entirely: label X with input Y sends Y.
        // Accusations keep the label and send the text as a separate argument.
        if (inputText.length() > 0) {
            if (abortType == 600) {
                //举报不需要拼接
            } else {
                itemReason = inputText;
            }
        }

        // Abandon and invalid differ only in the boolean passed to abortBusiness: true for 300,
        // false for 500.
        if (abortType == 300) {//abandon
            showLoadingDialog();
            BusinessController.getInstance().abortBusiness(businessId, true, itemReason);
        } else if (abortType == 500) {//无效信息
            showLoadingDialog();
            BusinessController.getInstance().abortBusiness(businessId, false, itemReason);
        } else if (abortType == 600) {//收到accuse举报请求
            // An accusation needs detail text; without it, only a toast is shown and no request is
            // made.
            if (TextUtils.isEmpty(inputText)) {
                //信息不完整  请填写完整详细说明
                ToastManager.getInstance().show(R.string.xwc_accuse_information_please_complete_detail);
            } else {
                showLoadingView();
                ReportController.getInstance().addAccuse(accuseKey, targetId, itemReason, inputText);
            }
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_remark, null);
        // bindViews must run first because bindListeners and updateSubmitState use the views it
        // finds.
        bindViews(view);
        createConfirmDialog();
        bindListeners();
        // Refreshed here because abortType and confirmMode are known by now.
        super.refreshTitleBar(onCreateTitleBar());
        return view;
    }

    @Override
    protected void onRegisterControllerActions() {
        // Registering both actions routes their results to updateViewWithSuccessData and
        // updateViewWithFailData.
        super.registerControllerAction(BusinessController.getInstance(), ActionType.MyBusiness_Abort);
        super.registerControllerAction(ReportController.getInstance(), ActionType.Accuse_Add);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType action, ResponseData data, Bundle savedInstanceState) {
        if (ActionType.MyBusiness_Abort.equals(action)) {
            ToastManager.getInstance().show(getBusinessClosedTipRes());
            Intent intent = new Intent();
            // The response is cast to RemarkData, and its id goes back under BUSINESS_ID with
            // RESULT_OK before the activity finishes.
            RemarkData currentRequestData = (RemarkData) data;
            intent.putExtra("BUSINESS_ID", currentRequestData.getId());
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } else if (ActionType.Accuse_Add.equals(action)) {
            ToastManager.getInstance().show(R.string.xwc_accuse_information_success);
            Intent intent = new Intent();
            RemarkData currentRequestData = (RemarkData) data;
            // An accusation's success returns the id under ID instead.
            intent.putExtra("ID", currentRequestData.getId());
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType action, ErrorInfo error, Bundle savedInstanceState) {
        // Runs for every failure; accusations used the loading view instead, so that branch also
        // restores the normal view.
        hideLoadingDialog();
        if (ActionType.MyBusiness_Abort.matches(action)) {
            // -30987 shows a fixed message; -30994 carries a JSON message with the contact's name
            // and mobile, shown in the call dialog; other codes show the server message.
            if (-30987 == error.getCode()) {
                ToastManager.getInstance().show(getString(R.string.xwc_lobby_cannot_give_up_the_business));
            } else if (-30994 == error.getCode()) {
                //不能放弃业务时，提示联系协助员
                try {
                    String message = error.getMessage();
                    Logger.error("message =" + message);
                    // If the message is not JSON, the exception is only printed and both fields
                    // keep their earlier values until the blank check below.
                    JSONObject jsonObject = new JSONObject(message);
                    contactName = jsonObject.optString("name");
                    contactMobile = jsonObject.optString("mobile");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Blank or null fields become empty strings, so the concatenation below never
                // prints null.
                if(TextUtils.isEmpty(contactName)) {
                    contactName = "";
                }

                if(TextUtils.isEmpty(contactMobile)) {
                    contactMobile = "";
                }
                // Fixed text followed by a space, the name and then the mobile, with no separator
                // between name and mobile.
                confirmDialog.setMessage(("\u4e0d\u80fd\u653e\u5f03\u4e1a\u52a1\uff01\n"
                            + "\u8bf7\u8054\u7cfb\u534f\u52a9\u5458\u653e\u5f03\u534f\u52a9\u3002\n")
                            .concat(" " + contactName)
                            .concat(contactMobile));
                confirmDialog.show();
            } else {
                ToastManager.getInstance().show(error.getMessage());
            }
        } else if (ActionType.Accuse_Add.equals(action)) {
            // Accusations used showLoadingView, so the normal view is restored before the toast.
            showNormalView();
            ToastManager.getInstance().show(error.getMessage());
        }
    }

    /**
     * 各个子项绑定 RemarkItem 对象，并返回列表即可，数量可动态指定
     */
    protected abstract List<RemarkItem> getRemarkItems();


    @Override
    protected boolean onTitleBarNavigationButtonClick(View buttonView, int buttonId) {
        // Only the right button is consumed; the method returns false for every other button.
        boolean ret = false;
        if (buttonId == TitleBarAction.RIGHT_BUTTON) {
            submitWithPlugin();
            ret = true;
        }
        return ret;
    }

    /**
     * Same flow as submit, but started from the title-bar right button. Here the typed text is
     * joined to the label instead of replacing it, and an abandon may use the four-argument
     * abortBusiness.
     */
    private void submitWithPlugin() {
        RemarkItem item = getCheckedItem();

        if (item == null) {
            if (abortType == 600) {
                ToastManager.getInstance().show(R.string.xwc_accuse_information_please_select);
            }
            return;
        }

        String itemReason = item.label;
        String inputText = getInputText();
        Logger.debug("BusinessMenuFragment", "submit>>>item.value=" + item.value + ",itemReason=" + itemReason + ",inputText=" + inputText);
        if (itemReason == null) {
            itemReason = "";
        }

        if (inputText == null) {
            inputText = "";
        }

        if (inputText.length() > 0) {
            if (abortType == 600) {
                //举报不需要拼接
            } else {
                // When the label is 其他, the typed text replaces it; otherwise both are joined, so
                // label A and input B give A,B.
                if("其他".equals(itemReason)){
                itemReason =  inputText ;
                }else {
                    itemReason = itemReason + "," + inputText ;
                }
            }
        }

        if (abortType == 300) {//abandon
            showLoadingDialog();
            // Reservation and Recruitment plugins use the three-argument abort. The comparison
            // calls getValue on pluginId, so pluginId must be non-null here.
            if(PluginType.Reservation.getValue().equals(pluginId.getValue()) || PluginType.Recruitment.getValue().equals(pluginId.getValue())){
                BusinessController.getInstance().abortBusiness(businessId, true, itemReason);
            }else{
                // 原因值为 3、6、7 时走另一种放弃方式
                boolean specialReason = item.value == 3 || item.value == 6 || item.value == 7;
                BusinessController.getInstance().abortBusiness(businessId, !specialReason, itemReason, specialReason);
            }
        } else if (abortType == 500) {//无效信息
            showLoadingDialog();
            BusinessController.getInstance().abortBusiness(businessId, false, itemReason);
        } else if (abortType == 600) {//收到accuse举报请求
            if (TextUtils.isEmpty(inputText)) {
                //信息不完整  请填写完整详细说明
                ToastManager.getInstance().show(R.string.xwc_accuse_information_please_complete_detail);
            } else {
                showLoadingView();
                ReportController.getInstance().addAccuse(accuseKey, targetId, itemReason, inputText);
            }
        }
    }

    protected void enableConfirmMode() {
        confirmMode = true;
        refreshTitleBar(onCreateTitleBar());
    }

    protected void setRightButtonEnabled(boolean state) {
        // Works on the activity's title bar and does nothing when that bar is null.
        TitleBar titleBar = getActivityTitleBar();
        if(titleBar != null) {
            titleBar.getRightButton().setEnabled(state);
        }
    }

}
