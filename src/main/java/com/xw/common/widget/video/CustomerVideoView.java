/*
 * Shows a video thumbnail at a 16:9 ratio on a black frame under a centred play button, then picks
 * a player from the video URL. setVideo builds a VideoPlayer for .mp4 and .3gp addresses, and an
 * EmbedVideoPlayer for embed-site pages when AppConfig.embedVideoEnabled is set. For any other URL
 * it keeps the thumbnail and button, so a click opens the URL in WebFragment. The chosen kind is
 * kept in playerType, which isPlaying, pause, resume and release use to reach the right player;
 * onMeasure keeps the thumbnail and file player sized to the measured width.
 */
package com.xw.common.widget.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xw.base.image.loader.ImageResizer;
import com.xw.common.AppResources;
import com.xw.common.activity.ActivityLauncher;
import com.xw.common.config.AppConfig;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.fragment.WebFragment;
import com.xw.base.util.DensityUtil;

/**
 * 自定义的视频播放组件
 * 
 */
public class CustomerVideoView extends FrameLayout implements View.OnClickListener {
	private final int TYPE_MP4 = 1;
	private final int TYPE_YOUKU = 2;
	private final int TYPE_WEB = 3;

	private Context context;

	private ImageView thumbnailView, playButton;

	private VideoPlayer videoPlayer;

	private EmbedVideoPlayer embedPlayer;

	/**
	 * Stays 0 until setVideo picks a type, so before then the playback methods do nothing and
	 * isPlaying returns false.
	 */
	private int playerType; // 1 -mp4 2 -youku 3 -web

	private int viewWidth;

	public CustomerVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public CustomerVideoView(Context context) {
		this(context, null);
	}

	private void initViews() {
		setBackgroundColor(Color.BLACK);
		// The screen width is only a first value that onMeasure replaces with the measured width.
		// Height is width times 9/16, truncated: 1080 gives 607.
		viewWidth = DensityUtil.screenWidth;

		// 添加视频缩略图
		thumbnailView = new ImageView(context);
		thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		thumbnailView.setBackgroundColor(Color.BLACK);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				viewWidth, (int) (viewWidth * 9f / 16f), Gravity.CENTER);
		thumbnailView.setLayoutParams(params);
		addView(thumbnailView);

		playButton = new ImageView(context);
		playButton.setImageResource(AppResources.drawable.xw_ic_video_start_large);
		playButton.setOnClickListener(this);
		removeView(playButton);
		params = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);
		playButton.setLayoutParams(params);
		addView(playButton);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The spec size is taken whatever the spec mode is; embedPlayer is not resized here
		// because it uses MATCH_PARENT and WRAP_CONTENT.
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		if (thumbnailView != null) {
			ViewGroup.LayoutParams params = thumbnailView.getLayoutParams();
			params.width = viewWidth;
			params.height = (int) (viewWidth * 9f / 16f);
			thumbnailView.setLayoutParams(params);
		}
		if (videoPlayer != null) {
			ViewGroup.LayoutParams params = videoPlayer.getLayoutParams();
			params.width = viewWidth;
			params.height = (int) (viewWidth * 9f / 16f);
			videoPlayer.setLayoutParams(params);
		}

	}

	public void setVideo(String videoUrl, String thumbnailUrl) {
		setVideo(videoUrl, thumbnailUrl, true);
	}

	public void setVideo(String videoUrl, String thumbnailUrl, boolean needToS3) {
		// The tag carries the URL to onClick for the web case.
		playButton.setTag(videoUrl);
		// The thumbnail loads even when videoUrl is empty; in that case the current children and
		// playerType stay untouched.
		ImageResizer.getInstance().displayImage(thumbnailView, thumbnailUrl,
				AppResources.drawable.xw_video_background, needToS3, null);

		if (!TextUtils.isEmpty(videoUrl)) {
			// This also removes the thumbnail and play button. Only the web branch adds them back,
			// so each player type shows its thumbnail through its own controller.
			removeAllViews();
			// The suffix match is case-sensitive, so a URL ending in .MP4 falls through to the
			// other branches.
			if (videoUrl.endsWith(".mp4") || videoUrl.endsWith(".3gp")) {
				videoPlayer = new VideoPlayer(context);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						viewWidth, (int) (viewWidth * 9f / 16f), Gravity.CENTER);
				videoPlayer.setVideoPath(videoUrl, null);
				VideoController controller = new VideoController(context);
				ImageResizer.getInstance().displayImage(controller.getThumbnailView(), thumbnailUrl,
						AppResources.drawable.xw_video_background, needToS3,
						null);
				videoPlayer.setController(controller);
				playerType = TYPE_MP4;
				addView(videoPlayer, params);
			} else {
				if (videoUrl.contains("http://v.youku.com") && AppConfig.embedVideoEnabled) {
					embedPlayer = new EmbedVideoPlayer(context);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT, Gravity.CENTER);
					embedPlayer.setUp(videoUrl);

					EmbedController controller = new EmbedController(context);
					ImageResizer.getInstance().displayImage(controller.getThumbnailView(),
							thumbnailUrl,
							AppResources.drawable.xw_video_background,
							needToS3, null);
					embedPlayer.setController(controller);
					playerType = TYPE_YOUKU;
					addView(embedPlayer, params);
				} else { // 其他网页类型
					playerType = TYPE_WEB;

					// The same view objects removed above are added back, keeping the listener and
					// tag already set on playButton.
					addView(thumbnailView);
					addView(playButton);

				}

			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == playButton) {
			// Only the web type acts here, since after setVideo with a non-empty URL the play
			// button is shown only in that case.
			switch (playerType) {
			case TYPE_WEB:
				Bundle bundle = new Bundle();
				bundle.putString(ExtraKeys.WEB_TITLE, "");
				bundle.putString(ExtraKeys.WEB_URL, (String) playButton.getTag());
				ActivityLauncher.startFragment(context, WebFragment.class, bundle);
				break;
			}
		}
	}

	public boolean isPlaying() {
		boolean isPlaying = false;
		if (playerType == TYPE_MP4) {
			isPlaying = videoPlayer.isPlaying();
		} else if (playerType == TYPE_YOUKU) {
			isPlaying = embedPlayer.isPlaying();
		}

		return isPlaying;
	}

	public void pause() {
		if (playerType == TYPE_MP4) {
			videoPlayer.pause();
		} else if (playerType == TYPE_YOUKU) {
			embedPlayer.pause();
		}
	}

	public void resume() {
		if (playerType == TYPE_MP4) {
			videoPlayer.resume();
		} else if (playerType == TYPE_YOUKU) {
			embedPlayer.resume();
		}
	}

	/**
	 * Only the player is released; playerType keeps pointing at the released player afterwards.
	 */
	public void release() {
		if (playerType == TYPE_MP4) {
			videoPlayer.release();
		} else if (playerType == TYPE_YOUKU) {
			embedPlayer.release();
		}
	}
}
