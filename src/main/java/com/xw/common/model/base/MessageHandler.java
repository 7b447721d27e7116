/*
 * Callback that EventBus invokes synchronously for every posted message.
 */
package com.xw.common.model.base;

/**
 * Receives the messages posted on the app's event bus.
 */
public interface MessageHandler {

    void handle(Message2<?> msg);
}
