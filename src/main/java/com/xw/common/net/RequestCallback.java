/*
 * Receives one request's outcome. BaseModel implements it to parse the data and turn either
 * outcome into a model event.
 */
package com.xw.common.net;

import com.xw.common.model.base.ModelRequest;

/**
 * Receives the answer of a request, on the main thread.
 */
public interface RequestCallback {

    /**
     * @param data the answer's "data" as JSON text ("null" when it has none)
     */
    void onSuccess(ModelRequest request, String data);

    void onError(RequestError error);
}
