/*
 * Called by ShareManager.share before sending, with the parameter it will use, so changes made
 * here are what gets shared.
 */
package com.xw.share;

import com.xw.share.platform.SharePlatform;

/**
 * Told before each share, so the screen that shares can adjust what is sent (e.g. an SMS text).
 */
public interface ShareListener {

    void onShare(SharePlatform platform, ShareParameter parameter);
}
