/*
 * Search variant of the non-employee list, launched from its title bar: setKey stores a non-empty
 * keyword and refreshes, while an empty key refreshes with the previous keyword.
 */
package com.xw.customer.view.work.employee;

import android.text.TextUtils;

import com.xw.base.view.ToastManager;
import com.xw.customer.view.common.ISearchList;

public class MyManagedNonEmployeeSearchListFragment extends MyManagedNonEmployeeListFragment implements ISearchList {


    @Override
    public void setKey(String key) {
        if (!TextUtils.isEmpty(key)) {
            ToastManager.getInstance().show("搜索" + key);
            this.keyword = key;
            pullToRefreshLayout();
        } else {
            pullToRefreshLayout();
        }
    }
}
