/*
 * Holds the recruitment plugin id, the same string as PublishTypeNames.RECRUITMENT.
 */
package com.xw.common.bean.publish;

/**
 * The category (plugin id) of a published recruitment.
 */
public final class PublishTypes {

    public static final String RECRUITMENT = "xw:recruitment";

    private PublishTypes() {
    }
}
