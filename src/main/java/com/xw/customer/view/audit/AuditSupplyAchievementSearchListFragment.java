package com.xw.customer.view.audit;

import android.text.TextUtils;

import com.xw.base.view.ToastManager;
import com.xw.customer.view.common.ISearchList;

public class AuditSupplyAchievementSearchListFragment extends
        AuditSupplyAchievementListFragment implements ISearchList {

    @Override
    public void setKey(String key) {
        // The key replaces the keyword before reloading. Only a non-empty key is announced; an
        // empty key clears the keyword, so the reload shows every entry.
        if (!TextUtils.isEmpty(key)) {
            ToastManager.getInstance().show("搜索" + key);
            keyword = key;
            pullToRefreshLayout();
        } else {
            keyword = key;
            pullToRefreshLayout();
        }
    }
}
