/*
 * Supplies the signed-in user's session id, account id, profile and certification to the common
 * BaseUser layer by reading them from the UserInfo held by UserController, and routes auto-login
 * and logout to LoginController. The getters prefer the controller's values and fall back to the
 * BaseUser implementations when those are missing. Both clear methods blank the session id,
 * account id and profile on that shared UserInfo and then save it through the account store from
 * ServiceLocator, so the emptied state replaces the stored account.
 */
package com.xw.customer.model.proxy;

import android.text.TextUtils;

import com.xw.base.KeepIntact;
import com.xw.base.util.Logger;
import com.xw.customer.protocolbean.user.UserCertifiCationBean;
import com.xw.customer.protocolbean.user.UserProfileBean;
import com.xw.common.model.user.BaseUser;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.customer.controller.LoginController;
import com.xw.customer.controller.UserController;
import com.xw.fwcore.interfaces.IProtocolBean;

public class XwcUser extends BaseUser implements KeepIntact {

    /**
     * Log tag passed to Logger.log in the constructor and in getSessionId.
     */
    private final static String TAG = "XwcUser";

    public XwcUser(){
        super();
        Logger.log(TAG, "XwcUser>>>");
    }

    @Override
    public boolean userAutoLogin() {
        // Returns whatever LoginController reports for the automatic login attempt; no state is
        // changed here.
        return LoginController.getInstance().loginAuto();
    }

    @Override
    public void userLogout() {
        LoginController.getInstance().requestLogout();
        // No result from the logout request is checked, so local data is cleared as soon as the
        // call returns.
        clearUserData();
    }

    @Override
    public void clearUserData() {
        Logger.print("clearUserData>>>>");
        UserController.getInstance().getUserInfo().setSessionId((String) null);
        UserController.getInstance().getUserInfo().setAccountId(null);
        UserController.getInstance().getUserInfo().setUserProfile((com.xw.customer.protocolbean.user.UserProfileBean) null);
        Logger.print(UserController.getInstance().getUserInfo().getAccountId());
        // Saving after the three setters persists the emptied UserInfo in place of the stored
        // account.
        ServiceLocator.getInstance().getAccountStore().saveAccount(UserController.getInstance().getUserInfo());
    }

    /**
     * Does the same work as clearUserData, but also drops the inherited mShopBean and does not log
     * the account id.
     */
    @Override
    public void clearUSerData() {
        Logger.print("clearUSerData>>>");
        UserController.getInstance().getUserInfo().setSessionId((String) null);
        UserController.getInstance().getUserInfo().setAccountId(null);
        UserController.getInstance().getUserInfo().setUserProfile((com.xw.customer.protocolbean.user.UserProfileBean) null);
        mShopBean = null;
        ServiceLocator.getInstance().getAccountStore().saveAccount(UserController.getInstance().getUserInfo());
    }

    @Override
    public String getSessionId() {
        Logger.log(TAG, "getSessionId>>>");
        // A null or empty session id on the controller's UserInfo falls back to the value kept by
        // BaseUser.
        return TextUtils.isEmpty(UserController.getInstance().getUserInfo().getSessionId()) ?
                super.getSessionId() : UserController.getInstance().getUserInfo().getSessionId();
    }

    @Override
    public String getAccountId() {
        return UserController.getInstance().getUserInfo().getAccountId();
    }

    @Override
    public UserCertifiCationBean getUserCertifiCationBean() {
        // A null certification falls back to BaseUser; otherwise a new bean is built from the held
        // one through cloneToCommom.
        return UserController.getInstance().getUserInfo().getCertification() == null ? super.getUserCertifiCationBean() : (UserCertifiCationBean)cloneToCommom(UserController.getInstance().getUserInfo().getCertification());
    }

    @Override
    public UserProfileBean getUserProfileBean() {
        return UserController.getInstance().getUserInfo().getUserProfile() == null ? super.getUserProfileBean() : (UserProfileBean)cloneToCommom(UserController.getInstance().getUserInfo().getUserProfile());
    }

    /**
     * Builds a new bean of the matching kind from the source's getters, copying five values for a
     * certification and ten for a profile; any other IProtocolBean, or null, yields null.
     */
    private IProtocolBean cloneToCommom(IProtocolBean protocol) {
        IProtocolBean result = null;
        if (protocol instanceof com.xw.customer.protocolbean.user.UserCertifiCationBean) {
            final com.xw.customer.protocolbean.user.UserCertifiCationBean protocolTemp = (com.xw.customer.protocolbean.user.UserCertifiCationBean)protocol;
            result = new UserCertifiCationBean(
                        protocolTemp.getTransfer(),
                        protocolTemp.getSiting(),
                        protocolTemp.getReservation(),
                        protocolTemp.getRecruitment(),
                        protocolTemp.getIdentity()
                    );
        } else if (protocol instanceof com.xw.customer.protocolbean.user.UserProfileBean) {
            final com.xw.customer.protocolbean.user.UserProfileBean protocolTemp = (com.xw.customer.protocolbean.user.UserProfileBean)protocol;
            result = new UserProfileBean(
                        protocolTemp.getUserId(),
                        protocolTemp.getNickname(),
                        protocolTemp.getMobile(),
                        protocolTemp.getGender(),
                        protocolTemp.getPromoCode(),
                        protocolTemp.getAvatar(),
                        protocolTemp.getShopId(),
                        protocolTemp.getResourceId(),
                        protocolTemp.getCityId(),
                        protocolTemp.isHasTeam()
                    );
        }
        return result;
    }

}
