/*
 * Keeps what is needed to send a request again (the request, its parameters and its callback);
 * RequestManager stores it under the request. Only the used flag can change.
 */
package com.xw.fwcore.request;

import com.xw.common.model.base.ModelRequest;
import com.xw.common.net.RequestCallback;

import java.util.Map;

/**
 * A sent request with its parameters and receiver, kept so that it can be sent again.
 */
public class RequestRecord {

    public final ModelRequest request;
    public final Map<String, Object> params;
    public final RequestCallback listener;
    /** Set once the request was sent again after an automatic login. */
    public boolean used;

    public RequestRecord(ModelRequest request, Map<String, Object> params, RequestCallback listener) {
        this.request = request;
        this.params = params;
        this.listener = listener;
    }
}
