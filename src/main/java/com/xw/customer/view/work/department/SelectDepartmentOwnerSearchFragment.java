/*
 * Reuses the owner list as a search screen: setKey stores a non-empty key in the inherited keyword
 * and refreshes, while an empty key refreshes with the previous keyword unchanged.
 */
package com.xw.customer.view.work.department;

import android.text.TextUtils;

import com.xw.base.view.ToastManager;
import com.xw.customer.view.common.ISearchList;

/**
 * 描述:设置主管
 */
public class SelectDepartmentOwnerSearchFragment extends SelectDepartmentOwnerFragment implements ISearchList {

    @Override
    public void setKey(String key) {
        if (!TextUtils.isEmpty(key)) {
            ToastManager.getInstance().show("搜索" + key);
            super.keyword = key;
            pullToRefreshLayout();
        }else{
            //为空刷新
            pullToRefreshLayout();
        }
    }
}
