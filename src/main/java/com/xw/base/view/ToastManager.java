/*
 * Shows toasts through one shared instance that keeps the last Toast and cancels it before showing
 * the next, so a new message replaces the old one instead of queuing. Calls from other threads are
 * reposted to the main looper and rerun there, so the toast field is only read and written on the
 * main thread. Both the resource and text forms resolve their context through ContextHolder.
 */
package com.xw.base.view;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.xw.common.util.ContextHolder;

/**
 * 吐司提示。新提示出现时取消上一条，不在主线程调用时转到主线程显示。
 */
public class ToastManager {

    private static final ToastManager INSTANCE = new ToastManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Toast toast;

    public static ToastManager getInstance() {
        return INSTANCE;
    }

    public void show(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public void show(int resId) {
        show(ContextHolder.getContext().getString(resId), Toast.LENGTH_SHORT);
    }

    /**
     * 显示较长时间的吐司
     */
    public void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private void show(final CharSequence text, final int duration) {
        // A background caller returns at once; the toast appears after work already queued on the
        // main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(text, duration);
                }
            });
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(ContextHolder.getContext(), text, duration);
        toast.show();
    }
}
