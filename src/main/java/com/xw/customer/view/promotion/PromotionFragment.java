/*
 * Shows the user's promotion code and lets them share it to WeChat, WeChat Moments or QQ, copy it
 * to the clipboard, or open the modify-code screen. When the view is created, the code and whether
 * it may still be modified are read from UserController's user info. The same code builds the
 * share URL held in a single ShareParameter, which every share click reuses. When the modify
 * screen returns RESULT_MODIFY_PROMO_CODE, onActivityResult re-reads the code, hides the modify
 * button and rebuilds the URL, so the display, the copy text and later shares all carry the new
 * code. No controller actions are registered, so the request callbacks stay empty.
 */
package com.xw.customer.view.promotion;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.config.AppConfig;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.customer.R;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.PromotionController;
import com.xw.customer.controller.UserController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.share.ShareManager;
import com.xw.share.ShareParameter;
import com.xw.share.platform.SharePlatform;

/**
 * 我的邀请码界面
 */
public class PromotionFragment extends BaseViewFragment implements View.OnClickListener {
    @ViewInject(id = R.id.tv_promotion_code)
    private TextView promotionCodeView;//邀请码
    @ViewInject(id = R.id.tv_update)
    private TextView updateButton;//修改第一次的按钮
    @ViewInject(id = R.id.ll_wechat)
    private LinearLayout wechatLayout;//微信分享布局
    @ViewInject(id = R.id.ll_wechat_moments)
    private LinearLayout wechatMomentsLayout;//朋友圈分享布局
    @ViewInject(id = R.id.ll_qq)
    private LinearLayout qqLayout;//qq分享布局
    @ViewInject(id = R.id.ll_copy)
    private LinearLayout copyLayout;//复制布局

    private ShareParameter shareParameter;
    /**
     * Never null after initViews: a missing or empty code is stored as "", and the view, the share
     * URL and the copy text all use that value.
     */
    private String promotionCodeValue;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_promotion_my, null);
        initViews(view);
        setClickListeners();
        return view;
    }

    /**
     * 初始化控件
     */
    private void initViews(View view) {
        ViewInjector.inject(this, view);
        promotionCodeValue = UserController.getInstance().getUserInfo().getPromoCode();
        promotionCodeValue = TextUtils.isEmpty(promotionCodeValue) ? "" : promotionCodeValue;
        promotionCodeView.setText(promotionCodeValue);
        // After the code has been modified the flag is true and the button is hidden. A user who
        // has not modified the code yet sees the button.
        updateButton.setVisibility(UserController.getInstance().getUserInfo().isUpdatePromoCode() ? View.GONE : View.VISIBLE);
        // Built once per view. Each share click sends whatever title, text, URL and image this
        // object holds at that moment.
        shareParameter = new ShareParameter();
        shareParameter.title = getString(R.string.xwc_promotion_share_title);
        shareParameter.text = getString(R.string.xwc_promotion_share_text);
        // The share URL is built from the code held when the view was created, and rebuilt after a
        // successful modification.
        shareParameter.url = AppConfig.getPromotionShareUrl(promotionCodeValue);
        shareParameter.imageUrl = AppConfig.getShareImageUrl();
    }

    /**
     * 设置监听事件
     */
    private void setClickListeners() {
        wechatLayout.setOnClickListener(this);
        wechatMomentsLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        copyLayout.setOnClickListener(this);
        updateButton.setOnClickListener(this);
    }

    /**
     * 设置标题栏
     */
    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBarBean = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBarBean.setTitle(R.string.xwc_promotion_code);
        return titleBarBean;
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object param) {
        showNormalView();
    }

    @Override
    protected void onRegisterControllerActions() {
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, ActionType actionType,
                                          ResponseData responseData, Bundle originalRequestParams) {

    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, ActionType actionType,
                                       ErrorInfo errorInfo, Bundle failData) {

    }

    @Override
    public void onClick(View v) {
        if (wechatLayout == v) {//微信分享
            // ShareManager is a single shared instance, so each share first points it at this
            // fragment's current activity before sharing.
            ShareManager.getInstance().setActivity(getActivity());
            ShareManager.getInstance().share(SharePlatform.Wechat, shareParameter);
        } else if (wechatMomentsLayout == v) {//朋友圈分享
            ShareManager.getInstance().setActivity(getActivity());
            ShareManager.getInstance().share(SharePlatform.WechatMoments, shareParameter);
        } else if (qqLayout == v) {//qq分享
            ShareManager.getInstance().setActivity(getActivity());
            ShareManager.getInstance().share(SharePlatform.QQ, shareParameter);
        } else if (copyLayout == v) {//复制
            ClipboardManager myClipboard;
            myClipboard = (ClipboardManager) getActivity().getSystemService(Activity.CLIPBOARD_SERVICE);
            // The copied text is a formatted string with the current code inserted, so after a
            // successful modification it carries the new value.
            myClipboard.setText(getString(R.string.xwc_promotion_copy_text, promotionCodeValue));
            showToast(getString(R.string.xwc_promotion_copy_success));
        } else if (updateButton == v) {//修改
            // The modify screen's outcome comes back through onActivityResult below.
            PromotionController.getInstance().gotoModifyPromotion(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must match. Any other return leaves the
        // displayed code, the button and the share URL unchanged.
        if (requestCode == RequestCodes.REQUEST_MODIFY_PROMO_CODE && resultCode == RequestCodes.RESULT_MODIFY_PROMO_CODE) {//修改成功
            // ModifyPromotionFragment stored the new code on the user info before finishing, so
            // the code is read back from there; the returned Intent is not used.
            promotionCodeValue = UserController.getInstance().getUserInfo().getPromoCode();
            updateButton.setVisibility(View.GONE);
            promotionCodeView.setText(promotionCodeValue);
            // Without this line, later share clicks would still send the URL built in initViews
            // with the old code.
            shareParameter.url = AppConfig.getPromotionShareUrl(promotionCodeValue);
        }
    }
}
