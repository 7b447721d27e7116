package com.xw.common.widget.picker;

/**
 * An entry of a two-column picker's right column. current marks the entry that stands for its
 * whole left entry (the first one, e.g. a whole province); checked whether it is chosen.
 */
public class RightItem {

    public Object data;
    public boolean checked;
    public boolean current;

    public RightItem(Object data) {
        this.data = data;
    }
}
