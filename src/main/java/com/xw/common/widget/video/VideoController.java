/*
 * Stacks a full-size thumbnail and a centred play button over a black background, and listens to
 * its own button. The owning player installs a Runnable through the package-private setOnPlay. A
 * tap hides the whole cover, then runs that Runnable.
 */
package com.xw.common.widget.video;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xw.common.AppResources;
import com.xw.customer.R;

/**
 * What covers a video until it plays: its thumbnail and a play button (id xw_video_play). A tap on
 * the button hides the cover and starts the player the controller belongs to.
 */
public class VideoController extends FrameLayout implements View.OnClickListener {

    private final ImageView thumbnailView;
    private final ImageView playButton;
    private Runnable onPlay;

    public VideoController(Context context) {
        super(context);
        // Black shows until an image is set on the thumbnail.
        setBackgroundColor(Color.BLACK);
        thumbnailView = new ImageView(context);
        thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbnailView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playButton = new ImageView(context);
        playButton.setId(R.id.xw_video_play);
        playButton.setImageResource(AppResources.drawable.xw_ic_video_start_large);
        playButton.setOnClickListener(this);
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Callers load the thumbnail image into this view; CENTER_CROP fills the cover with it.
     */
    public ImageView getThumbnailView() {
        return thumbnailView;
    }

    /** What the play button starts. */
    void setOnPlay(Runnable onPlay) {
        this.onPlay = onPlay;
    }

    @Override
    public void onClick(View v) {
        // The cover hides before onPlay runs and stays hidden even when no onPlay is set; nothing
        // here shows it again.
        setVisibility(GONE);
        if (onPlay != null) {
            onPlay.run();
        }
    }
}
