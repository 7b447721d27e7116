/*
 * Callback for the two-button dialogs; FullScreenSlideLocalPopupWindow deletes a photo when it
 * reports BUTTON_NEGATIVE.
 */
package com.xw.common.widget.dialog;

import android.content.DialogInterface;

/**
 * Receives a click on a dialog's button: which is DialogInterface.BUTTON_POSITIVE for the first
 * button and BUTTON_NEGATIVE for the second.
 */
public interface DialogClickListener {

    void onClick(DialogInterface dialog, int which);
}
