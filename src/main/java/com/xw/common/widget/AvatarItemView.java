/*
 * A horizontal row with a title that takes the remaining width on the left and a fixed-size
 * circular avatar on the right. Sizes are given in dp and turned into pixels with the screen
 * density.
 */
package com.xw.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 头像一行：左边标题（布局里的android:text），右边圆形头像
 */
public class AvatarItemView extends LinearLayout {

    private final TextView titleView;
    private final CircleImageView imageView;

    public AvatarItemView(Context context) {
        this(context, null);
    }

    public AvatarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // At density 2.0 this gives 30 px of side padding, 20 px at top and bottom, and a 100 px
        // avatar.
        float density = getResources().getDisplayMetrics().density;
        int padding = Math.round(15 * density);
        setPadding(padding, Math.round(10 * density), padding, Math.round(10 * density));
        // The row is clickable so it handles taps, for example to change the avatar.
        setClickable(true);

        titleView = SettingItemView.createText(context, 0xFF333333);
        titleView.setText(SettingItemView.readTitle(context, attrs));
        // A width of 0 with weight 1 lets the title fill whatever space the avatar leaves, which
        // keeps the avatar at the right edge.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        imageView = new CircleImageView(context);
        int size = Math.round(50 * density);
        addView(imageView, new LayoutParams(size, size));
    }

    /**
     * Returned so callers can load the picture into the avatar; the title is not exposed.
     */
    public ImageView getImageView() {
        return imageView;
    }
}
