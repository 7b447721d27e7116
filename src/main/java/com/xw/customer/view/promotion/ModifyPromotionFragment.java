/*
 * Lets the user replace their promotion code: the input field forces its text to lower case as it
 * is typed, and the title-bar confirm button sends the trimmed text through PromotionController.
 * The result comes back through the registered User_ModifyPromoCode action. On success the new
 * code and the modified flag are stored on UserController's user info, the activity result
 * RESULT_MODIFY_PROMO_CODE is set and the screen closes. On failure the error is shown as a toast
 * and the input stays open for another try.
 */
package com.xw.customer.view.promotion;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.util.Logger;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.customer.R;
import com.xw.customer.constants.CustomerAction;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.PromotionController;
import com.xw.customer.controller.UserController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.viewdata.ContactPhone;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 邀请码修改界面
 */
public class ModifyPromotionFragment extends BaseViewFragment {
    /**
     * Bound by ViewInjector.inject in onCreateContentView and null until then, so the watcher and
     * the title-bar handler rely on the view having been created.
     */
    @ViewInject(id = R.id.et_new_code)
    private EditText newCodeInput;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_promotion_modify, null);
        injectViews(view);
        // Must come after injectViews, because setupCodeInput dereferences newCodeInput.
        setupCodeInput();
        return view;
    }

    /**
     * 注入控件
     */
    private void injectViews(View view) {
        ViewInjector.inject(this, view);
    }

    /**
     * 设置自动转换为小写
     */
    private void setupCodeInput() {
        newCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming only affects the text written back when upper case is found: "Ab "
                // becomes "ab", while " ab" has no upper case and stays as typed, spaces included.
                String code = s.toString().trim();
                int n = code.length();
                boolean hasUpperCase = false;
                // Scans from the last character back to the first and sets hasUpperCase if any character is
                // in 'A'..'Z'. The scan keeps going after a hit and stops only when n drops below
                // 0.
                BreakLoop:do{
                    char c;
                    do{
                        if(--n<0){
                            break BreakLoop;
                        }
                        c = code.charAt(n);
                    }while(c>'Z' || c<'A');
                    hasUpperCase = true;
                }while(true);
                if(hasUpperCase) {
                    // setText fires this watcher again. On that pass the text is already lower
                    // case, so no further setText happens and the recursion stops after one level.
                    newCodeInput.setText(code.toLowerCase());
                }
                // Runs on both passes, because setText would otherwise leave the cursor away from
                // the end of the field.
                newCodeInput.setSelection(newCodeInput.getText().length());//每次改变后把光标移动到最后
            }
        });
    }

    /**
     * 设置标题栏
     */
    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBarBean = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(), java.util.Collections.singletonList(new TitleBarAction(TitleBarAction.CONFIRM, getString(R.string.xwc_confirm))));
        titleBarBean.setTitle(getString(R.string.xwc_promotion_code_modify));
        return titleBarBean;
    }

    /**
     * 设置标题栏点击按钮
     */
    @Override
    protected boolean onTitleBarNavigationButtonClick(View view, int icon) {
        boolean ret;
        if (icon == TitleBarAction.CONFIRM) {
            Logger.e("修改邀请码");
            // The request is asynchronous. Its result reaches updateViewWithSuccessData or
            // updateViewWithFailData only because onRegisterControllerActions registered this
            // action.
            PromotionController.getInstance().modifyPromoCode(newCodeInput.getText().toString().trim());
            ret = true;
        } else {
            ret = super.onTitleBarNavigationButtonClick(view, icon);
        }
        return ret;
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object param) {
        showNormalView();
    }

    @Override
    protected void onRegisterControllerActions() {
        // Without this registration, the two update callbacks below would not receive the
        // modify-code result.
        super.registerControllerAction(PromotionController.getInstance(), CustomerAction.User_ModifyPromoCode);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, ActionType actionType,
                                          ResponseData responseData, Bundle originalRequestParams) {
        if (CustomerAction.User_ModifyPromoCode.matches(actionType)) {//修改邀请码
            showToast(getString(R.string.xwc_promotion_modify_success));
            // The code the server accepted (the trimmed text sent) becomes the new code. The flag
            // set next hides PromotionFragment's modify button, so the code can only be changed
            // once.
            UserController.getInstance().getUserInfo().setPromoCode(newCodeInput.getText().toString().trim());
            UserController.getInstance().getUserInfo().setUpdatePromoCode(true);
            // PromotionFragment.onActivityResult checks this result code together with its request
            // code and then re-reads the code from UserController. The user info therefore has to
            // be updated before the activity finishes.
            getActivity().setResult(RequestCodes.RESULT_MODIFY_PROMO_CODE);//通知上一界面修改成功
            finishActivity();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, ActionType actionType,
                                       ErrorInfo errorInfo, Bundle failData) {
        if (CustomerAction.User_ModifyPromoCode.matches(actionType)) {//修改邀请码
            // The screen stays open with the entered text, so the user can correct it and confirm
            // again.
            showToast(errorInfo);
        }
    }
}
