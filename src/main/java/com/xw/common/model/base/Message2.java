/*
 * Immutable pair of an integer message code and a payload, posted on EventBus.
 */
package com.xw.common.model.base;

/**
 * A message posted on the app's event bus.
 */
public class Message2<T> {

    public final int what;
    public final T obj;

    public Message2(int what, T obj) {
        this.what = what;
        this.obj = obj;
    }
}
