/*
 * Describes one request a model sends. It holds the path and operation grouped in Info, so a
 * RequestError can carry them, plus the callback that gets the answer, a process-wide unique id
 * and an optional tag. BaseModel.send creates it and passes it to RequestSender together with the
 * same callback.
 */
package com.xw.common.model.base;

import com.xw.common.net.RequestCallback;
import com.xw.fwcore.interfaces.IOpType;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One request of a model: where it goes, the operation it performs and who receives its answer.
 */
public class ModelRequest {

    /**
     * The server path and operation of a request.
     */
    public static class Info {
        private final String path;
        private final IOpType opType;

        public Info(String path, IOpType opType) {
            this.path = path;
            this.opType = opType;
        }

        public String getPath() {
            return path;
        }

        public IOpType getOpType() {
            return opType;
        }
    }

    /**
     * Shared by all instances; the atomic counter keeps ids distinct across threads, handing out
     * 1, 2, 3 in creation order.
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final Info info;
    private final RequestCallback callback;
    /**
     * Taken when the instance is built, so each ModelRequest gets the next counter value and keeps
     * it.
     */
    private final int requestId = NEXT_ID.getAndIncrement();
    /**
     * The only mutable field; whoever holds the request may attach its own context here, and
     * nothing in this class reads it.
     */
    private Object tag;

    public ModelRequest(String path, IOpType opType, RequestCallback callback) {
        this.info = new Info(path, opType);
        this.callback = callback;
    }

    public Info getInfo() {
        return info;
    }

    public IOpType getOpType() {
        return info.getOpType();
    }

    public RequestCallback getCallback() {
        return callback;
    }

    public int getRequestId() {
        return requestId;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
