package com.xw.fwcore.interfaces;

/**
 * Data handed to a view with a successful answer.
 */
public interface ResponseData {

    /**
     * Fills this view data from a protocol bean.
     *
     * @return true when the bean was of a kind this data takes
     */
    boolean fillDataWithBean(IProtocolBean bean);
}
