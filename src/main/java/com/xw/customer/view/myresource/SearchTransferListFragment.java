/*
 * Search version of the transfer list, sharing the static history list with the other search
 * screens. A non-empty key becomes the query keyword and the newest history entry, the list
 * refreshes, and the history is written to the cache. An empty key only refreshes.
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
 * desc: 转让的搜索列表页面
 */
public class SearchTransferListFragment extends TransferListFragment implements ISearchList {
    private static final String TAG = "SearchMyServiceListFragment";
    protected String mKey = "";

    @Override
    public void setKey(String key) {
        mKey =key;

        if(!TextUtils.isEmpty(mKey)){
            ToastManager.getInstance().show("搜索" + mKey);
            // The local alias is the same list object, so the cache receives the history after the
            // edits below.
            List<String> history = SearchMyServiceListHistoryFragment.history;

            if(SearchMyServiceListHistoryFragment.history.size()==10){
                SearchMyServiceListHistoryFragment.history.remove(9);
            }
            SearchMyServiceListHistoryFragment.history.remove(mKey);
            SearchMyServiceListHistoryFragment.history.add(0,mKey);
            mQueryBean.setKeyword(mKey);
            pullToRefreshLayout();

            try {
                ServiceLocator.getInstance().getCacheManager().put(
                        SearchMyServiceListHistoryFragment.historyKey,history,-1);
            }catch (BusinessException e){
                // A cache write failure is only logged, because the search itself has already been
                // started.
                Logger.logException(e);
            }
        }else {
            pullToRefreshLayout();
        }
    }
}
