/*
 * Adds nothing to VideoController; its type is what EmbedVideoPlayer.setController accepts.
 */
package com.xw.common.widget.video;

import android.content.Context;

/**
 * The cover of an embedded (web page) video: its thumbnail and a play button.
 */
public class EmbedController extends VideoController {

    public EmbedController(Context context) {
        super(context);
    }
}
