/*
 * Tracks the selected page of a photo pager and handles the close and share buttons of a popup
 * showing those photos.
 */
package com.xw.common.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;

import com.xw.base.image.loader.ImageResizer;
import com.xw.common.R;
import com.xw.common.bean.PhotoInfo;
import com.xw.common.util.ShareHelper;

import java.util.List;

public class FullScreenWithShareBtnNpWindow implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private Context context = null;
	private PopupWindow popupWindow=null;
	private List<PhotoInfo> photos = null;
	private int currentPosition = 0;

	@Override
	public void onPageScrollStateChanged(int state) {
		// to do nothing..
	}

	@Override
	public void onPageScrolled(int status, float v, int i) {
		// to do nothing..
	}

	@Override
	public void onPageSelected(int status) {
		// The position is taken modulo the photo count, so position 7 with 5 photos maps to 2; the
		// list must not be empty.
		currentPosition = status % photos.size();
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.iv_close){
			popupWindow.dismiss();
		}else if(v.getId()== R.id.iv_share){
			// Shares a 1080 by 720 resized URL of the current photo; context must be an Activity.
			String imgUrl = photos.get(currentPosition).getUrl();
			imgUrl = ImageResizer.getResizedUrl(1080, 720, true, imgUrl);
			ShareHelper.share((Activity) context, imgUrl, "", "", "");
		}

	}

}
