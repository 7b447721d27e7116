package com.xw.customer.view.audit;

import android.text.TextUtils;

import com.xw.base.view.ToastManager;
import com.xw.customer.view.common.ISearchList;

/**
 * 暂停审核搜索列表
 */
public class PauseAuditSearchListFragment extends
		PauseAuditListFragment implements ISearchList {

	@Override
	public void setKey(String key) {
		// An empty key clears the keyword and refreshes, so every entry shows again.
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
