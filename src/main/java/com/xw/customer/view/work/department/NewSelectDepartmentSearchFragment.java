/*
 * Search page for picking a department: setKey stores a non-empty key in keyword, toasts it and
 * reloads via pullToRefreshLayout, while an empty key reloads with keyword unchanged.
 */
package com.xw.customer.view.work.department;

import android.text.TextUtils;

import com.xw.base.view.ToastManager;
import com.xw.customer.view.common.ISearchList;

/**
 * 选择部门搜索页
 *
 */
public class NewSelectDepartmentSearchFragment extends NewSelectDepartmentSearchResultFragment implements ISearchList {

    @Override
    public void setKey(String key) {
        if (! TextUtils.isEmpty(key)) {
            ToastManager.getInstance().show("搜索" + key);
            keyword = key;
            pullToRefreshLayout();
        } else {
            pullToRefreshLayout();
        }
    }
}
