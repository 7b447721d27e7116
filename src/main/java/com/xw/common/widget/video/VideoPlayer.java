/*
 * Wraps a VideoView with the platform's MediaController and puts a controller view over it; the
 * controller's play callback starts playback. Call setVideoPath first, then setController. The
 * first play sets started, which resume checks after a pause, so resume does not begin a video the
 * user never started; release stops playback and clears the flag.
 */
package com.xw.common.widget.video;

import android.content.Context;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.Map;

/**
 * Plays a video file (mp4, 3gp) from its URL under a VideoController, which starts it.
 */
public class VideoPlayer extends FrameLayout {

    private final VideoView videoView;
    /**
     * Set only by the controller's play callback and cleared by release.
     */
    private boolean started;

    public VideoPlayer(Context context) {
        super(context);
        videoView = new VideoView(context);
        videoView.setMediaController(new MediaController(context));
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** @param headers extra request headers (null: none) */
    public void setVideoPath(String url, Map<String, String> headers) {
        videoView.setVideoURI(Uri.parse(url), headers);
    }

    public void setController(VideoController controller) {
        // Added after the video view, so the FrameLayout draws it on top.
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controller.setOnPlay(new Runnable() {
            @Override
            public void run() {
                started = true;
                videoView.start();
            }
        });
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void pause() {
        videoView.pause();
    }

    /** Goes on playing if the video was started. */
    public void resume() {
        if (started) {
            videoView.start();
        }
    }

    public void release() {
        videoView.stopPlayback();
        started = false;
    }
}
