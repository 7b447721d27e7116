/*
 * Holds one flag shared across threads; volatile makes a write from any thread visible to the next
 * read on another.
 */
package com.xw.common.manager;

/**
 * Whether a message came that the user has not looked at yet (the menu and the main title show a
 * point then).
 */
public class MessageState {

    private volatile boolean hasNewMessage;

    public boolean hasNewMessage() {
        return hasNewMessage;
    }

    public void setHasNewMessage(boolean hasNewMessage) {
        this.hasNewMessage = hasNewMessage;
    }
}
