/*
 * Holds one computed figure both as a number and as text; getResult prefers the text and otherwise
 * turns the number into text, so a caller that reads only text sees either form.
 */
package com.xw.fwcore.data;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * The answer of a call that computes one figure: {"value": a number (e.g. a price in cents)}
 * or {"result": the figure as text (e.g. a sum in cents)}.
 */
public class SuccessResponse implements IProtocolBean, ResponseData {

    private long value;
    private String result;

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    /** @return the figure as text ("0" when the answer has none) */
    public String getResult() {
        // With no text set, the number is used: value 1250 and no result give "1250", and an empty
        // answer gives "0".
        return result != null ? result : String.valueOf(value);
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }
}
