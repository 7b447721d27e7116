/*
 * Records how a recommendation was handled: a main result (no contact, contacted, visited, dealt),
 * a sub-result for contacted or visited, and a free-text remark. onCreate reads the ids, plugin
 * type and handle mode from the activity bundle. onViewCreatedComplete loads the current detail,
 * whose callback pre-checks the radios and fills the referrer and last-remark sections. The title
 * bar's right button checks the selections and submits, with a confirmation dialog first for a
 * deal. handleType chooses between setting remarks on an existing recommendation and adding one
 * for the target, and the matching success callback closes the activity.
 */
package com.xw.customer.view.recommendation;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.constant.PluginType;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.dialog.ConfirmDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.controller.RecommendController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.recommendation.RecommendationDetail;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:处理推荐界面
 */

public class HandleRecommendationFragment extends BaseViewFragment {


    /**
     * Used to load the detail, to add a recommendation, and to match Recommend_Add responses by
     * KEY_ID, so results for other targets are ignored.
     */
    private int targetId;
    private int oppId;//机会点id
    private PluginType pluginType;

    /**
     * handleType is compared against these two values in submitRecommendation; any other value
     * makes a submit send nothing.
     */
    public final int modeFirst = 1;
    public final int modeSecond = 2;
    /**
     * Read from BundleKeys.ID in onCreate.
     */
    private int handleType;

    /**
     * Created on the first deal confirmation and reused after that.
     */
    private ConfirmDialog confirmDialog;

    /**
     * handleGroup holds the main result; itemsGroup holds the sub-result and is visible only for
     * contacted or visited.
     */
    private RadioGroup handleGroup;
    private RadioGroup itemsGroup;

    private RadioButton interestedRadio;
    private RadioButton inappropriateRadio;
    private RadioButton undesiredRadio;
    private RadioButton negotiatingRadio;

    private RadioButton noContactRadio;
    private RadioButton contactedRadio;
    private RadioButton visitedRadio;
    private RadioButton dealedRadio;

    private EditText remarkEdit;
    private TextView countText;

    private LinearLayout remarkLayout;
    private TextView remarkOperatorText;
    private CallPhoneButton remarkCallButton;
    private TextView remarkDateText;
    private TextView remarkContentText;

    private LinearLayout recommendationLayout;
    private TextView referrerText;
    private CallPhoneButton referrerCallButton;
    private TextView recommendationDateText;

    /**
     * Sent only in modeFirst, as the key for setRemarks and inside the payload.
     */
    private int recommendId;

    private TextView noRemarkText;
    private TextView noHistoryText;

