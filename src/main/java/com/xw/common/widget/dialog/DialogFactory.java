package com.xw.common.widget.dialog;

import android.content.Context;

/**
 * Makes the app's dialogs.
 */
public class DialogFactory {

    public CallDialog createCallDialog(Context context) {
        return new CallDialog(context);
    }
}
