/*
 * Wraps the outcome of one model operation: its source, its operation type, and either data or an
 * error. A request id and a tag can be set afterwards.
 */
package com.xw.fwcore.data;

import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.IOpType;

/**
 * What a model reports when one of its operations ends: the data on success, else the error.
 */
public class ModelEvent<T> {

    private final Object source;
    private final IOpType opType;
    private final T data;
    private final ErrorInfo error;
    private int requestId;
    private Object tag;

    public ModelEvent(Object source, IOpType opType, T data, ErrorInfo error) {
        this.source = source;
        this.opType = opType;
        this.data = data;
        this.error = error;
    }

    /**
     * An event of a failed operation with the given error code.
     */
    public ModelEvent(T data, IOpType opType, int errorCode) {
        // Always yields a failed event: the error is never null and the source is null, but the
        // data is still kept.
        this(null, opType, data, new ErrorInfo(errorCode, null));
    }

    public boolean isSuccess() {
        // Success is decided only by the absence of an error, whatever data holds.
        return error == null;
    }

    public Object getSource() {
        return source;
    }

    public IOpType getOpType() {
        return opType;
    }

    public T getData() {
        return data;
    }

    public ErrorInfo getError() {
        return error;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
