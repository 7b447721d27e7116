/*
 * Reuses the managed-employee list for search: each key received through ISearchList sets the
 * keyword and refreshes the list.
 */
package com.xw.customer.view.work.employee;

import android.text.TextUtils;

import com.xw.base.view.ToastManager;
import com.xw.customer.view.common.ISearchList;

public class MyManagedEmployeeSearchListFragment extends MyManagedEmployeeListFragment implements ISearchList{

    /*
    * ISearchList实现的相关方法*/
    @Override
    public void setKey(String key)
    {
        // An empty key leaves the previous keyword in place and only refreshes.
        if(!TextUtils.isEmpty(key))
        {
            ToastManager.getInstance().show("搜索"+key);
            this.keyword=key;
            pullToRefreshLayout();
        }
        else{
            pullToRefreshLayout();
        }
    }

}
