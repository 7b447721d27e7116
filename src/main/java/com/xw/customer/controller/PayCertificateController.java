/*
 * Starts the certificate screens and sends the list, upload and delete requests. Both list entries
 * share one routine that tags the answer's bundle, so the single PayCertificate_List action can
 * serve both the others' tab and the mine tab.
 */
package com.xw.customer.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xw.common.constant.ExtraKeys;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.parameter.DateParameter;
import com.xw.customer.view.wallet.MyPayCertificateListFragment;
import com.xw.customer.view.wallet.PayCertificateUploadFragment;
import com.xw.customer.viewdata.wallet.PayCertificateViewData;
import com.xw.fwcore.result.SuccessResult;

import org.json.JSONObject;

/**
 * Payment certificates (打款凭证): the list of others' and of mine (by amount range and upload
 * order), uploading one and deleting mine. The lists' answers carry ExtraKeys.IS_OTHERS in their
 * bundle.
 */
public class PayCertificateController extends BaseController {

    private PayCertificateController() {
    }

    public static PayCertificateController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final PayCertificateController INSTANCE = new PayCertificateController();
    }

    public void gotoMyPayCertificateList(Fragment fragment) {
        startNormalActivity(fragment.getActivity(), MyPayCertificateListFragment.class, null);
    }

    /**
     * Opens the upload; the list reloads when it comes back.
     */
    public void gotoUploadPayCertificate(Fragment fragment) {
        // The request code is the list's, so the calling list fragment gets the upload's result
        // back on that code.
        startNormalActivityForResult(fragment, PayCertificateUploadFragment.class, null, RequestCodes.PAY_CERTIFICATE_LIST);
    }

    /**
     * The first page of others' certificates (isOthers) or of mine: amountRange as
     * SortConstantsProvider.getPayAmountList, sort as getSortList.
     */
    public void requestList(boolean isOthers, int amountRange, int sort) {
        list(isOthers, amountRange, sort, false);
    }

    public void requestMoreList(boolean isOthers, int amountRange, int sort) {
        list(isOthers, amountRange, sort, true);
    }

    /**
     * The server is sent "mine", the inverse of isOthers, while the bundle keeps isOthers itself
     * so listeners can tell which tab an answer is for. Refresh and load-more differ only in
     * loadMore.
     */
    private void list(boolean isOthers, int amountRange, int sort, boolean loadMore) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(ExtraKeys.IS_OTHERS, isOthers);
        requestList("payCertificate/list", params("mine", !isOthers, "amountRange", amountRange, "sort", sort),
                ActionType.PayCertificate_List, PayCertificateViewData.class, null, loadMore, bundle);
    }

    /**
     * Uploads a certificate: its photo ({fileId, url}), city, amount (fen) and pay day.
     */
    public void createPayCertificate(JSONObject photo, int cityId, double amount, DateParameter date) {
        // Math.round turns the double amount into a whole long before it is sent: 1999.5 becomes
        // 2000 and 1999.4 becomes 1999. The date goes as three separate fields.
        request("payCertificate/create", params("photo", photo, "cityId", cityId, "amount", Math.round(amount),
                "year", date.getYear(), "month", date.getMonth(), "day", date.getDay()),
                ActionType.PayCertificate_Create, SuccessResult.class, null, null);
    }

    public void deletePayCertificate(int id) {
        // The delete answers under its own action with a SuccessResult; no list is reloaded here.
        request("payCertificate/delete", params("id", id), ActionType.PayCertificate_Delete, SuccessResult.class, null, null);
    }
}
