/*
 * Search version of the siting list. A non-empty key is moved to the front of the shared static
 * search history and set as the query keyword. The list is then refreshed and the history saved to
 * the cache, while an empty key only refreshes.
 */
package com.xw.customer.view.myresource;

import android.text.TextUtils;

import com.xw.base.component.exception.BusinessException;
import com.xw.base.util.Logger;
import com.xw.base.view.ToastManager;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.customer.view.common.ISearchList;
import com.xw.customer.view.myservice.SearchMyServiceListHistoryFragment;

import java.util.List;

/**
 * desc: 选址搜索列表页面
 */
public class SearchSitingListFragment extends SitingListFragment implements ISearchList {
    private static final String TAG = "SearchSitingListFragment";
    protected String mKey = "";

    @Override
    public void setKey(String key) {
        mKey =key;

        if(!TextUtils.isEmpty(mKey)){
            ToastManager.getInstance().show("搜索" + mKey);
            List<String> history = SearchMyServiceListHistoryFragment.history;

            // Caps the history at ten. With ten entries, the oldest is dropped before the key is
            // inserted at the front.
            if(SearchMyServiceListHistoryFragment.history.size()==10){
                SearchMyServiceListHistoryFragment.history.remove(9);
            }
            // Removing the key first moves a repeated search to the front instead of storing it
            // twice.
            SearchMyServiceListHistoryFragment.history.remove(mKey);
            SearchMyServiceListHistoryFragment.history.add(0,mKey);
            mQueryBean.setKeyword(mKey);
            pullToRefreshLayout();

            try {
                ServiceLocator.getInstance().getCacheManager().put(
                        SearchMyServiceListHistoryFragment.historyKey,history,-1);
            }catch (BusinessException e){
                Logger.logException(e);
            }
        }else {
            pullToRefreshLayout();
        }
    }
}
