package com.xw.customer.view.audit;

import android.text.TextUtils;

import com.xw.base.view.ToastManager;
import com.xw.customer.view.common.ISearchList;

public class ContractAuditSearchListFragment extends ContractAuditListFragment implements ISearchList {
    @Override
    public void setKey(String key) {
        // An empty key clears the keyword and only reloads, so every entry shows again.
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
