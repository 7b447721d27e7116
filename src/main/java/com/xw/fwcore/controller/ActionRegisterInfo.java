/*
 * Pairs one view with the action types it listens to; listensTo accepts an action when any
 * registered type matches it.
 */
package com.xw.fwcore.controller;

import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.FragmentViewCallback;

/**
 * A view and the actions it listens to on one controller.
 */
public class ActionRegisterInfo {

    private final FragmentViewCallback mView;
    private final ActionType[] mActions;

    public ActionRegisterInfo(FragmentViewCallback view, ActionType... actions) {
        mView = view;
        mActions = actions;
    }

    public FragmentViewCallback getView() {
        return mView;
    }

    public boolean listensTo(ActionType action) {
        // With no actions given the array is empty and nothing matches.
        for (ActionType registered : mActions) {
            if (registered.matches(action)) {
                return true;
            }
        }
        return false;
    }
}
