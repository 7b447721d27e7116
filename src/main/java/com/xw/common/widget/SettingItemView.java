/*
 * Builds a settings row from code alone: a title on the left, read from android:text in the layout
 * XML, and two grey text parts on the right. The title has weight 1 and zero width, so it fills
 * the free space and pushes the two end parts against the right edge. The text-style and
 * title-reading helpers are package-level so SwitchItemView can reuse them. The row is made
 * clickable so it can take a click listener and show pressed states.
 */
package com.xw.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 设置页的一行：左边标题（布局里的android:text），右边两段文字（次要的在前）
 */
public class SettingItemView extends LinearLayout {

    /**
     * Namespace used to read standard android: attributes from the raw AttributeSet, since the
     * class declares no styleable attributes of its own.
     */
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final TextView titleView;
    private final TextView secondaryEndPart;
    private final TextView endPart;

    public SettingItemView(Context context) {
        this(context, null);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        int padding = Math.round(15 * density);
        setPadding(padding, 0, padding, 0);
        // A minimum of 48dp keeps the row tall enough to tap; at density 3.0 this is 144px.
        setMinimumHeight(Math.round(48 * density));
        setClickable(true);

        titleView = createText(context, 0xFF333333);
        titleView.setText(readTitle(context, attrs));
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        secondaryEndPart = createText(context, 0xFF999999);
        addView(secondaryEndPart, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        endPart = createText(context, 0xFF999999);
        // The 8dp left padding keeps the far-right text apart from the secondary text.
        endPart.setPadding(Math.round(8 * density), 0, 0, 0);
        addView(endPart, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 15sp, single-line text in the given color. SettingItemView and SwitchItemView use it so
     * their rows look the same.
     */
    static TextView createText(Context context, int color) {
        TextView text = new TextView(context);
        text.setTextColor(color);
        text.setTextSize(15);
        text.setSingleLine(true);
        return text;
    }

    /**
     * 布局里android:text给的标题（字符串资源或文字）
     */
    static CharSequence readTitle(Context context, AttributeSet attrs) {
        // Rows built in code have no attributes, so they start with an empty title.
        if (attrs == null) {
            return "";
        }
        // Tries a resource reference first, such as a string resource, which gives 0 when the
        // attribute is a literal. It then falls back to the literal text, or to an empty string
        // when android:text is absent.
        int res = attrs.getAttributeResourceValue(ANDROID_NS, "text", 0);
        if (res != 0) {
            return context.getText(res);
        }
        String text = attrs.getAttributeValue(ANDROID_NS, "text");
        return text == null ? "" : text;
    }

    /**
     * 右边第一段文字（默认显示）
     */
    public TextView getSecondaryEndPart() {
        return secondaryEndPart;
    }

    /**
     * 最右边一段文字
     */
    public TextView getEndPart() {
        return endPart;
    }
}
