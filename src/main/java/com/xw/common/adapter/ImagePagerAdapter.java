/*
 * Feeds a ViewPager one page per drawable resource id, each page a fragment that shows its image
 * cropped to fill. The adapter keeps its own copy of the id list, and it reports every page as
 * changed so the pager rebuilds all pages after a new list is set.
 */
package com.xw.common.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播的页：每页显示一张图片资源
 */
public class ImagePagerAdapter extends FragmentStatePagerAdapter {

    private final List<Integer> imageResources = new ArrayList<Integer>();

    public ImagePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Copies the ids, so later changes to the caller's list have no effect here; null clears all
     * pages.
     */
    public void setImageResources(List<Integer> resources) {
        imageResources.clear();
        if (resources != null) {
            imageResources.addAll(resources);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imageResources.size();
    }

    @Override
    public Fragment getItem(int position) {
        return ImageFragment.newInstance(imageResources.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate its existing pages on
        // notifyDataSetChanged; without it, old images would stay shown after the list changes.
        return POSITION_NONE;
    }

    /**
     * 显示一张图片的页
     */
    public static class ImageFragment extends Fragment {

        private static final String KEY_IMAGE_RES = "image_res";

        /**
         * The id travels in the arguments bundle, which the fragment manager restores when it
         * recreates the fragment; onCreateView reads those arguments, so create pages only through
         * this method.
         */
        static ImageFragment newInstance(int imageRes) {
            ImageFragment fragment = new ImageFragment();
            Bundle args = new Bundle();
            args.putInt(KEY_IMAGE_RES, imageRes);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView imageView = new ImageView(inflater.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(getArguments().getInt(KEY_IMAGE_RES));
            return imageView;
        }
    }
}
