package com.xw.base.ui.titlebar;

/**
 * One button of a title bar: its action id (handed to the fragment on a click), text and icon.
 */
public class TitleBarAction {

    public static final int NAVIGATION_BUTTON = -1;
    public static final int RIGHT_BUTTON = -2;
    public static final int LEFT_BUTTON = -3;
    public static final int CONFIRM = -4;
    public static final int ADD = -5;
    public static final int BACK = NAVIGATION_BUTTON;
    /** Call (phone) and user (member) buttons, and a button's background drawable (0: default). */
    public static final int ID_PHONE = -6;
    public static final int ID_USER = -7;
    public int backgroundRes;

    public int id;
    public String text;
    public int iconResId;

    public TitleBarAction(int id) {
        this.id = id;
    }

    public TitleBarAction(int id, String text) {
        this.id = id;
        this.text = text;
    }
}
