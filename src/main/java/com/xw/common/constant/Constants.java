/*
 * Fixed integer codes of the two resource kinds a salesman adds, kept distinct so one int tells
 * them apart.
 */
package com.xw.common.constant;

/**
 * Kinds of resources a salesman adds.
 */
public final class Constants {

    private Constants() {
    }

    public static final int RESOURCE_TYPE_TRANSFER = 1;
    public static final int RESOURCE_TYPE_SITTING = 2;
}
