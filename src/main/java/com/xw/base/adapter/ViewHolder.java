/*
 * Caches one list row so that scrolling does not inflate layouts or search views again. The static
 * get either reuses the holder stored in a recycled row's tag or inflates a new row. getView finds
 * each child once and keeps it by id, and the setters chain on top of it. restoreRowHeight undoes
 * a one-pixel placeholder height that a recycled row may still carry.
 */
package com.xw.base.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 列表行的视图缓存：行视图从布局生成一次，子视图按id查找一次，以后复用。
 */
public class ViewHolder {

    /**
     * Children already found, keyed by view id, so each findViewById runs only once per row.
     */
    private final SparseArray<View> views = new SparseArray<View>();
    private final View convertView;
    private final int layoutId;
    private int position;

    public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.layoutId = layoutId;
        this.position = position;
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get finds this holder again when the list passes the row back as
        // convertView.
        this.convertView.setTag(this);
    }

    /**
     * 取行视图的ViewHolder：convertView是同一布局生成的就复用，否则新建。
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A recycled row whose tag is not a ViewHolder cannot be reused and falls through to a
        // fresh inflate.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // A row inflated from a different layout has other children, so it is reused only when
            // the layout id matches. On reuse only the position changes.
            if (holder.layoutId == layoutId) {
                holder.position = position;
                return holder;
            }
        }
        return new ViewHolder(context, parent, layoutId, position);
    }

    /**
     * 按id取行内的子视图
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            // A missing id stores null, which SparseArray.get returns the same as absent, so that
            // id is searched again on every call.
            views.put(viewId, view);
        }
        return (V) view;
    }

    public View getConvertView() {
        return convertView;
    }

    /**
     * 行上次显示的是缩成1像素高的占位行时，恢复行自身的高度
     */
    public ViewHolder restoreRowHeight() {
        ViewGroup.LayoutParams params = convertView.getLayoutParams();
        // Only the exact one-pixel placeholder height is reset. Any other fixed height the row
        // carries is left alone.
        if (params != null && params.height == 1) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            convertView.setLayoutParams(params);
        }
        return this;
    }

    /**
     * 行在适配器中的位置
     */
    public int getPosition() {
        return position;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }
}
