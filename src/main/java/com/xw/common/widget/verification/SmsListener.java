package com.xw.common.widget.verification;

/**
 * 获取验证码按钮的回调
 */
public interface SmsListener {

    /**
     * 点击了按钮：请求发送验证码
     */
    void applyForVerificationCode();

    /**
     * 从收到的短信里读出了验证码
     */
    void onResultForVerificationCode(String code);
}
