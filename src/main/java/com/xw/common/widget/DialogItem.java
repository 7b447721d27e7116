/*
 * Holds one entry of a dialog list: the text shown, an attached value of any type, and a selection
 * flag used for multi-select.
 */
package com.xw.common.widget;

/**
 * 对话框里的一项：显示的文字和它带的数据
 */
public class DialogItem {

    /** 显示的文字 */
    public String name;
    /** 这一项带的数据，如编号或对象 */
    public Object tag;
    /** 是否选中（多选时） */
    public boolean isSelected;

    public DialogItem() {
        this("", null);
    }

    public DialogItem(String name, Object tag) {
        this.name = name;
        this.tag = tag;
    }

    public DialogItem(String name, boolean isSelected, Object tag) {
        this.name = name;
        this.isSelected = isSelected;
        this.tag = tag;
    }

    @Override
    public String toString() {
        // Returns name, so anything that renders items through toString shows it; a null name
        // gives null.
        return name;
    }
}
