/*
 * Registers no controller actions, does nothing with any success or failure reply, and returns
 * null from onCreateContentView, so it supplies no content view of its own.
 */
package com.xw.customer.view.authorization;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;

public class RangeTabFragment extends BaseViewFragment {

    @Override
    protected void onRegisterControllerActions() {

    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction,
                                          ActionType actionType,
                                          ResponseData responseData,
                                          Bundle args) {

    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction,
                                       ActionType actionType,
                                       ErrorInfo errorInfo,
                                       Bundle args) {

    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {

        return null;
    }
}
