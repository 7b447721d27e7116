/*
 * Builds the activity's title bar row in code and redraws it from a TitleBar2 each time setInfo is
 * called. The row holds the left button, the title, a strip of extra buttons and the right button.
 * Every button carries its TitleBarAction as its tag and shares this view as its click listener.
 * onClick reads the tag and hands the action id to the listener, so setInfo must run before clicks
 * do anything. getRecentUpdatedInfo returns the last info drawn.
 */
package com.xw.base.ui.titlebar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xw.customer.R;

/**
 * The title bar an activity shows above its fragment: a left button, the title and a right button,
 * drawn from the fragment's {@link TitleBar2}. A click hands the button's action id to the listener.
 */
public class TitleBar extends LinearLayout implements View.OnClickListener {

    /**
     * Receives the clicks on the title bar's buttons.
     */
    public interface TitleBarListener {
        void onTitleBarClick(View view, int actionId);
    }

    /**
     * Opaque ARGB; used when a TitleBar2's style is 0.
     */
    private static final int DEFAULT_COLOR = 0xFFE65C2E;

    private final TextView mLeftButton;
    private final TextView mTitleView;
    private final TextView mRightButton;
    private final LinearLayout mMoreButtons;
    /**
     * Only set by setInfo; null until the first call.
     */
    private TitleBar2 mRecentUpdatedInfo;
    private TitleBarListener mListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(DEFAULT_COLOR);
        // 48dp in pixels, used both as the minimum row height and as each child's height.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        setMinimumHeight(height);
        mLeftButton = createButton(context);
        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleView.setGravity(Gravity.CENTER);
        mRightButton = createButton(context);
        mMoreButtons = new LinearLayout(context);
        // Fixed ids so other code can find these views with findViewById.
        mLeftButton.setId(R.id.xw_titlebar_left);
        mTitleView.setId(R.id.xw_titlebar_title);
        mRightButton.setId(R.id.xw_titlebar_right);
        // Order of the row: left, title, extra buttons, right. The title has width 0 and weight 1,
        // so it takes whatever width the buttons leave.
        addView(mLeftButton, new LayoutParams(LayoutParams.WRAP_CONTENT, height));
        addView(mTitleView, new LayoutParams(0, height, 1));
        addView(mMoreButtons, new LayoutParams(LayoutParams.WRAP_CONTENT, height));
        addView(mRightButton, new LayoutParams(LayoutParams.WRAP_CONTENT, height));
    }

    /**
     * Every button gets this view as its listener; onClick tells them apart by tag, not by view.
     */
    private TextView createButton(Context context) {
        TextView button = new TextView(context);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        button.setPadding(padding, 0, padding, 0);
        button.setOnClickListener(this);
        return button;
    }

    public void setTitleBarListener(TitleBarListener listener) {
        mListener = listener;
    }

    /**
     * Shows the given title bar information; the last one shown is kept as the recent one.
     */
    public void setInfo(TitleBar2 info) {
        // info must not be null; its fields are read straight away.
        mRecentUpdatedInfo = info;
        TitleBarAction titleItem = info.getTitleItem();
        String subTitle = titleItem != null && titleItem.text != null ? titleItem.text : "";
        // The title and the title item's text are joined with a space: "Jobs" and "New" give "Jobs
        // New". With no title only the item's text shows, and with neither the title is "".
        setTitle(info.title != null ? info.title + (subTitle.length() > 0 ? " " + subTitle : "") : subTitle);
        // Puts the title item's icon left of the title; 0 clears any icon from an earlier call.
        mTitleView.setCompoundDrawablesWithIntrinsicBounds(titleItem != null ? titleItem.iconResId : 0, 0, 0, 0);
        mTitleView.setCompoundDrawablesWithIntrinsicBounds(info.titleItem == null ? 0 : info.titleItem.iconResId, 0, 0, 0);
        // "返回" shows only when the left action has neither text nor icon; the right button has no
        // such fallback.
        bindAction(mLeftButton, info.leftAction, "返回");
        bindAction(mRightButton, info.rightAction, null);
        // Old extra buttons are dropped first, so repeated setInfo calls don't pile them up.
        mMoreButtons.removeAllViews();
        if (info.rightActions != null) {
            for (TitleBarAction action : info.rightActions) {
                TextView button = createButton(getContext());
                // All extra buttons share one id; clicks are told apart by the action id in each
                // tag.
                button.setId(R.id.xw_titlebar_more);
                bindAction(button, action, null);
                mMoreButtons.addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
        }
        setBackgroundColor(info.style != 0 ? info.style : DEFAULT_COLOR);
    }

    private void bindAction(TextView button, TitleBarAction action, String defaultText) {
        if (action == null) {
            // INVISIBLE, not GONE, keeps the button's width in the row, and clearing the tag makes
            // a click on it dispatch nothing.
            button.setVisibility(View.INVISIBLE);
            button.setTag(null);
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setTag(action);
        // An iconResId of 0 removes any icon the button had before.
        button.setCompoundDrawablesWithIntrinsicBounds(action.iconResId, 0, 0, 0);
        if (action.text != null) {
            button.setText(action.text);
        } else {
            // With no text, a button showing an icon gets no text, and one with neither gets
            // defaultText, which may be null.
            button.setText(action.iconResId == 0 ? defaultText : null);
        }
    }

    public TitleBar2 getRecentUpdatedInfo() {
        return mRecentUpdatedInfo;
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public TextView getLeftButton() {
        return mLeftButton;
    }

    public TextView getRightButton() {
        return mRightButton;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Views without a TitleBarAction tag, such as a hidden button, and clicks before a
        // listener is set are ignored.
        if (tag instanceof TitleBarAction && mListener != null) {
            mListener.onTitleBarClick(v, ((TitleBarAction) tag).id);
        }
    }
}
