/*
 * Base for example-detail fragments that hold an injected CustomerVideoView: it pauses, resumes
 * and releases the video with the fragment's lifecycle, before each superclass call, and skips it
 * while the view is null.
 */
package com.xw.customer.view.example;

import android.app.Activity;
import android.view.View;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.common.widget.video.CustomerVideoView;
import com.xw.customer.R;
import com.xw.customer.view.BaseViewFragment;

public abstract class ExampleDetailBaseFragment extends BaseViewFragment
		implements View.OnClickListener {
	/* 视频播放控件 */
	@ViewInject(id = R.id.xwc_video_view)
	protected CustomerVideoView videoView; // 控件
	protected Activity hostActivity = null;

	
	@Override
	public void onPause() {
		if (videoView != null) {
			videoView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (videoView != null) {
			videoView.resume();
		}
		super.onResume();
	}


	@Override
	public void onDestroy() {
		if (videoView != null) {
			videoView.release();
		}
		super.onDestroy();
	}


}
