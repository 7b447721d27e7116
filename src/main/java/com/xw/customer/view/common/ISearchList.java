package com.xw.customer.view.common;

import com.xw.base.KeepIntact;

/**
 * 列表顶部有搜索入口共同点：
 1.点击搜索栏进入搜索界面
 2.输入关键字传递给列表
 3.开始搜索进入搜索结果

 因此需要为 List-Frag加上此接口
 */

public interface ISearchList extends KeepIntact {
    /**
     * Receives each submitted keyword from BaseSearchMainFragment.
     */
    void setKey(String key);
}
