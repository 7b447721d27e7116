/*
 * Supplies a wheel widget with text items from a list: subclasses turn each element into text,
 * while this base class counts the list and records the position and element of each item as it is
 * built, so per-item styling hooks can read them. Replacing the list notifies the wheel so it
 * redraws.
 */
package com.xw.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * 滚轮的文字适配器，数据为一个列表。子类给出每项的文字（getItemText），
 * 可在configureTextView里按currentIndex/currentItem（正在显示的一项）设置样式。
 */
public abstract class BaseWheelTextAdapter<T> extends AbstractWheelTextAdapter {

    protected List<T> items;
    /** 正在显示的一项的位置和数据（configureTextView里可用） */
    protected int currentIndex;
    protected T currentItem;

    public BaseWheelTextAdapter(Context context, List<T> items) {
        super(context);
        this.items = items;
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataChangedEvent();
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Recorded before the superclass builds the view, so hooks it calls during that build see
        // this item; an out-of-range index records a null item.
        currentIndex = index;
        currentItem = index >= 0 && index < getItemsCount() ? items.get(index) : null;
        return super.getItem(index, convertView, parent);
    }
}
