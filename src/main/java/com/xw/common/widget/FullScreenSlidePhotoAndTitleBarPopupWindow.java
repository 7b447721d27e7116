/*
 * Keeps a title bar in step with a photo pager: each selected page is stored in currentPage,
 * checked against the photo list, and shown as a "position/total" subtitle under the photo's
 * description, for example index 2 of 5 photos as "3/5".
 */
package com.xw.common.widget;

import android.support.v4.view.ViewPager;

import com.xw.base.util.Logger;
import com.xw.base.ui.titlebar.TitleBar;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.bean.PhotoInfo;

import java.util.List;

public class FullScreenSlidePhotoAndTitleBarPopupWindow implements ViewPager.OnPageChangeListener {

	private TitleBar titleBar;
	private TitleBar2 shareInfo;
	private List<PhotoInfo> photos;
	private int currentPage;

	public FullScreenSlidePhotoAndTitleBarPopupWindow() {
	}

	/**
	 * Writes into the shared TitleBar2 and reapplies it to the title bar; nothing happens while
	 * shareInfo is null.
	 */
	private void updateTitleBar(String subTitle, PhotoInfo photoInfo) {
		if (shareInfo == null)
			return;

		shareInfo.setTitle(photoInfo.getDescribe());
		shareInfo.titleItem.text = subTitle;
		titleBar.setInfo(shareInfo);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// to do nothing..

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// to do nothing..

	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		refreshCurrentPage();
	}

	private void refreshCurrentPage() {

		if (photos == null)
			return;

		// An out-of-range index is logged and leaves the title unchanged.
		if (currentPage < 0 || currentPage >= (photos.size())) {
			Logger.e("mCurrentPage:" + currentPage + " uploadItems size:" + photos.size());
			return;
		}

		if (photos.size() >= 1) {
			updateTitleBar((currentPage + 1) + "/" + photos.size(), photos.get(currentPage));
		} else {
			updateTitleBar("", photos.get(currentPage));
		}

	}
}
