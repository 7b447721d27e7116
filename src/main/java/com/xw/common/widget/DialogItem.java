package com.xw.common.widget;

/**
 * 对话框里的一项：显示的文字和它带的数据
 */
public class DialogItem {

    /** 显示的文字 */
    public String name;
    /** 这一项带的数据，如编号或对象 */
    public Object tag;

    public DialogItem(String name, Object tag) {
        this.name = name;
        this.tag = tag;
    }

    @Override
    public String toString() {
        return name;
    }
}
