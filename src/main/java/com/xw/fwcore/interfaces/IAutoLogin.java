package com.xw.fwcore.interfaces;

import com.xw.common.model.base.ModelRequest;
import com.xw.common.net.RequestCallback;

import org.json.JSONObject;

/**
 * Called by the request sender when the server says the session has expired.
 */
public interface IAutoLogin {

    /**
     * @return true when the request is held until an automatic login has renewed the session
     */
    boolean loginAuto(ModelRequest model, JSONObject json, RequestCallback callback);
}
