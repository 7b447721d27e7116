/*
 * Abstract view of the logged-in user for the common screens. Subclasses supply login, logout and
 * the two kinds of data clearing. The getters default to null, so a subclass overrides only what
 * its user actually has.
 */
package com.xw.common.model.user;

import com.xw.base.KeepIntact;
import com.xw.customer.protocolbean.user.UserCertifiCationBean;
import com.xw.customer.protocolbean.user.UserProfileBean;

/**
 * The logged-in user as the common screens see it; each app adapts its own user to it.
 */
public abstract class BaseUser implements KeepIntact {

    /** The shop of a merchant user; null for staff. */
    protected Object mShopBean;

    public abstract boolean userAutoLogin();

    public abstract void userLogout();

    /**
     * Clears the session, keeping the shop.
     */
    public abstract void clearUserData();

    /**
     * Clears the session and the shop.
     */
    public abstract void clearUSerData();

    public String getSessionId() {
        return null;
    }

    public String getAccountId() {
        return null;
    }

    public UserCertifiCationBean getUserCertifiCationBean() {
        return null;
    }

    public UserProfileBean getUserProfileBean() {
        return null;
    }
}
