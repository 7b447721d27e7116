/*
 * A short action answer with an id, a counted value and a status, read through getters; it takes
 * nothing from other beans, since fillDataWithBean always returns false.
 */
package com.xw.fwcore.model;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * The short answer of an action: the id of what it made, or a value it counted.
 */
public class RemarkData implements IProtocolBean, ResponseData {
    public int id;
    public int value;

    public int getId() {
        return id;
    }

    /** A state the action answered (e.g. whether a mobile may be published). */
    public int status;

    public int getStatus() {
        return status;
    }

    public int getValue() {
        return value;
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }
}
