/*
 * A group's state, which MultiSelectPicker changes directly: children stays null until built, and
 * count moves with every check and uncheck.
 */
package com.xw.common.widget.picker;

import java.util.List;

/**
 * An entry of a two-column picker's left column: its data, its right-column entries (built when
 * it is first opened) and how many of those are checked.
 */
public class LeftItem {

    public Object data;
    public List<RightItem> children;
    public int count;

    public LeftItem(Object data) {
        this.data = data;
    }
}
