/*
 * Loads a resource's confirmation records page by page and adds a new one. The two list methods
 * share path, parameters and ActionType, and differ only in the load-more flag passed to
 * requestList.
 */
package com.xw.customer.controller;

import com.xw.customer.constants.ActionType;
import com.xw.customer.protocolbean.myresource.confirmhistory.ResourceConfirmHistoryItemBean;

/**
 * The confirmations (动态) of a resource: who confirmed it and what they said.
 */
public class ResourceConfirmController extends BaseController {

    /**
     * Private so that the holder below creates the only instance.
     */
    private ResourceConfirmController() {
    }

    public static ResourceConfirmController getInstance() {
        // InstanceHolder is initialized on first access, so the single instance is created lazily.
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final ResourceConfirmController INSTANCE = new ResourceConfirmController();
    }

    /**
     * 资源（商机）bizId的确认记录，新的在前；answer ListResponseData of ResourceConfirmHistoryItemBean
     */
    public void refreshList(int bizId) {
        requestList("resourceConfirm/list", params("bizId", bizId), ActionType.Resource_Confirm_List,
                ResourceConfirmHistoryItemBean.class, null, false, null);
    }

    /**
     * Next page; pass the same bizId as the refresh.
     */
    public void loadMoreList(int bizId) {
        requestList("resourceConfirm/list", params("bizId", bizId), ActionType.Resource_Confirm_List,
                ResourceConfirmHistoryItemBean.class, null, true, null);
    }

    /**
     * 添加一条确认记录
     */
    public void addConfirm(int bizId, String content) {
        // No answer class and no bundle are passed, so listeners learn of the outcome only through
        // Resource_Confirm_Add.
        request("resourceConfirm/add", params("bizId", bizId, "content", content), ActionType.Resource_Confirm_Add,
                null, null, null);
    }
}
