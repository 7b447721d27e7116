/*
 * Lets a list query, close or set the open state of row menus.
 */
package com.xw.common.adapter;

/**
 * 行上带滑出菜单的适配器：列表据此在触摸或下拉时收起已展开的菜单
 */
public interface MenuAdapter {

    /**
     * 是否有行的菜单展开着
     */
    boolean isMenuOpen();

    /**
     * 收起展开着的菜单
     */
    void resetMenu();

    void setMenuOpen(boolean open);
}
