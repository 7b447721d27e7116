/*
 * Receives the headlines list through the public items field. fillDataWithBean always returns
 * false.
 */
package com.xw.customer.viewdata.headlines;

import com.xw.customer.protocolbean.headlines.HeadLinesItemBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import org.codehaus.jackson.annotate.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * The headlines of the main screen: the newest first (the list of a headlines page).
 */
public class HeadLinesViewData implements IProtocolBean, ResponseData {

    /**
     * Binds the answer's "list" key to items. When the key is absent, the field keeps its empty
     * list instead of becoming null.
     */
    @JsonProperty("list")
    public List<HeadLinesItemBean> items = new ArrayList<HeadLinesItemBean>();

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }
}
