/*
 * A plain holder of one group's data; SinglePicker casts data to its T.
 */
package com.xw.common.widget.picker;

/**
 * An entry of a SinglePicker's left column.
 */
public class Item {

    public Object data;

    public Item(Object data) {
        this.data = data;
    }
}
