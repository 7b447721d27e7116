/*
 * Carries one customer's member profile as a plain bean of private fields, each with a getter and
 * a setter. Nothing is derived or checked, so each getter returns what its setter last stored, or
 * the Java default (0 or null) before any set.
 */
package com.xw.customer.viewdata.user;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * A customer's member info: name, avatar, mobile and whether the customer is a member (1).
 */
public class UserMemberInfoViewData implements IProtocolBean, ResponseData {

    private int userId;
    private String userName;
    private String userAvatarUrl;
    private String mobile;
    /**
     * Kept as a raw int; the getter passes it on unchanged, so callers compare it against 1
     * themselves.
     */
    private int isMember;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public void setUserAvatarUrl(String userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getIsMember() {
        return isMember;
    }

    public void setIsMember(int isMember) {
        this.isMember = isMember;
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }
}
