/*
 * Wraps a single private mvcode string behind a plain getter and setter, with no validation or
 * transformation.
 */
package com.xw.customer.protocolbean.register;

import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * Detail:发送验证码时获取信息实体类
 */
public class UserSendVerificationCodeBean implements IProtocolBean {

    private String mvcode;

    public String getMvcode() {
        return mvcode;
    }

    public void setMvcode(String mvcode) {
        this.mvcode = mvcode;
    }
}
