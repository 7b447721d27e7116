/*
 * Signals success only: fillDataWithBean accepts any bean by always returning true.
 */
package com.xw.fwcore.result;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * The answer of a call that only succeeds or fails (its data, if any, is not read): the views
 * get one when the call succeeded.
 */
public class SuccessResult implements IProtocolBean, ResponseData {

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return true;
    }
}
