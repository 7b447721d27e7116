/*
 * Describes what a fragment wants its activity's title bar to show. TitleBar.setInfo reads these
 * public fields directly. A new instance already has a back action on the left and an empty title
 * item, so an untouched one draws a back button and a blank title.
 */
package com.xw.base.ui.titlebar;

import android.content.Context;

import java.util.List;

/**
 * What a fragment wants its activity's title bar to show: a title, a left (navigation) action and
 * a right action. The activity's {@link TitleBar} draws it.
 */
public class TitleBar2 {

    /**
     * Only used to turn a string resource into the title.
     */
    private final Context mContext;

    /**
     * May stay null; TitleBar then shows only the title item's text.
     */
    public String title;
    /**
     * Starts as a navigation action; set it to null to hide the left button.
     */
    public TitleBarAction leftAction;
    /**
     * null hides the right button.
     */
    public TitleBarAction rightAction;
    /** More buttons shown beside the right action. */
    public List<TitleBarAction> rightActions;
    /** The bar's background colour; 0 for the default. */
    public int style;
    /** Whether a line is drawn under the bar (the bar draws none; kept for the screens that set it). */
    public boolean showBottomLine = true;
    /** An icon shown before the title (e.g. the main screen's logo); its id is not used. */
    public TitleBarAction titleItem = new TitleBarAction(0);

    public TitleBar2(Context context) {
        mContext = context;
        leftAction = new TitleBarAction(TitleBarAction.NAVIGATION_BUTTON);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle(int resId) {
        // Resolved once here, so a later locale change doesn't update the title.
        this.title = mContext.getString(resId);
    }

    public String getTitle() {
        return title;
    }

    public TitleBarAction getTitleItem() {
        return titleItem;
    }
}
