/*
 * Keeps at most one row's swipe menu open in a list. Each row's SwipeLayout gets one shared
 * listener when it is bound; that listener closes the previous row when another starts opening and
 * records which row is open. The recorded row and flag back the MenuAdapter methods, so a list can
 * ask whether a menu is open and close it.
 */
package com.xw.common.adapter;

import android.content.Context;

import com.daimajia.swipe.SwipeLayout;
import com.xw.base.adapter.ViewHolder;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 行可左滑出菜单的列表适配器：子类在bindItem里填行内容并返回行的SwipeLayout，
 * 适配器记住展开着的行，以便收起。
 */
public abstract class SwipeListAdapter<T> extends BaseListAdapter<T> implements MenuAdapter {

    /**
     * Weak keys let layouts the list drops be garbage-collected, while recycled layouts, which are
     * bound again on every convert, get the listener only once.
     */
    private final Set<SwipeLayout> registered = Collections.newSetFromMap(new WeakHashMap<SwipeLayout, Boolean>());
    private SwipeLayout openLayout;
    private boolean menuOpen;

    private final SwipeLayout.SwipeListener swipeListener = new SwipeLayout.SwipeListener() {
        @Override
        public void onStartOpen(SwipeLayout layout) {
            // 开始展开：先收起别的行
            if (openLayout != null && openLayout != layout) {
                openLayout.close();
            }
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            openLayout = layout;
            menuOpen = true;
        }

        @Override
        public void onStartClose(SwipeLayout layout) {
        }

        @Override
        public void onClose(SwipeLayout layout) {
            // Only the recorded row clears the state, because a row closed by onStartOpen may
            // report its close after the new row has already opened.
            if (openLayout == layout) {
                openLayout = null;
                menuOpen = false;
            }
        }

        @Override
        public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
        }

        @Override
        public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
        }
    };

    public SwipeListAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    /**
     * 行里SwipeLayout的id
     */
    public abstract int getSwipeLayoutResourceId(int position);

    /**
     * 填一行的内容，返回行的SwipeLayout
     */
    public abstract SwipeLayout bindItem(ViewHolder holder, T item);

    @Override
    public void convert(ViewHolder holder, T item) {
        SwipeLayout layout = bindItem(holder, item);
        // 每个SwipeLayout只登记一次监听
        if (layout != null && registered.add(layout)) {
            layout.addSwipeListener(swipeListener);
        }
    }

    @Override
    public boolean isMenuOpen() {
        return menuOpen;
    }

    @Override
    public void resetMenu() {
        // The open row and flag are cleared by onClose once the close finishes, not here.
        if (openLayout != null) {
            openLayout.close();
        }
    }

    @Override
    public void setMenuOpen(boolean open) {
        menuOpen = open;
    }
}
