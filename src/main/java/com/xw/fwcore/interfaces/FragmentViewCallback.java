/*
 * The two callbacks through which a controller tells a view that an action succeeded, with its
 * data, or failed, with the error.
 */
package com.xw.fwcore.interfaces;

import android.os.Bundle;

import com.xw.fwcore.error.ErrorInfo;

/**
 * How a controller hands the answer of an action to a registered view.
 */
public interface FragmentViewCallback {

    void updateViewWithSuccessData(RequestAction requestAction, ActionType actionType, ResponseData responseData, Bundle bundle);

    void updateViewWithFailData(RequestAction requestAction, ActionType actionType, ErrorInfo errorInfo, Bundle bundle);
}