    @Override
    protected void onRegisterControllerActions() {
        // All three actions share the callbacks below, which tell them apart with matches.
        registerControllerAction(RecommendController.getInstance(), ActionType.Recommend_Set_Remarks, ActionType.Recommend_Add, ActionType.Recommend_GetRecommendationDetail);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType action, ResponseData data, Bundle requestDataBundle) {
        // Remark responses are not filtered by id; any success closes the screen.
        if (ActionType.Recommend_Set_Remarks.matches(action)) {
            hideLoadingDialog();
            showToast("备注成功");
            finishActivity();
        } else if (ActionType.Recommend_Add.matches(action) && requestDataBundle != null
                && targetId == requestDataBundle.getInt(BundleKeys.KEY_ID)) {
            hideLoadingDialog();
            showToast("推荐成功");
            finishActivity();
        } else if (ActionType.Recommend_GetRecommendationDetail.matches(action)) {
            hideLoadingDialog();
            RecommendationDetail detail = (RecommendationDetail) data;
            // Radios are pre-checked only when the detail has a recommend or remark time above
            // zero; results outside 0 to 3 check nothing. Checking a main radio fires the
            // handleGroup listener from setListeners, so itemsGroup visibility follows. Contacted
            // and visited also restore the sub-result.
            if (detail.getRecommendTime() > 0 || detail.getRemarkTime() > 0) {
                switch (detail.getHandleResult()) {
                    case 0:
                        noContactRadio.setChecked(true);
                        break;
                    case 1:
                        contactedRadio.setChecked(true);
                        checkInterestRadio(detail.getSubResult());
                        break;
                    case 2:
                        visitedRadio.setChecked(true);
                        checkInterestRadio(detail.getSubResult());
                        break;
                    case 3:
                        dealedRadio.setChecked(true);
                        break;
                }
            }
            // The referrer section is hidden only when both phone and name are empty; one of them
            // is enough to show it.
            if (TextUtils.isEmpty(detail.getReferrerPhone()) && TextUtils.isEmpty(detail.getReferrerName())) {
                noHistoryText.setVisibility(View.VISIBLE);
                recommendationLayout.setVisibility(View.GONE);
            } else {
                noHistoryText.setVisibility(View.GONE);
                recommendationLayout.setVisibility(View.VISIBLE);
                referrerText.setText(detail.getReferrerName());
                referrerCallButton.setNameAndNumber(detail.getReferrerName(), detail.getReferrerPhone());
                recommendationDateText.setText(DateUtils.formatDate(detail.getRecommendTime()));
            }

            // The last-remark section needs remark content and at least one of operator phone or
            // name.
            if (TextUtils.isEmpty(detail.getRemarkContent()) ||
                    (TextUtils.isEmpty(detail.getRemarkOperatorPhone()) && TextUtils.isEmpty(detail.getRemarkOperatorName()))) {
                noRemarkText.setVisibility(View.VISIBLE);
                remarkLayout.setVisibility(View.GONE);
            } else {
                remarkLayout.setVisibility(View.VISIBLE);
                noRemarkText.setVisibility(View.GONE);
                remarkOperatorText.setText(detail.getRemarkOperatorName());
                remarkCallButton.setNameAndNumber(detail.getRemarkOperatorName(), detail.getRemarkOperatorPhone());
                remarkDateText.setText(DateUtils.formatDate(detail.getRemarkTime()));
                remarkContentText.setText(detail.getRemarkContent());
            }
        }
    }

