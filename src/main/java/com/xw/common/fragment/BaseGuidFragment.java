/*
 * Builds a full-screen image guide. On creation it writes a flag to SharedPreferences under a key
 * chosen by app type, then shows a pager of ImageFragments built from the resource ids in
 * getGuideImages, with one dot per image and a marker image that slides over them. When the last
 * page settles, it calls onLastPageReached, applies isScrollEnabled to the pager and swaps the dot
 * container for the next button, whose click goes to onGuideButtonClick. initViews must fill
 * guidImages before the indicator and the adapter read it.
 */
package com.xw.common.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.AppResources;
import com.xw.common.config.AppConfig;
import com.xw.common.constant.AppType;
import com.xw.common.widget.NoScrollViewPager;

/**
 * 引导页基类，使用NoScrollViewPager展示指定的图片资源
 *
 */
@Deprecated
public abstract class BaseGuidFragment extends BaseFragment {

    /**
     * Visible and clickable only while the last page is settled.
     */
    protected TextView nextButton;
    protected int[] guidImages;
    /**
     * Copied from isScrollEnabled in initViews and applied to the pager when the last page
     * settles.
     */
    protected boolean canScroll;

    private Context context;
    private FrameLayout guidContainer;
    private LinearLayout pointsLayout;
    private ImageView pointImage;
    private NoScrollViewPager viewPager;
    /**
     * Pixel distance between the left edges of the first two dots, measured after layout; it stays
     * 0 until then, so the marker does not move before the first layout pass.
     */
    private float pointSpacing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Writes 1 under a key chosen by app type: the customer type uses one key, and every other
        // type uses the merchant key. commit writes synchronously before onCreate returns.
        SharedPreferences preferences = context.getSharedPreferences("gotoguid", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (AppType.XwCustomer.equals(AppConfig.appType)) {
            editor.putInt("gotoguidflagcustomer", 1);
        } else {
            editor.putInt("gotoguidflagmerchant", 1);
        }
        editor.commit();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateViewIfNull(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the base class caches the returned view, so this setup runs
        // once per instance.
        View view = inflater.inflate(AppResources.layout.xw_frag_guidfragment, null);
        initViews(view);
        setupViewPager();
        setupListeners();
        return view;
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        super.hideTitleBar();
        return null;
    }

    private void initViews(View view) {
        ViewInjector.inject(this, view);
        guidContainer = (FrameLayout) view.findViewById(AppResources.id.xw_fl_guid);
        viewPager = (NoScrollViewPager) view.findViewById(AppResources.id.xw_vp_guid);
        nextButton = (TextView) view.findViewById(AppResources.id.xw_bn_guid);
        pointImage = (ImageView) view.findViewById(AppResources.id.xw_point_guid);
        pointsLayout = (LinearLayout) view.findViewById(AppResources.id.xw_ll_guid);

        // Puts the host window into full screen for as long as the guide is shown.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must come before setupIndicator and setupViewPager, which size the dots and the adapter
        // from this array.
        guidImages = getGuideImages();
        canScroll = isScrollEnabled();
        setupIndicator();
    }

    /**
     * 最后一页
     */
    public void onLastPageReached() {
    }

    private void setupIndicator() {
        // Adds one 9dp dot per image with an 8dp right margin; at density 2.0 each dot is 18px
        // wide and the step from dot to dot is 34px.
        for (int i = 0; i < guidImages.length; i++) {
            View view = new View(context);
            view.setBackgroundResource(AppResources.drawable.xwc_ic_icon);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(9), dpToPx(9));
            params.rightMargin = dpToPx(8);
            view.setLayoutParams(params);
            pointsLayout.addView(view);
        }
        ViewTreeObserver treeObserver = pointImage.getViewTreeObserver();
        treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Needs at least two dots: the spacing is the second dot's left edge minus the
                // first's, for example 34px at density 2.0. The listener then removes itself, so
                // this is measured only once.
                pointSpacing = pointsLayout.getChildAt(1).getLeft()
                        - pointsLayout.getChildAt(0).getLeft();
                ViewTreeObserver observer = pointImage.getViewTreeObserver();
                observer.removeGlobalOnLayoutListener(this);
            }
        });
    }

    private void setupViewPager() {
        FragmentManager fragmentManager = getChildFragmentManager();
        GuidPagerAdapter pagerAdapter = new GuidPagerAdapter(fragmentManager);
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side alive; FragmentStatePagerAdapter destroys the others and
        // recreates them from saved state, which is why ImageFragment keeps its id in its
        // arguments.
        viewPager.setOffscreenPageLimit(1);
    }

    private void setupListeners() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pointImage
                        .getLayoutParams();
                // Moves the marker with the drag: with a 34px spacing, position 1 and offset 0.5
                // give leftMargin round(34 * 1.5) = 51px.
                layoutParams.leftMargin = Math
                        .round(pointSpacing * (position + positionOffset));
                pointImage.setLayoutParams(layoutParams);

                // The last page counts as reached only when settled with a zero pixel offset; any
                // other scroll hides the button and shows the dots again.
                if (position == guidImages.length - 1 && positionOffsetPixels == 0) {
                    onLastPageReached();
                    // Applies canScroll through setScanScroll once the last page is shown.
                    viewPager.setScanScroll(canScroll);
                    nextButton.setVisibility(View.VISIBLE);
                    nextButton.setClickable(true);
                    guidContainer.setVisibility(View.GONE);
                } else {
                    nextButton.setVisibility(View.GONE);
                    nextButton.setClickable(false);
                    guidContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onGuideButtonClick();
            }
        });
    }

    private int dpToPx(float dpValue) {
        float scale = getActivity().getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel; for example, 9dp at density
        // 1.5 gives (int)(13.5 + 0.5) = 14px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static class ImageFragment extends Fragment {

        private static final String KEY_IMAGE_RES_ID = "imageResId";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            ImageView view = new ImageView(getActivity());
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setImageResource(getArguments().getInt(KEY_IMAGE_RES_ID));
            return view;
        }

        /**
         * Kept in the arguments, so a page the fragment manager restores shows its image too.
         */
        public void setImageResId(int imageResId) {
            Bundle args = new Bundle();
            args.putInt(KEY_IMAGE_RES_ID, imageResId);
            setArguments(args);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Asks the VM to run garbage collection once the page's fragment is destroyed.
            System.gc();
        }
    }

    private class GuidPagerAdapter extends FragmentStatePagerAdapter {

        public GuidPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Makes a fresh fragment for each position; the state adapter calls this only for
            // pages it is not restoring from saved state.
            ImageFragment fragment = new ImageFragment();
            fragment.setImageResId(guidImages[position]);
            return fragment;
        }

        @Override
        public int getCount() {
            // One page per image resource id.
            return guidImages.length;
        }
    }

    /**
     * 配置需要显示的图片，按需取
     *
     * @return 图片id数组
     */
    public abstract int[] getGuideImages();

    /**
     * 到达最后一页后是否允许滑动
     *
     * @return true or false
     */
    public abstract boolean isScrollEnabled();

    /**
     * 点击立即使用
     */
    public abstract void onGuideButtonClick();
}
