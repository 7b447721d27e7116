/*
 * Search version of the resume list. A non-empty key that DateUtils.isMobileNumber accepts becomes
 * the query keyword, and any other key becomes the real name. The unused field is cleared so an
 * earlier search does not linger, and an empty key refreshes with the query unchanged.
 */
package com.xw.customer.view.myresource;

import android.text.TextUtils;

import com.xw.base.view.ToastManager;
import com.xw.common.util.DateUtils;
import com.xw.customer.view.common.ISearchList;

/**
 * desc: 简历搜索列表页面
 */
public class SearchResumeListFragment extends ResumeListFragment implements ISearchList {
    protected String mKey = "";
    @Override
    public void setKey(String key) {
        mKey = key;
        if(!TextUtils.isEmpty(mKey)){
            ToastManager.getInstance().show("搜索"+mKey);
            if(DateUtils.isMobileNumber(mKey)){
                mQueryBean.setKeyword(mKey);
                mQueryBean.setRealName(null);
            }else {
                mQueryBean.setRealName(mKey);
                mQueryBean.setKeyword(null);
            }
            pullToRefreshLayout();
        }else {
            pullToRefreshLayout();
        }


    }
}
