/*
 * Keeps handlers in a copy-on-write list, so post iterates a snapshot. Handlers may therefore
 * register or unregister while a message is being delivered.
 */
package com.xw.common.model.base;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each posted message to every registered handler.
 */
public class EventBus {

    private final CopyOnWriteArrayList<MessageHandler> mHandlers = new CopyOnWriteArrayList<MessageHandler>();

    public void register(MessageHandler handler) {
        // addIfAbsent ignores a handler already present (by equals), so registering twice still
        // delivers each message once.
        mHandlers.addIfAbsent(handler);
    }

    public void unregister(MessageHandler handler) {
        mHandlers.remove(handler);
    }

    public void post(Message2<?> msg) {
        for (MessageHandler handler : mHandlers) {
            // Delivery is synchronous on the posting thread, in registration order.
            handler.handle(msg);
        }
    }
}