    /**
     * The inverse of the sub-type mapping in submitHandleResult (1 interested, 2 inappropriate, 3
     * undesired, 4 negotiating); other values check nothing.
     */
    private void checkInterestRadio(int result) {
        switch (result) {
            case 1:
                interestedRadio.setChecked(true);
                break;
            case 2:
                inappropriateRadio.setChecked(true);
                break;
            case 3:
                undesiredRadio.setChecked(true);
                break;
            case 4:
                negotiatingRadio.setChecked(true);
                break;
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType action, ErrorInfo errorInfo, Bundle requestDataBundle) {
        if (ActionType.Recommend_Set_Remarks.matches(action)) {
            hideLoadingDialog();
            showToast(errorInfo);
        } else if (ActionType.Recommend_Add.matches(action) && requestDataBundle != null
                && targetId == requestDataBundle.getInt(BundleKeys.KEY_ID)) {
            hideLoadingDialog();
            showToast(errorInfo);
            // For this one error code the screen closes after the toast; other errors keep it open
            // so the user can retry.
            if (errorInfo.getCode() == -30596) {
                finishActivity();
            }
        } else if (ActionType.Recommend_GetRecommendationDetail.matches(action)) {
            // On a detail failure only the dialog is hidden, and the form stays blank and usable.
            hideLoadingDialog();
        }
    }

    @Override
    public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object data) {
        /**设置页面状态正常*/
        showNormalView();
        // Kept up until the detail callback hides it on success or failure.
        showLoadingDialog();
        RecommendController.getInstance().getRecommendationDetail(targetId, oppId);
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        // The confirm string labels the title bar; its right-button press arrives in
        // onTitleBarNavigationButtonClick.
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(), R.string.xwc_resource_confirm);
        titleBar.setTitle("推荐处理");
        return titleBar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle activityParamBundle = this.getActivityParamBundle();
        if (activityParamBundle != null) {
            targetId = activityParamBundle.getInt(BundleKeys.TARGET_ID);
            oppId = activityParamBundle.getInt(BundleKeys.OPP_ID);
            recommendId = activityParamBundle.getInt("recommend_id");
            // plugin_id holds a serialized PluginType here, so the cast needs that type in the
            // bundle.
            pluginType = (PluginType) activityParamBundle.getSerializable("plugin_id");
            handleType = activityParamBundle.getInt(BundleKeys.ID);
        }
    }


    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.xwc_frag_handle_recommendation, null);
        initViews(contentView);
        /**根据插件类型显示或隐藏带看*/
        updateVisitedVisibility();
        setListeners();
        return contentView;
    }

    private void initViews(View parent) {
        ViewInjector.inject(this, parent);
        handleGroup = (RadioGroup) parent.findViewById(R.id.rg_handle_items);
        interestedRadio = (RadioButton) parent.findViewById(R.id.rb_interested);
        inappropriateRadio = (RadioButton) parent.findViewById(R.id.rb_inappropriate);
        undesiredRadio = (RadioButton) parent.findViewById(R.id.rb_undesired);
        negotiatingRadio = (RadioButton) parent.findViewById(R.id.rb_negotiating);

        noContactRadio = (RadioButton) parent.findViewById(R.id.rb_no_contact);
        contactedRadio = (RadioButton) parent.findViewById(R.id.rb_contacted);
        visitedRadio = (RadioButton) parent.findViewById(R.id.rb_visited);
        dealedRadio = (RadioButton) parent.findViewById(R.id.rb_dealed);

        remarkEdit = (EditText) parent.findViewById(R.id.et_remark);
        countText = (TextView) parent.findViewById(R.id.tv_count);
        itemsGroup = (RadioGroup) parent.findViewById(R.id.rg_items);

        remarkLayout = (LinearLayout) parent.findViewById(R.id.ll_remark);
        remarkOperatorText = (TextView) parent.findViewById(R.id.tv_remark_operator);
        remarkCallButton = (CallPhoneButton) parent.findViewById(R.id.cpb_call_remark_operator);
        remarkDateText = (TextView) parent.findViewById(R.id.tv_remark_date);
        remarkContentText = (TextView) parent.findViewById(R.id.tv_remark_content);

        recommendationLayout = (LinearLayout) parent.findViewById(R.id.ll_recommendation);
        referrerText = (TextView) parent.findViewById(R.id.tv_referrer);
        referrerCallButton = (CallPhoneButton) parent.findViewById(R.id.cpb_call_referrer);
        recommendationDateText = (TextView) parent.findViewById(R.id.tv_recommendation_date);

        noRemarkText = (TextView) parent.findViewById(R.id.tv_no_remark);
        noHistoryText = (TextView) parent.findViewById(R.id.tv_no_history);
    }

    private void updateVisitedVisibility() {
        if (PluginType.TransferShop.equals(pluginType)) {
            showVisitedButton();
        } else {
            hideVisitedButton();
        }
    }

    private void setListeners() {
        // Shows the sub-result group for contacted and visited and hides it for no contact and
        // dealt; isSubResultSelected relies on this visibility.
        handleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_no_contact:
                        itemsGroup.setVisibility(View.GONE);
                        break;
                    case R.id.rb_contacted:
                    case R.id.rb_visited:
                        itemsGroup.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_dealed:
                        itemsGroup.setVisibility(View.GONE);
                        break;
                }
            }
        });
        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the trimmed length, so "  ab " displays 2.
                countText.setText(s.toString().trim().length() + "");
            }
        });
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View navigationButton, int eventType) {
        // The right-button event is consumed even when validation fails, so the base class does
        // not handle it as well.
        if (TitleBarAction.RIGHT_BUTTON == eventType) {
            // && stops after the first failed check, so at most one toast is shown.
            if (isResultSelected() && isSubResultSelected()) {
                submitHandleResult();
            }
            return true;
        }
        return false;
    }

    private void submitHandleResult() {
        // Maps the checked main radio to type 0 to 3; validation has already made sure one is
        // checked.
        int handleResult = -1;
        switch (handleGroup.getCheckedRadioButtonId()) {
            case R.id.rb_no_contact:
                handleResult = 0;
                break;
            case R.id.rb_contacted:
                handleResult = 1;
                break;
            case R.id.rb_visited:
                handleResult = 2;
                break;
            case R.id.rb_dealed:
                handleResult = 3;
                break;
        }

        int subType = -1;
        // Only contacted (1) and visited (2) take a sub-type; otherwise it stays -1 and is left
        // out of the payload.
        if (handleResult == 1 || handleResult == 2) {
            switch (itemsGroup.getCheckedRadioButtonId()) {
                case R.id.rb_interested:
                    subType = 1;
                    break;
                case R.id.rb_inappropriate:
                    subType = 2;
                    break;
                case R.id.rb_undesired:
                    subType = 3;
                    break;
                case R.id.rb_negotiating:
                    subType = 4;
                    break;
            }
        }
        // A deal (3) waits for the dialog; other results are submitted at once.
        if (handleResult == 3) {
            showDealConfirmDialog(handleResult, subType);
        } else {
            submitRecommendation(handleResult, subType);
        }
    }

    private void showDealConfirmDialog(final int handleResult, final int subType) {
        if (confirmDialog == null) {
            confirmDialog = ServiceLocator.getInstance().getDialogFactory().createConfirmDialog(getActivity());
            confirmDialog.setTitle("确认已成交?");
            confirmDialog.setMessage("成交后服务结束、广告下线");
            confirmDialog.setButtonTexts(R.string.xwc_cancel, R.string.xwc_resource_confirm);
            // Only deals reach this method, so the captured values are always 3 and -1, and
            // reusing the dialog keeps them correct.
            confirmDialog.setDialogClickListener(new DialogClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only BUTTON_NEGATIVE leads to a submit; other button codes do nothing here.
                    switch (which) {
                        case DialogInterface.BUTTON_NEGATIVE:
                            submitRecommendation(handleResult, subType);
                            break;
                    }
                }
            });
        }

        confirmDialog.show();
    }

    private void submitRecommendation(int handleResult, int subType) {
        // modeFirst payload, e.g. contacted plus interested with remark " ok " gives
        // recommendateId, oppId, type 1, subType 1 and remark "ok", sent through setRemarks keyed
        // by recommendId.
        if (handleType == modeFirst) {//id为推荐id
            JSONObject object = new JSONObject();
            try {
                object.put("recommendateId", recommendId);
                object.put("oppId", oppId);
                object.put("type", handleResult);
                if (subType > -1) {
                    object.put("subType", subType);
                }
                object.put("remark", remarkEdit.getText().toString().trim());
            } catch (JSONException e) {
                // The request is still sent after a JSONException, carrying whatever keys were
                // already put.
                e.printStackTrace();
            }
            showLoadingDialog();
            RecommendController.getInstance().setRemarks(recommendId, object);
        } else if (handleType == modeSecond) {//id为targetId，不需要传递推荐id
            // modeSecond leaves the ids out of the payload and passes targetId and oppId to
            // addRecommendation, whose response is matched against targetId.
            JSONObject object = new JSONObject();
            try {
                object.put("type", handleResult);
                if (subType > -1) {
                    object.put("subType", subType);
                }
                object.put("remark", remarkEdit.getText().toString().trim());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            showLoadingDialog();
            RecommendController.getInstance().addRecommendation(targetId, oppId, object);
        }
    }

    private boolean isResultSelected() {
        boolean isSelected = true;
        // RadioGroup reports -1 when nothing is checked, so any negative id means no choice.
        if (handleGroup.getCheckedRadioButtonId() < 0) {
            isSelected = false;
            showToast("请选择推荐结果");
        }
        return isSelected;
    }

    private boolean isSubResultSelected() {
        boolean isSelected = true;
        // A sub-result is required only while its group is visible, i.e. for contacted or visited.
        if (itemsGroup.getVisibility() != View.GONE && itemsGroup.getCheckedRadioButtonId() < 0) {
            isSelected = false;
            showToast("请选择推荐结果");
        }
        return isSelected;
    }

    /**
     * Called from updateVisitedVisibility after initViews has bound visitedRadio.
     */
    public void showVisitedButton() {
        visitedRadio.setVisibility(View.VISIBLE);
    }

    public void hideVisitedButton() {
        visitedRadio.setVisibility(View.GONE);
    }

}
