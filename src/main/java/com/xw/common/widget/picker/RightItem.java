/*
 * Only data is set by the constructor. MultiSelectPicker sets current when it builds an entry, and
 * selectItem and unselectItem flip checked.
 */
package com.xw.common.widget.picker;

/**
 * An entry of a two-column picker's right column. current marks an entry the picker built from its
 * data (createItem), whose data getItemData may turn back; checked whether it is chosen.
 */
public class RightItem {

    public Object data;
    public boolean checked;
    public boolean current;

    public RightItem(Object data) {
        this.data = data;
    }
}
