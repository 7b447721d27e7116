/*
 * Holds the signed-in user's profile as a mutable bean: a reader can create it empty and fill it
 * through the setters. Serializable lets the whole object be stored or passed between screens. The
 * ten-argument constructor builds a profile by hand but leaves identity at 0, so identity must be
 * set separately with setIdentity when it matters.
 */
package com.xw.customer.protocolbean.user;

import com.xw.base.KeepIntact;
import com.xw.fwcore.interfaces.IProtocolBean;

import java.io.Serializable;

/**
 * The logged-in user's profile, as the server answers a log in or a user info call.
 */
public class UserProfileBean implements KeepIntact, IProtocolBean, Serializable {

    /**
     * Kept at 1 so that serialized profiles stay readable while compatible fields are added.
     */
    private static final long serialVersionUID = 1L;

    private int userId;
    private String nickname;
    private String mobile;
    private int gender;
    private String promoCode;
    private String avatar;
    private int shopId;
    private int resourceId;
    private int cityId;
    private boolean hasTeam;
    private int identity;

    /**
     * Leaves every field at its default (0, false or null), so a reader can create the profile
     * first and fill it afterwards.
     */
    public UserProfileBean() {
    }

    public UserProfileBean(int userId, String nickname, String mobile, int gender, String promoCode, String avatar,
                           int shopId, int resourceId, int cityId, boolean hasTeam) {
        this.userId = userId;
        this.nickname = nickname;
        this.mobile = mobile;
        this.gender = gender;
        this.promoCode = promoCode;
        this.avatar = avatar;
        this.shopId = shopId;
        this.resourceId = resourceId;
        this.cityId = cityId;
        this.hasTeam = hasTeam;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    /**
     * Named isHasTeam so that bean tools see the boolean property as hasTeam.
     */
    public boolean isHasTeam() {
        return hasTeam;
    }

    public void setHasTeam(boolean hasTeam) {
        this.hasTeam = hasTeam;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }
}
