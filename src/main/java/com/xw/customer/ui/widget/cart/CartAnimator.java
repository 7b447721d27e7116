/*
 * Animates a small red dot that flies from one window position to another, so a product appears to
 * land in the cart. The first run adds one full-window FrameLayout to the activity's decor view,
 * and later runs reuse it. Each run adds a new dot at the start point, slides it with an
 * accelerating translation, then hides it and removes it. release() detaches the layer, so the
 * next run builds a new one.
 */
package com.xw.customer.ui.widget.cart;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.xw.base.util.DensityUtil;

/**
 * Flies a small dot from where a product was added to the shopping cart icon.
 */
public class CartAnimator {

    /**
     * Flight time of every dot, in milliseconds.
     */
    private static final int DURATION = 500;

    private Activity activity;
    /**
     * Overlay that holds the dots. It is created on the first run and set back to null by
     * release().
     */
    private FrameLayout layer;

    private CartAnimator(Activity activity) {
        this.activity = activity;
    }

    public static CartAnimator create(Activity activity) {
        return new CartAnimator(activity);
    }

    /**
     * Runs the dot from start to end (window coordinates).
     */
    public void startAnimation(int[] start, int[] end) {
        // Does nothing when a point is missing. Both arrays must hold x at index 0 and y at index
        // 1.
        if (activity == null || start == null || end == null) {
            return;
        }
        // The layer covers the whole decor view, so a dot's margins are measured from the window's
        // top-left corner.
        if (layer == null) {
            layer = new FrameLayout(activity);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(layer,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        final View dot = new View(activity);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(0xffff5a5f);
        dot.setBackgroundDrawable(shape);
        int size = DensityUtil.dp2px(12.0F);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        // The dot's top-left corner, not its centre, is placed on the start point.
        params.leftMargin = start[0];
        params.topMargin = start[1];
        layer.addView(dot, params);
        // The offsets are relative to the dot's own position. For example, start (100, 800) and
        // end (40, 1700) move the dot by (-60, +900).
        TranslateAnimation animation = new TranslateAnimation(0, end[0] - start[0], 0, end[1] - start[1]);
        animation.setDuration(DURATION);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                // A view animation does not move the view itself. Hiding the dot first stops it
                // from jumping back to the start before it is removed.
                dot.setVisibility(View.GONE);
                if (layer != null) {
                    // The removal is posted, so the layer's children are not changed from inside
                    // the animation callback.
                    layer.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because release() may have cleared the layer before
                            // the posted removal runs.
                            if (layer != null) {
                                layer.removeView(dot);
                            }
                        }
                    });
                }
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        dot.startAnimation(animation);
    }

    /**
     * Drops the animation layer (the host is short of memory or gone).
     */
    public void release() {
        if (layer != null && layer.getParent() != null) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
        layer = null;
    }
}
