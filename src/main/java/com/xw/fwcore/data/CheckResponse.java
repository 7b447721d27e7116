/*
 * Carries the two flags of a check made before an action; both read false until they are set.
 */
package com.xw.fwcore.data;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * The answer of a check made before an action: whether the thing checked is available / already exists.
 */
public class CheckResponse implements IProtocolBean, ResponseData {
    /**
     * Both fields are public and independent; nothing ties one to the other.
     */
    public boolean available;
    public boolean existing;

    public boolean isAvailable() {
        return available;
    }

    public boolean isExisting() {
        return existing;
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }
}
