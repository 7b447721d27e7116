/*
 * Search version of the accuse list: a non-empty key is shown in a toast and becomes the request
 * keyword before reloading, while an empty key reloads with the current keyword.
 */
package com.xw.customer.view.accuse;

import android.text.TextUtils;

import com.xw.base.view.ToastManager;
import com.xw.customer.view.common.ISearchList;

public class AccuseSearchListFragment extends AccuseListFragment implements ISearchList {

	@Override
	public void setKey(String key) {
		if (!TextUtils.isEmpty(key)) {
			ToastManager.getInstance().show("搜索" + key);
			keyword = key;
			pullToRefreshLayout();
		}else {
			pullToRefreshLayout();
		}
	}
}
