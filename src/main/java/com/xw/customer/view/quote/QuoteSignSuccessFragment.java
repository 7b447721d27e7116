/*
 * Shows the screen reached after a quote is signed, where the user either finishes at once or,
 * with the discount switch on, confirms a dialog that sends an auto-pay request carrying an
 * optional remark. onCreate reads the business id, and onCreateContentView then injects the views,
 * builds the confirmation dialog and binds listeners. The request's outcome comes back through the
 * success and fail handlers for the Price_AutoPay action registered in
 * onRegisterControllerActions. Each exit path shown here (request success, confirm with the switch
 * off, back press) sets SIGN_SUCCESS as the activity result.
 */
package com.xw.customer.view.quote;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.SwitchButton;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.QuotePriceController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 产品功能：报价详情—签约成功界面。
 *
 */
public class QuoteSignSuccessFragment extends BaseViewFragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {

    @ViewInject(id = R.id.swbtn_discount_price)
    private SwitchButton discountPriceSwitch;
    @ViewInject(id = R.id.tv_get_money)
    private TextView getMoneyText;
    @ViewInject(id = R.id.et_remark)
    private EditText remarkEdit;
    @ViewInject(id = R.id.rl_remark)
    private RelativeLayout remarkLayout;
    @ViewInject(id = R.id.bt_quote_confrim)
    private Button confirmButton;

    /**
     * Stays 0 when the parameter bundle is missing, and is then sent as-is in the auto-pay
     * request.
     */
    private int businessId;
    /**
     * Built once in setupDialog and shown again on each confirm click while the discount switch is
     * on.
     */
    private CallDialog getMoneyDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getActivityParamBundle();
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent.
            businessId = bundle.getInt("BUSINESS_ID");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.xwc_frag_quote_success, null);
        // Injection must come first, because setupDialog and bindListeners both use the injected
        // fields and would hit null views otherwise.
        injectViews(view);
        setupDialog();
        bindListeners();

        return view;
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory()
                .createTitleBar(getActivity());
        titleBar.style = getResources().getColor(R.color.xwc_color_gray);
        titleBar.setTitle("");
        return titleBar;
    }

    // UI逻辑处理部分
    private void injectViews(View parentView) {
        ViewInjector.inject(this, parentView);
        getMoneyText.getPaint().setFakeBoldText(true);
    }

    private void setupDialog() {
        getMoneyDialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
        getMoneyDialog.setMessage(getResources().getString(R.string.xwc_quote_success_get_money_hint));
        getMoneyDialog.getMessageView().setGravity(Gravity.CENTER_HORIZONTAL);
        getMoneyDialog.setDialogClickListener(new DialogClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // The loading dialog is hidden again only by the Price_AutoPay success or
                        // fail handler, so both must keep calling hideLoadingDialog.
                        showLoadingDialog();
                        // The remark is read when the positive button is pressed, trimmed, and may
                        // be empty if the user typed nothing.
                        QuotePriceController.getInstance().requestAutoPay(businessId, remarkEdit.getText().toString().trim());
                        break;
                    // The negative choice sends nothing and leaves the screen open.
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        });
    }


    @Override
    public void onViewCreatedComplete(View container, Bundle viewCreatedState,
                                      Object dataFromOnCreateContentView) {
        // Nothing is loaded from the server for this screen, so the normal view is shown straight
        // away.
        showNormalView();
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(this);
        discountPriceSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onRegisterControllerActions() {
        registerControllerAction(QuotePriceController.getInstance(),ActionType.Price_AutoPay);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction actionType,
                                          com.xw.fwcore.interfaces.ActionType subAction, ResponseData data, Bundle user) {
        // Only the auto-pay response is handled, because it is the single action this fragment
        // registers.
        if (ActionType.Price_AutoPay.equals(subAction)) {
            hideLoadingDialog();
            showToast(getResources().getString(R.string.xwc_quote_sign_success));
            // SIGN_SUCCESS is passed as the result code, so the calling screen can tell that
            // signing finished.
            getActivity().setResult(RequestCodes.SIGN_SUCCESS);
            finishActivity();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction actionType,
                                       com.xw.fwcore.interfaces.ActionType subAction, ErrorInfo errorInfo, Bundle user) {
        if(ActionType.Price_AutoPay.equals(subAction)){
            hideLoadingDialog();
            showToast(errorInfo);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            // With the switch on, nothing is sent until the user confirms the dialog; with it off
            // the screen closes at once without any request.
            if (discountPriceSwitch.isChecked()) {
                getMoneyDialog.show();
            } else {
                showToast(getResources().getString(R.string.xwc_quote_success_message));
                getActivity().setResult(RequestCodes.SIGN_SUCCESS);
                finishActivity();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        // The remark row is visible only while the switch is on, which is also the only case in
        // which the remark is sent.
        if (isChecked) {
            remarkLayout.setVisibility(View.VISIBLE);
        } else {
            remarkLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onBackPressed() {
        // The result is set before the base handling, so even backing out reports SIGN_SUCCESS to
        // the caller.
        getActivity().setResult(RequestCodes.SIGN_SUCCESS);
        return super.onBackPressed();
    }


}
