/*
 * Builds the TitleBar2 objects that fragments return from onCreateTitleBar. Each builder starts
 * from a bare TitleBar2, which already has the back action on the left. Builders then set at most
 * one right-side field, and the other helpers make bare actions.
 */
package com.xw.base.ui.titlebar;

import android.content.Context;
import android.graphics.Color;

import java.util.List;

/**
 * Makes the title bar information fragments return from onCreateTitleBar.
 */
public class TitleBarFactory {

    /**
     * @return a title bar with the back button
     */
    public TitleBar2 createTitleBar(Context context) {
        return new TitleBar2(context);
    }

    /**
     * @return a title bar with the back button and a right text button
     */
    public TitleBar2 createTitleBar(Context context, int rightTextRes) {
        TitleBar2 titleBar = new TitleBar2(context);
        // The text is looked up once here; the action keeps only the string.
        titleBar.rightAction = new TitleBarAction(TitleBarAction.RIGHT_BUTTON, context.getString(rightTextRes));
        return titleBar;
    }

    /**
     * @return a title bar with the back button and the given right buttons
     */
    public TitleBar2 createTitleBar(Context context, List<TitleBarAction> rightActions) {
        TitleBar2 titleBar = new TitleBar2(context);
        // Kept by reference, and TitleBar makes one button per element on each setInfo, so later
        // changes to the list show on the next redraw.
        titleBar.rightActions = rightActions;
        return titleBar;
    }

    public TitleBarAction createRightButton() {
        // Without text or an icon this button shows nothing until the caller fills one in, since
        // the right side has no default text.
        return new TitleBarAction(TitleBarAction.RIGHT_BUTTON);
    }

    public TitleBarAction createBackButton() {
        // Left bare, it shows "返回" when TitleBar draws it on the left.
        return new TitleBarAction(TitleBarAction.NAVIGATION_BUTTON);
    }

    /**
     * @return the background colour of the title bar over full-screen photos
     */
    public int getTitleBarStyle() {
        // Opaque black, meant for a TitleBar2's style field.
        return Color.BLACK;
    }
}
