/*
 * A bare ItemListDialog subclass whose constructor forwards the cancel-button and tap-outside
 * flags; every behavior comes from the parent.
 */
package com.xw.common.widget.dialog;

import android.content.Context;

/**
 * The phone numbers of a contact: a tap on one reports it.
 */
public class MerchantMultiDialog extends ItemListDialog {

    /** See ItemListDialog(Context, boolean, boolean). */
    public MerchantMultiDialog(Context context, boolean withCancel, boolean cancelOnTouchOutside) {
        super(context, withCancel, cancelOnTouchOutside);
    }
}
