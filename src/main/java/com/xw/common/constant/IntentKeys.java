/*
 * Non-instantiable holder that re-exports one ExtraKeys value under another name.
 */
package com.xw.common.constant;

/**
 * Intent keys; the bundle key is ExtraKeys.BUNDLE.
 */
public final class IntentKeys {

    private IntentKeys() {
    }

    public static final String EXTRA_BUNDLE = ExtraKeys.BUNDLE;
}
