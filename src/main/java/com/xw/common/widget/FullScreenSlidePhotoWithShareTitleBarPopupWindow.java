/*
 * Shows a list of photos in a full-screen popup with a pager and a title bar that reads
 * "position/total" and offers back and share actions. show() stores the list and starting page,
 * then inflates the views, wires the pager and title bar listeners, sets the adapter and opens the
 * popup, in that order, since each later step uses the views initView creates. On each selected
 * page refreshCurrentPage updates the title and shareUrl, which the share action sends as a
 * resized image URL.
 */
package com.xw.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.xw.base.image.loader.ImageResizer;
import com.xw.base.ui.titlebar.TitleBar;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.util.Logger;
import com.xw.base.view.TitleBarView;
import com.xw.common.R;
import com.xw.common.bean.PhotoInfo;
import com.xw.common.util.ShareHelper;
import com.xw.common.widget.photochooser.FullScreenSlideWithTitleBarAdapter;

import java.util.List;

import uk.co.senab.photoview.sample.HackyViewPager;

public class FullScreenSlidePhotoWithShareTitleBarPopupWindow implements ViewPager.OnPageChangeListener {

	private Context context = null;
	private PopupWindow popupWindow = null;
	private View contentView = null;
	private View anchorView = null;
	private LayoutInflater inflater = null;
	private TitleBar titleBar;

	private HackyViewPager viewPager = null;

	private List<PhotoInfo> photos = null;
	private int currentPage = 0;
	private FullScreenSlideWithTitleBarAdapter adapter = null;
	private String shareUrl = "";
	/**
	 * Supplied by the caller and reused for every page; when null the title is never set and
	 * shareUrl stays empty.
	 */
	private final TitleBar2 shareInfo;

	public FullScreenSlidePhotoWithShareTitleBarPopupWindow(Context context, TitleBar2 shareInfo) {
		this.context = context;
		this.shareInfo = shareInfo;
	}

	private void initView() {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.full_screen_slide_local_popup_window,
				null);
		contentView.setBackgroundColor(context.getResources().getColor(R.color.color_000000));

		viewPager = (HackyViewPager) contentView
				.findViewById(R.id.vp_phone_view);
		titleBar = (TitleBar) contentView.findViewById(R.id.xw_titlebar);
		// Sets the title and shareUrl for the starting page.
		refreshCurrentPage();
	}

	private void updateTitleBar(String content, PhotoInfo photo) {
		if (shareInfo == null)
			return;

		shareUrl = "";
		shareInfo.setTitle(content);
		titleBar.setInfo(shareInfo);
		shareUrl = photo.getUrl();
	}

	private void setupListeners() {
		LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) titleBar
				.getLayoutParams();
		titleBar.setLayoutParams(layoutParams);
		viewPager.setOnPageChangeListener(this);
		titleBar.setTitleBarListener(new TitleBarView.TitleBarListener() {

			@Override
			public void onClick(View view, int actionId, Object obj) {
				// Both share action ids share the current photo; back closes the popup.
				if (TitleBarAction.BACK == actionId) {
					popupWindow.dismiss();
				} else if (TitleBarAction.SHARE == actionId) {
					share();
				} else if (TitleBarAction.SHARE_ALT == actionId) {
					share();
				}
			}

			@Override
			public boolean onActionsClick(View view, int actionId, Object obj, List<TitleBarAction> callback) {
				return false;
			}
		});
	}

	public void share() {
		// Requests a 1080 by 720 resized version of the current photo's URL; context must be an
		// Activity because of the cast.
		String url = ImageResizer.getResizedUrl(1080, 720, true, shareUrl);
		ShareHelper.share((Activity) context, url, "", "", "");
	}

	private void showPopup() {
		popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		popupWindow.setContentView(contentView);
		// A background drawable is set so that, with the focusable and outside-touchable flags,
		// touches outside and the back key can dismiss the popup on older platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.AnimationFade);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);

		// These override the WRAP_CONTENT height given to the constructor, so the popup fills the
		// window.
		popupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// Centered over anchorView when set, otherwise over the Activity's decor view.
		popupWindow.showAtLocation(anchorView != null ? anchorView
				: ((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * photos and currentPage must be set before initView, which reads them to set the first title.
	 */
	public void show(int currentPage, List<PhotoInfo> photos) {
		this.photos = photos;
		this.currentPage = currentPage;
		initView();
		setupListeners();
		setupAdapter();
		showPopup();
	}

	private void setupAdapter() {
		adapter = new FullScreenSlideWithTitleBarAdapter(context, photos);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(currentPage);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// to do nothing..
	}

	@Override
	public void onPageScrolled(int status, float v, int offsetPixels) {
		// to do nothing..
	}

	@Override
	public void onPageSelected(int status) {
		currentPage = status;
		refreshCurrentPage();
	}

	private void refreshCurrentPage() {
		if (photos == null)
			return;

		// An out-of-range page is logged and leaves the title and shareUrl as they were.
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
