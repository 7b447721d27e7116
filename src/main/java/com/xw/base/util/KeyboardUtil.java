/*
 * Hides or shows the soft keyboard through InputMethodManager; both methods need a view that
 * belongs to the window in question.
 */
package com.xw.base.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘的显示与隐藏
 */
public class KeyboardUtil {

    /**
     * 隐藏 view 所在窗口的软键盘
     */
    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so the view must be attached; flags 0 hides it however it
        // was shown.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 让 view 取得焦点并弹出软键盘
     */
    public static void showSoftInput(Context context, View view) {
        // Focus comes first because the keyboard attaches to the focused view; SHOW_IMPLICIT marks
        // the request as not user-initiated.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
