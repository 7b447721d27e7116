/*
 * The three outcomes a share reports: done with the parameter sent, cancelled, or failed with its
 * cause.
 */
package com.xw.share;

import com.xw.share.model.ShareAction;
import com.xw.share.platform.SharePlatform;

/**
 * Told how a share ended.
 */
public interface ShareCallback {

    void onShareComplete(SharePlatform platform, ShareParameter parameter, ShareAction action);

    void onShareCancel(SharePlatform platform, ShareAction action);

    void onShareError(SharePlatform platform, ShareAction action, Throwable t);
}
