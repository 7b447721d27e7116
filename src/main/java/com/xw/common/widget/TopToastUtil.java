/*
 * Shows a short toast under the top edge of the screen through one shared instance, using the
 * context held by ContextHolder; each new message replaces the previous one.
 */
package com.xw.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.xw.base.util.DensityUtil;
import com.xw.common.util.ContextHolder;

/**
 * 显示在屏幕顶部的警告吐司
 */
public class TopToastUtil {

    private static final TopToastUtil INSTANCE = new TopToastUtil();

    private Toast toast;

    public static TopToastUtil getInstance() {
        return INSTANCE;
    }

    public void show(String msg) {
        Context context = ContextHolder.getContext();
        if (toast != null) {
            // Cancelling the previous toast first makes a new message replace it on screen rather
            // than wait behind it.
            toast.cancel();
        }
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // 落在标题栏下方
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DensityUtil.dp2px(50));
        toast.show();
    }

    public void show(int resId) {
        // Resolves the string resource and goes through the same path as a plain message.
        show(ContextHolder.getContext().getString(resId));
    }
}
