/*
 * Search form of the allocation audit list: setKey stores the keyword that later page loads send
 * and reloads the list, showing a toast only for a non-empty key.
 */
package com.xw.customer.view.audit;

import android.text.TextUtils;

import com.xw.base.view.ToastManager;
import com.xw.customer.view.common.ISearchList;

public class AuditAllocationSearchListFragment extends AuditAllocationListFragment implements ISearchList{
    @Override
    public void setKey(String key) {
        if(!TextUtils.isEmpty(key)){
            ToastManager.getInstance().show("搜索" + key);
            keyword = key;
            pullToRefreshLayout();
        }else {
            keyword = key;
            pullToRefreshLayout();
        }
    }

}
