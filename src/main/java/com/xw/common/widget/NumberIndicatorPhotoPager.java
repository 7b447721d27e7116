/*
 * Shows a horizontally swipeable row of images from a list of URLs, with a "current/total" label
 * in the bottom right corner. The frame holds a plain ViewPager filling the space and a TextView
 * laid over it. An inner adapter builds one ImageView per URL from the shared urls list. setUrls
 * replaces that list, refreshes the adapter and resets to the first page. The pager's page-change
 * callback keeps the label in step with the page on screen.
 */
package com.xw.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.common.servicelocator.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * 左右滑动的图片栏，右下角显示“第几张/共几张”
 */
public class NumberIndicatorPhotoPager extends FrameLayout implements ViewPager.OnPageChangeListener {

    private final ViewPager viewPager;
    private final TextView indicatorView;
    /**
     * Owned copy of the caller's URLs. The adapter reads it for its count and its images, so it
     * must only change inside setUrls, which refreshes the adapter right after.
     */
    private final List<String> urls = new ArrayList<String>();

    public NumberIndicatorPhotoPager(Context context) {
        this(context, null);
    }

    public NumberIndicatorPhotoPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(new UrlAdapter());
        viewPager.addOnPageChangeListener(this);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        indicatorView = new TextView(context);
        indicatorView.setTextColor(Color.WHITE);
        indicatorView.setBackgroundColor(0x66000000);
        // Everything is based on 6dp; at density 2.0 this gives 12px of horizontal padding, 6px of
        // vertical padding and 12px of margin.
        int padding = Math.round(6 * context.getResources().getDisplayMetrics().density);
        indicatorView.setPadding(padding, padding / 2, padding, padding / 2);
        indicatorView.setCompoundDrawablePadding(padding / 2);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT);
        lp.setMargins(padding, padding, padding, padding);
        addView(indicatorView, lp);
        // The list is still empty here, so this call hides the label until URLs arrive.
        updateIndicator(0);
    }

    /**
     * 设置要显示的图片地址，回到第一张
     */
    public void setUrls(List<String> urls) {
        // Copying into the owned list means later changes to the caller's list do not reach the
        // pager. A null argument leaves the pager empty.
        this.urls.clear();
        if (urls != null) {
            this.urls.addAll(urls);
        }
        viewPager.getAdapter().notifyDataSetChanged();
        // The jump is made without animation. The label is then set directly, because selecting
        // the page that is already current does not fire onPageSelected.
        viewPager.setCurrentItem(0, false);
        updateIndicator(0);
    }

    /**
     * 显示“第几张/共几张”的视图
     */
    public TextView getIndicatorView() {
        return indicatorView;
    }

    /**
     * 不再显示图片：清空图片
     */
    public void release() {
        setUrls(null);
    }

    private void updateIndicator(int position) {
        // With no URLs the label is hidden, so the "1/0" text it would get is never seen. At
        // position 2 of 5 URLs the label reads "3/5".
        indicatorView.setVisibility(urls.isEmpty() ? GONE : VISIBLE);
        indicatorView.setText((position + 1) + "/" + urls.size());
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

    private class UrlAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
            // so a new URL list never shows stale images.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The image loader is asked to fill the view for this page's URL. The view is added to
            // the container first of all and returned as the page key, which isViewFromObject
            // matches by identity.
            ServiceLocator.getInstance().getImageLoader().displayImage(imageView, urls.get(position));
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
