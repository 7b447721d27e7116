/*
 * Describes one title bar button: the id handed to TitleBarListener on a click, plus optional text
 * and icon. The built-in ids are negative constants. Some are aliases, so a listener comparing ids
 * treats LEFT_BUTTON, BACK and NAVIGATION_BUTTON as one button, and ID_ADD and ADD as another.
 */
package com.xw.base.ui.titlebar;

/**
 * One button of a title bar: its action id (handed to the fragment on a click), text and icon.
 */
public class TitleBarAction {

    public static final int NAVIGATION_BUTTON = -1;
    public static final int RIGHT_BUTTON = -2;
    public static final int LEFT_BUTTON = NAVIGATION_BUTTON;
    public static final int CONFIRM = -4;
    public static final int ADD = -5;
    public static final int BACK = NAVIGATION_BUTTON;
    /** Share buttons of the photo viewers. */
    public static final int SHARE = -11, SHARE_ALT = -12;
    /** Call (phone) and user (member) buttons, and a button's background drawable (0: default). */
    public static final int ID_PHONE = -6;
    public static final int ID_USER = -7;
    /** Add, search, delete and complete buttons of the screens that name them so. */
    public static final int ID_ADD = ADD, ID_SEARCH = -8, ID_DELETE = -9, ID_COMPLETE = -10;
    /**
     * TitleBar does not read this field when drawing a button.
     */
    public int backgroundRes;

    public int id;
    public String text;
    /**
     * 0 means no icon; TitleBar then falls back to text.
     */
    public int iconResId;

    public TitleBarAction(int id) {
        // text stays null, so TitleBar shows only the icon, or "返回" for a left button with no
        // icon.
        this.id = id;
    }

    public TitleBarAction(int id, String text) {
        this.id = id;
        this.text = text;
    }
}
