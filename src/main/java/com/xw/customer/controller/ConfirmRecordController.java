/*
 * Opens a resource's confirmation-record screen for a result, passing it the resource id and its
 * validity.
 */
package com.xw.customer.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.view.resource.ResourceConfirmHistoryFragment;

/**
 * A resource's confirmation records (确认记录).
 */
public class ConfirmRecordController extends BaseController {

    private ConfirmRecordController() {
    }

    public static ConfirmRecordController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final ConfirmRecordController INSTANCE = new ConfirmRecordController();
    }

    /**
     * 资源的确认记录；validity（见ResourceValidity）为2、3时只能申诉。结果码RESULT_CONFIRM_RECORD表示记录变了
     */
    public void gotoConfirmRecord(Fragment fragment, int resourceId, int validity) {
        Bundle bundle = new Bundle();
        bundle.putInt(BundleKeys.BIZ_ID, resourceId);
        bundle.putInt("validity", validity);
        // The screen is opened under REQUEST_CONFIRM_RECORD, so the caller's result handler must
        // check that code, and then RESULT_CONFIRM_RECORD, to learn that the records changed. The
        // validity uses the literal key "validity", while the id uses BIZ_ID.
        startNormalActivityForResult(fragment, ResourceConfirmHistoryFragment.class, bundle, RequestCodes.REQUEST_CONFIRM_RECORD);
    }
}
