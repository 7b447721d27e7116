package com.xw.customer.view.audit;

import android.text.TextUtils;

import com.xw.base.view.ToastManager;
import com.xw.customer.view.common.ISearchList;

public class AuditSupplyAchievementSearchListFragment extends
        AuditSupplyAchievementListFragment implements ISearchList {

    @Override
    public void setKey(String key) {
        // A non-empty key replaces the keyword before reloading. An empty key reloads with the
        // previous keyword kept.
        if (!TextUtils.isEmpty(key)) {
            ToastManager.getInstance().show("搜索" + key);
            keyword = key;
            pullToRefreshLayout();
        } else {
            pullToRefreshLayout();
        }
    }
}
