/*
 * Answer bean holding a record id and its abandon flag; it takes nothing from other beans, since
 * fillDataWithBean always returns false.
 */
package com.xw.fwcore.model;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * The answer to giving something up (e.g. a résumé delivery): the record's id and its abandon
 * flag.
 */
public class AbandonResponseData implements IProtocolBean, ResponseData {
    public int id;
    public int abandon;

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }
}
