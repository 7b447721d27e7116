/*
 * Starts the certification screens and sends the certification requests, all through the inherited
 * BaseController helpers. The screen methods open a fragment for a result under the caller's
 * request code, and only the detail screen gets a Bundle, which carries the CertificationItem. The
 * request methods post to a certification path with a named-parameter map and an ActionType, and
 * listeners pick up the answer by that ActionType. One instance serves the app and is created
 * lazily on the first getInstance call.
 */
package com.xw.customer.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.data.CertificationItem;
import com.xw.customer.protocolbean.user.UserCertifiCationBean;
import com.xw.customer.view.certification.CertificationDetailFragment;
import com.xw.customer.view.certification.CertificationFragment;
import com.xw.customer.view.certification.CertificationIdentityDetailFragment;
import com.xw.customer.viewdata.certification.CertificationViewData;

/**
 * The user's certifications (转店, 找店, 招聘, 消费, 身份): the screens to see and apply for them and
 * the requests behind them.
 */
public class CertificationController extends BaseController {

    private CertificationController() {
    }

    public static CertificationController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM loads InstanceHolder, and so builds INSTANCE, only on the first
     * getInstance call. Class initialisation runs once, so only one instance is built even when
     * several threads call at the same time.
     */
    private static class InstanceHolder {
        private static final CertificationController INSTANCE = new CertificationController();
    }

    /**
     * Opens the list of certifications (the caller hears of it closing under requestCode).
     */
    public void gotoCertification(Fragment fragment, int requestCode) {
        startNormalActivityForResult(fragment, CertificationFragment.class, null, requestCode);
    }

    /**
     * Opens what a certification unlocks, with its apply button; it answers
     * RequestCodes.CERTIFICATION_RESULT once the application is sent.
     */
    public void startCertification(Fragment fragment, CertificationItem item, int requestCode) {
        Bundle bundle = new Bundle();
        // The item goes in as a Serializable under BundleKeys.CERTIFICATION, so CertificationItem
        // must stay Serializable and the detail screen must read that same key.
        bundle.putSerializable(BundleKeys.CERTIFICATION, item);
        startNormalActivityForResult(fragment, CertificationDetailFragment.class, bundle, requestCode);
    }

    /**
     * Opens the identity form (real name, ID number, photos); it answers
     * RequestCodes.CERTIFICATION_IDENTITY_RESULT once it is sent.
     */
    public void openIdentityDetail(Fragment fragment, int requestCode) {
        startNormalActivityForResult(fragment, CertificationIdentityDetailFragment.class, null, requestCode);
    }

    /**
     * Loads the user's certifications (Certification_List, a CertificationViewData).
     */
    public void requestCertificationList() {
        // UserCertifiCationBean and CertificationViewData are the two classes given for this
        // answer, and the trailing null means no Bundle rides along with it.
        request("certification/list", params(), ActionType.Certification_List, UserCertifiCationBean.class,
                CertificationViewData.class, null);
    }

    /**
     * Applies for a certification of that type with a remark (Certificate_Apply).
     */
    public void applyCertification(int type, String remark) {
        request("certification/apply", params("type", type, "remark", remark), ActionType.Certificate_Apply,
                null, null, null);
    }

    /**
     * Sends the identity certification: name, ID number and the file ids of the ID card's front and
     * back and of the photo holding it (Certificate_Apply).
     */
    public void submitIdentity(String realName, String idCard, int frontId, int backId, int handId) {
        // This call and applyCertification both answer under Certificate_Apply, so a listener of
        // that action receives either one and cannot tell them apart by the action alone.
        request("certification/identity", params("realName", realName, "idCard", idCard, "frontId", frontId,
                "backId", backId, "handId", handId), ActionType.Certificate_Apply, null, null, null);
    }
}
