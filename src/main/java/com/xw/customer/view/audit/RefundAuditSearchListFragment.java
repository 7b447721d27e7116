package com.xw.customer.view.audit;

import android.text.TextUtils;

import com.xw.base.view.ToastManager;
import com.xw.customer.view.common.ISearchList;

public class RefundAuditSearchListFragment extends RefundAuditListFragment implements ISearchList {

    @Override
    public void setKey(String key) {
        // A non-empty key replaces the keyword before the refresh; an empty key clears it, so the
        // refresh shows every entry.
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
