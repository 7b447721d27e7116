/*
 * Turns RecruitmentRecommendFragment into a search list: setKey sets type to 1 and stores the key
 * in mQueryBean, as the mobile when DateUtils.isMobileNumber accepts it and as the keyword
 * otherwise, then reloads with pullToRefreshLayout.
 */
package com.xw.customer.view.recommendation;

import android.text.TextUtils;

import com.xw.base.view.ToastManager;
import com.xw.common.util.DateUtils;
import com.xw.customer.view.common.ISearchList;

/**
 * 查询-招聘推荐
 */
public class SearchRecruitmentRecommendFragment extends RecruitmentRecommendFragment implements ISearchList {

    protected String mKey = "";//搜索的关键字

    @Override
    public void setKey(String key){
        type = 1;
        mKey = key;
        // An empty key reloads without touching mQueryBean, so the previous mobile or keyword
        // filter stays.
        if (!TextUtils.isEmpty(mKey)) {
            ToastManager.getInstance().show("搜索"+mKey);
            if(DateUtils.isMobileNumber(mKey)){
                mQueryBean.setMobile(mKey);
                mQueryBean.setKeyword(null);
            }else{
                mQueryBean.setKeyword(mKey);
                mQueryBean.setMobile(null);
            }
            pullToRefreshLayout();
        } else {
            pullToRefreshLayout();
        }
    }
}
