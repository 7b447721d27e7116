/*
 * Holds the plugin id string for reservations; the private constructor prevents instances.
 */
package com.xw.common.bean.publish;

/**
 * The category (plugin id) of a published consumption (reservation).
 */
public final class PublishConstants {

    public static final String RESERVATION = "xw:reservation";

    private PublishConstants() {
    }
}
