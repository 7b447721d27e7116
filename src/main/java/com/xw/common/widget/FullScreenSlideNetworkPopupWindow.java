/*
 * Shows a list of network photos in a full-screen black popup that can be swiped left and right,
 * with a current/total counter at the bottom. Each show call builds a new view tree: a
 * HackyViewPager whose PhotoAdapter reads the shared photos list, a counter TextView, and a
 * focusable PopupWindow attached at the activity's decor view. The class listens to the pager's
 * page changes to keep the counter in step, and each page's tap handler calls dismiss. The context
 * must be an Activity, because show casts it to reach the window.
 */
package com.xw.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xw.common.bean.PhotoInfo;
import com.xw.common.servicelocator.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import uk.co.senab.photoview.sample.HackyViewPager;

/**
 * 全屏左右滑动查看网络图片：底部显示“第几张/共几张”，点击图片关闭
 */
public class FullScreenSlideNetworkPopupWindow implements ViewPager.OnPageChangeListener {

    private final Context context;
    /**
     * Shared by the adapter and the counter; only a non-empty list replaces it, so it is never
     * null.
     */
    private List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
    private PopupWindow popupWindow;
    private TextView indicatorView;

    public FullScreenSlideNetworkPopupWindow(Context context) {
        this.context = context;
    }

    /**
     * @param photos 以后show(position)显示的图片
     */
    public FullScreenSlideNetworkPopupWindow(Context context, List<PhotoInfo> photos) {
        this.context = context;
        // A null list keeps the empty default, so show(position) then does nothing.
        if (photos != null) {
            this.photos = photos;
        }
    }

    /**
     * 显示构造时给的图片，从第position张开始
     */
    public void show(int position) {
        show(position, photos);
    }

    /**
     * 显示图片，从第position张开始
     */
    public void show(int position, List<PhotoInfo> photos) {
        // Nothing is shown for a null or empty list, and the stored list is left as it was.
        if (photos == null || photos.isEmpty()) {
            return;
        }
        // Stored before the adapter is created, because PhotoAdapter and updateIndicator read this
        // field rather than the parameter.
        this.photos = photos;
        FrameLayout contentView = new FrameLayout(context);
        contentView.setBackgroundColor(Color.BLACK);

        HackyViewPager viewPager = new HackyViewPager(context);
        viewPager.setAdapter(new PhotoAdapter());
        contentView.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        indicatorView = new TextView(context);
        indicatorView.setTextColor(Color.WHITE);
        indicatorView.setTextSize(16);
        // 20dp bottom padding keeps the counter off the screen edge, e.g. 60px at density 3.0.
        int padding = Math.round(20 * context.getResources().getDisplayMetrics().density);
        indicatorView.setPadding(0, 0, 0, padding);
        contentView.addView(indicatorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        // Clamps the start page into range: with 5 photos, 7 becomes 4 and -1 becomes 0.
        int current = Math.max(0, Math.min(position, photos.size() - 1));
        viewPager.setCurrentItem(current);
        // The listener is added after setCurrentItem, so the counter is set for the start page by
        // the direct updateIndicator call below.
        viewPager.addOnPageChangeListener(this);
        updateIndicator(current);

        // The final true makes the popup focusable, so it takes touches and the back key.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        // Does nothing if show has never built a popup.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    private void updateIndicator(int position) {
        // Shows a 1-based index: page 0 of 5 reads 1/5.
        indicatorView.setText((position + 1) + "/" + photos.size());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own view, because instantiateItem returns the PhotoView
            // itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            // Loads through the image loader from ServiceLocator, using the URL of the PhotoInfo
            // at this position.
            ServiceLocator.getInstance().getImageLoader().displayImage(photoView, photos.get(position).getUrl());
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    // A tap anywhere on a photo closes the whole popup.
                    dismiss();
                }
            });
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages that leave the pager's kept range are removed, and they are created and loaded
            // again when scrolled back to.
            container.removeView((View) object);
        }
    }
}
