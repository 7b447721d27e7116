/*
 * Holds the plugin id string for shop transfers; the class cannot be instantiated.
 */
package com.xw.common.bean.publish;

/**
 * The category (plugin id) of a published shop transfer.
 */
public final class PublishCategory {

    public static final String TRANSFER_SHOP = "xw:transfer";

    private PublishCategory() {
    }
}
