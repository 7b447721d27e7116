/*
 * Holds the plugin id string used as the category of a published find-shop requirement; it is the
 * same string as PublishTypeNames.FIND_SHOP.
 */
package com.xw.common.bean.publish;

/**
 * The category (plugin id) of a published find-shop (siting) requirement.
 */
public final class PublishOpportunityType {

    public static final String SITING = "xw:siting";

    private PublishOpportunityType() {
    }
}
