/*
 * Request code of the nickname edit screen, in its own 302xx range.
 */
package com.xw.common.constant;

/**
 * Request codes of the common user screens.
 */
public final class CommonRequestCodes {

    private CommonRequestCodes() {
    }

    public static final int MODIFY_NICKNAME = 30201;
}
