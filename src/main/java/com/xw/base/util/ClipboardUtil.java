/*
 * Puts plain text on the system clipboard, replacing whatever was there.
 */
package com.xw.base.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 剪贴板
 */
public class ClipboardUtil {

    /**
     * 把文本放入系统剪贴板
     */
    public static void copy(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's label is null; only the text matters to readers.
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
