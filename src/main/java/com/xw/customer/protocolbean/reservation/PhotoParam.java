/*
 * Holds a stored photo's id and url, reachable both as public fields and through accessors. Being
 * Serializable with a fixed serialVersionUID lets it go into serialized data, and ShopInfoBean
 * uses it for the licence and the photo list.
 */
package com.xw.customer.protocolbean.reservation;

import com.xw.base.KeepIntact;
import com.xw.fwcore.interfaces.IProtocolBean;

import java.io.Serializable;

/**
 * An uploaded photo as the server keeps it: its file id and url.
 */
public class PhotoParam implements KeepIntact, IProtocolBean, Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public String url;

    public PhotoParam() {
    }

    public PhotoParam(int id, String url) {
        this.id = id;
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
