/*
 * Runs a keyword search on top of the inherited service list and records the keyword in the search
 * history it shares with SearchServiceListHistoryFragment. search stores the keyword. An empty
 * keyword only calls stopRefreshing. Any other keyword is moved to the front of the static history
 * list, and that list is written to the cache under the history fragment's key.
 */
package com.xw.customer.view.service;

import android.text.TextUtils;

import com.xw.base.component.exception.BusinessException;
import com.xw.base.util.Logger;
import com.xw.base.view.ToastManager;
import com.xw.common.servicelocator.ServiceLocator;

import java.util.List;

/**
 * 搜索结果列表
 */
public class SearchServiceListFragment extends ServiceListFragment{

	/**
	 * 搜索文字
	 */
	protected String keyword2 = "";
	
	public void search(String keyword2) {
		this.keyword2 = keyword2;
		String filtered = initFilterMenus();
		if (!TextUtils.isEmpty(filtered)) {
			ToastManager.getInstance().show("搜索" + initFilterMenus());

			// 历史记录最多保留 10 条，最新的关键字放在最前
			List<String> historyList = SearchServiceListHistoryFragment.historyList;
			if(historyList.size() == 10) {
				historyList.remove(9);
			}

			// Any earlier copy of the keyword is removed before it is inserted at index 0, so it
			// appears once. When the list already holds ten entries, the last one is dropped
			// first, so the list never grows past ten.
			historyList.remove(this.keyword2);
			historyList.add(0, this.keyword2);
			keyword = keyword2;
			stopRefreshing();

			try {
				ServiceLocator.getInstance().getCacheManager().put(SearchServiceListHistoryFragment.historyKey, historyList, -1);
			} catch (BusinessException e) {
				Logger.logException(e);
			}
		} else {
			stopRefreshing();
		}
	}

	public String initFilterMenus() {
		return keyword2;
	}
	
}
