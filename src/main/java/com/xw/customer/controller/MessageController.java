/*
 * Opens the messages screen and loads the user and admin message lists page by page. Read state is
 * kept both in the MessageItemBean objects the views hold and on the server. Read state is a
 * single status value compared with STATUS_READ, so markAsRead, isRead and hasUnread agree on it.
 */
package com.xw.customer.controller;

import android.content.Context;
import android.os.Bundle;

import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.protocolbean.message.MessageItemBean;
import com.xw.customer.view.message.MessageFragment;

import java.util.List;

/**
 * The user's messages: the user and admin lists, read state.
 */
public class MessageController extends BaseController {

    /** A message's status once read. */
    private static final int STATUS_READ = 1;

    private MessageController() {
    }

    public static MessageController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final MessageController INSTANCE = new MessageController();
    }

    /**
     * Opens the messages (user and admin tabs).
     */
    public void openList(Context context) {
        startNormalActivity(context, MessageFragment.class, null);
    }

    /**
     * Loads the newest messages of a list (Message_List, a ListResponseData of MessageItemBean;
     * the Bundle carries BundleKeys.LIST_TYPE).
     *
     * @param lastId 0 for the newest
     * @param type   1 the user's messages, 0 the admin's
     */
    public void requestMessageList(int lastId, int type) {
        requestMessages(lastId, type, false);
    }

    /**
     * Loads the messages older than lastId (Message_List, the next page).
     */
    public void requestMoreMessages(int lastId, int type) {
        requestMessages(lastId, type, true);
    }

    private void requestMessages(int lastId, int type, boolean loadMore) {
        Bundle bundle = new Bundle();
        // LIST_TYPE in the answer's Bundle lets the two tabs share Message_List and keep only
        // their own answers. A lastId of 0 asks for the newest messages; a later id asks for older
        // ones.
        bundle.putInt(BundleKeys.LIST_TYPE, type);
        requestList("message/list", params("type", type, "lastId", lastId), ActionType.Message_List,
                MessageItemBean.class, null, loadMore, bundle);
    }

    /**
     * Marks the message read, here and on the server (Message_Hook).
     */
    public void markAsRead(MessageItemBean message) {
        // The local status is set before the request is sent, so the shown list updates at once,
        // whatever the server answers.
        message.status = STATUS_READ;
        request("message/read", params("id", message.id), ActionType.Message_Hook, null, null, null);
    }

    public boolean isRead(MessageItemBean message) {
        // Any status other than STATUS_READ counts as unread.
        return message.status == STATUS_READ;
    }

    /**
     * @return whether any of the messages is unread
     */
    public boolean hasUnread(List<MessageItemBean> messages) {
        // Stops at the first unread message; an empty list gives false.
        for (MessageItemBean message : messages) {
            if (!isRead(message)) {
                return true;
            }
        }
        return false;
    }
}
