/*
 * Holds the list of remark items for a merchant, taken from a list response through
 * fillDataWithBean.
 */
package com.xw.customer.viewdata.recommendation;

import com.xw.common.bean.BaseListBean;
import com.xw.customer.protocolbean.recommendation.RemarksItemBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.List;

/**
 * 商户已备注列表数据层
 *
 */
public class RecommendationRemarksListViewData implements IProtocolBean,ResponseData{
    private List<RemarksItemBean> mRemarksItemViewData;

    
    public List<RemarksItemBean> getmRemarksItemViewData() {
        return mRemarksItemViewData;
    }

    public void setmRemarksItemViewData(List<RemarksItemBean> mRemarksItemViewData) {
        this.mRemarksItemViewData = mRemarksItemViewData;
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean responseData) {
        // Only a non-empty list is accepted, and the response's own list object is kept rather
        // than a copy. An empty list, null or any other bean returns false and keeps the previous
        // list.
        if(responseData instanceof BaseListBean){
            BaseListBean mBaseListBean = (BaseListBean) responseData;
            if(mBaseListBean.objects.size() != 0){
                mRemarksItemViewData = mBaseListBean.objects;
                return true;
            }
        }
        return false;
    }

	

}
