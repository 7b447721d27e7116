package com.xw.customer.view.audit;

import android.text.TextUtils;

import com.xw.base.view.ToastManager;
import com.xw.customer.view.common.ISearchList;

public class DelayAuditSearchListFragment extends DelayAuditListFragment implements ISearchList {

    @Override
    public void setKey(String key) {
        // A non-empty key replaces the keyword. An empty key clears the keyword and just
        // refreshes, so every entry shows again.
        if (!TextUtils.isEmpty(key)) {
            ToastManager.getInstance().show("搜索" + key);
            this.keyword = key;
            pullToRefreshLayout();
        } else {
            this.keyword = key;
            pullToRefreshLayout();
        }
    }
}
