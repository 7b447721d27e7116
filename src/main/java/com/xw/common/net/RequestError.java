/*
 * Holds the immutable code and message of a failed request, plus the path and operation it
 * belonged to. Optional answer data is attached afterwards through a chaining setter, and
 * BaseModel copies only the code and message into an ErrorInfo.
 */
package com.xw.common.net;

import com.xw.common.model.base.ModelRequest;

/**
 * A failed request: the server's code (or a local one for network failures) and its message.
 */
public class RequestError {

    /** The server could not be reached or answered something unreadable. */
    public static final int NETWORK = -1000;

    private final int code;
    private final String message;
    private final ModelRequest.Info info;

    public RequestError(int code, String message, ModelRequest.Info info) {
        this.code = code;
        this.message = message;
        this.info = info;
    }

    /** The data the server answered with the refusal (JSON text), or null. */
    private String data;

    /**
     * Returns this so the data can be set in the same expression that builds the error.
     */
    public RequestError setData(String data) {
        this.data = data;
        return this;
    }

    public String getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ModelRequest.Info getInfo() {
        return info;
    }
}
