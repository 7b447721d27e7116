/*
 * Delivers action results to registered views. Each ActionRegisterInfo pairs a view with the
 * actions it wants. broadcastSuccess and broadcastFail pass a result to every registration whose
 * listensTo accepts the action. Delivery always runs on the main thread, and the registration list
 * is guarded by its own lock, so register and unregister can be called from any thread.
 */
package com.xw.fwcore.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the views registered for its actions and hands them each action's result, on the main
 * thread.
 */
public class ActionController implements RequestAction {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final List<ActionRegisterInfo> mRegisterInfos = new ArrayList<ActionRegisterInfo>();

    public void register(ActionRegisterInfo info) {
        synchronized (mRegisterInfos) {
            mRegisterInfos.add(info);
        }
    }

    public void unregister(ActionRegisterInfo info) {
        synchronized (mRegisterInfos) {
            mRegisterInfos.remove(info);
        }
    }

    public int getRegisterInfoSize() {
        synchronized (mRegisterInfos) {
            return mRegisterInfos.size();
        }
    }

    /**
     * Copies the matches under the lock and returns the copy, so a view can register or unregister
     * from inside a callback without disturbing the loop.
     */
    private List<ActionRegisterInfo> listenersOf(ActionType action) {
        List<ActionRegisterInfo> result = new ArrayList<ActionRegisterInfo>();
        synchronized (mRegisterInfos) {
            for (ActionRegisterInfo info : mRegisterInfos) {
                if (info.listensTo(action)) {
                    result.add(info);
                }
            }
        }
        return result;
    }

    /**
     * Hands the data of a successful action to every view registered for it.
     */
    protected void broadcastSuccess(final ActionType action, final ResponseData data, final Bundle bundle) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Listeners are chosen when the runnable runs, not when the broadcast is made, so
                // a view registered in between still gets the result.
                for (ActionRegisterInfo info : listenersOf(action)) {
                    info.getView().updateViewWithSuccessData(ActionController.this, action, data, bundle);
                }
            }
        });
    }

    /**
     * Hands the error of a failed action to every view registered for it.
     */
    protected void broadcastFail(final ActionType action, final ErrorInfo error, final Bundle bundle) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (ActionRegisterInfo info : listenersOf(action)) {
                    info.getView().updateViewWithFailData(ActionController.this, action, error, bundle);
                }
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread, delivery runs at once, before the broadcast returns. From any other
        // thread it is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
