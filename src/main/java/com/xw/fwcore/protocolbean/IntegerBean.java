/*
 * Wraps one int of an answer; the @JsonCreator constructor lets Jackson build it straight from a
 * bare JSON number such as 7. It takes nothing from other beans.
 */
package com.xw.fwcore.protocolbean;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import org.codehaus.jackson.annotate.JsonCreator;

/**
 * A plain number of an answer (a count, or one id of a list of ids): read from a JSON number.
 */
public class IntegerBean implements IProtocolBean, ResponseData {

    private final int value;

    @JsonCreator
    public IntegerBean(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }
}
