/*
 * Builds a vertical view: a fixed-height row of tab labels above one frame that holds at most one
 * drop-down at a time. setTabs fills the parallel tabs and views lists, and each label's tag holds
 * its index into them. onClick reads that tag and either closes the frame or moves the matching
 * view into it through open. openIndex is the one piece of state that ties a selected label to the
 * hosted view, and closePopup resets it to -1.
 */
package com.xw.common.widget.filtermenu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xw.customer.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A bar of filter tabs, each with a drop-down (usually a FilterMenu). A tap on a tab opens its
 * drop-down under the bar (closing another one that is open), or closes it when it is open; a
 * tab whose drop-down is disabled does nothing. The drop-down is at most maxHeight px high.
 */
public class ExpandTabView extends LinearLayout implements View.OnClickListener {

    private final LinearLayout tabRow;
    private final FrameLayout dropDown;
    private final List<TextView> tabs = new ArrayList<TextView>();
    private final List<View> views = new ArrayList<View>();
    /**
     * Index of the tab whose view sits in dropDown, or -1 when dropDown is empty and gone; open
     * and closePopup keep it in step with that tab's selected state.
     */
    private int openIndex = -1;
    private int tabBackground;
    private int maxHeight;
    private boolean showDivision = true;

    public ExpandTabView(Context context) {
        this(context, null);
    }

    public ExpandTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabRow = new LinearLayout(context);
        tabRow.setBackgroundColor(Color.WHITE);
        addView(tabRow, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));
        dropDown = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // A positive cap turns the parent's height spec into AT_MOST maxHeight, so with
                // maxHeight 600 the frame never measures taller than 600 px; zero or less leaves
                // the parent's spec as it is.
                if (maxHeight > 0) {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        dropDown.setVisibility(GONE);
        addView(dropDown, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Replaces the tabs: one per title, in order, each opening the view at the same index. */
    public void setTabs(List<String> titles, List<? extends View> tabViews) {
        clearTabs();
        for (int i = 0; i < tabViews.size(); i++) {
            // The number of tabs follows tabViews: missing titles become empty labels and titles
            // past tabViews.size() are dropped, so titles {"A"} with two views gives labels "A"
            // and "".
            String title = titles != null && i < titles.size() ? titles.get(i) : "";
            addTab(title, tabViews.get(i));
        }
    }

    public void setTabs(String[] titles, List<? extends View> tabViews) {
        setTabs(titles == null ? null : Arrays.asList(titles), tabViews);
    }

    private void addTab(String title, View view) {
        // A divider goes before every tab but the first, so three tabs make five children in
        // tabRow; this is why each tab keeps its index in its tag rather than relying on child
        // positions.
        if (showDivision && !tabs.isEmpty()) {
            View division = new View(getContext());
            division.setBackgroundColor(getResources().getColor(R.color.xw_dlg_divider));
            LayoutParams params = new LayoutParams(1, LayoutParams.MATCH_PARENT);
            params.topMargin = params.bottomMargin = dp(10);
            tabRow.addView(division, params);
        }
        TextView tab = new TextView(getContext());
        tab.setId(R.id.xw_filter_tab);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setTextColor(getResources().getColor(R.color.xw_dlg_text));
        tab.setText(title);
        if (tabBackground != 0) {
            tab.setBackgroundResource(tabBackground);
        }
        tab.setTag(tabs.size());
        tab.setOnClickListener(this);
        tabRow.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        tabs.add(tab);
        views.add(view);
    }

    /** Removes all tabs (and closes the open drop-down). */
    public void clearTabs() {
        // Closing has to come before the lists are cleared, since closePopup reads
        // tabs.get(openIndex).
        closePopup();
        tabRow.removeAllViews();
        tabs.clear();
        views.clear();
    }

    /** The title of the tab at index (ignored for an index outside the tabs). */
    public void setTitle(String title, int index) {
        if (index >= 0 && index < tabs.size()) {
            tabs.get(index).setText(title);
        }
    }

    public String getTitle(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index).getText().toString() : "";
    }

    /** The background of each tab (a drawable resource, e.g. a selector on the selected state). */
    public void setResBgId(int resId) {
        tabBackground = resId;
        // Only existing tabs change here; later tabs get tabBackground in addTab, where 0 leaves
        // the default background.
        for (TextView tab : tabs) {
            tab.setBackgroundResource(resId);
        }
    }

    /** The drop-down's greatest height, in px. */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        // Only the frame's measuring cap changes at once; a view that is already open keeps the
        // height it was given in open until it is opened again.
        dropDown.requestLayout();
    }

    /** Whether thin lines part the tabs (default true); applies to tabs added later. */
    public void setShowDivision(boolean showDivision) {
        this.showDivision = showDivision;
    }

    /** Closes the open drop-down. @return whether one was open */
    public boolean closePopup() {
        if (openIndex < 0) {
            return false;
        }
        tabs.get(openIndex).setSelected(false);
        // The view is only detached, not dropped from views, so the same view is attached again on
        // its next open.
        dropDown.removeAllViews();
        dropDown.setVisibility(GONE);
        openIndex = -1;
        return true;
    }

    /** Opens the drop-down of the tab at index (closing the open one). */
    private void open(int index) {
        closePopup();
        View view = views.get(index);
        // A view can have only one parent, so it is detached from its current one before going
        // into dropDown; otherwise addView would throw.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // The hosted view gets a fixed height: maxHeight when set, else 360dp.
        dropDown.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, maxHeight > 0 ? maxHeight : dp(360)));
        dropDown.setVisibility(VISIBLE);
        tabs.get(index).setSelected(true);
        openIndex = index;
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        // A tap on the open tab closes it; a tap on another tab opens its view only if that view
        // is enabled, so a disabled one leaves the current drop-down open.
        if (index == openIndex) {
            closePopup();
        } else if (views.get(index).isEnabled()) {
            open(index);
        }
    }
}
