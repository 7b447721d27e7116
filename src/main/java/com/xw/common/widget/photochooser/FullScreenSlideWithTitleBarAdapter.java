/*
 * Supplies ViewPager pages for a list of photos: one freshly inflated page per position, whose
 * image view is filled from the photo's url through the shared image loader. Pages are not reused;
 * destroyItem removes the view that instantiateItem returned, and isViewFromObject compares by
 * identity because that view is its own key.
 */
package com.xw.common.widget.photochooser;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.xw.common.AppResources;
import com.xw.common.bean.PhotoInfo;
import com.xw.common.servicelocator.ServiceLocator;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * Pager over server photos, each shown zoomable from its url.
 */
public class FullScreenSlideWithTitleBarAdapter extends PagerAdapter {

    private final Context context;
    private final List<PhotoInfo> photos;

    public FullScreenSlideWithTitleBarAdapter(Context context, List<PhotoInfo> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        // A null list counts as no pages.
        return photos == null ? 0 : photos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(context, AppResources.layout.full_screen_slide_local_item, null);
        ViewFlipper flipper = (ViewFlipper) view.findViewById(AppResources.id.vf_phone_view);
        // Each new page starts on the flipper's first child.
        flipper.setDisplayedChild(0);
        PhotoView photoView = (PhotoView) view.findViewById(AppResources.id.pv_deitail_picture);
        // The error drawable is passed for when the url cannot be loaded.
        ServiceLocator.getInstance().getImageLoader().displayImage(photoView, photos.get(position).getUrl(),
                AppResources.drawable.xw_ic_error_pager_default);
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
