/*
 * Wraps the item list from a list response bean. fillDataWithBean keeps the list only when it
 * holds at least one item, and the getter and setter then read or replace it.
 */
package com.xw.customer.viewdata.business;

import com.xw.common.bean.BaseListBean;
import com.xw.customer.protocolbean.requirement.RequirementItemBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.List;

/**
 * 需求列表
 */
public class RequirementListViewData implements IProtocolBean,ResponseData {
    private List<RequirementItemBean> mRequirementItemViewData;

    public List<RequirementItemBean> getmRequirementItemViewData() {
        return mRequirementItemViewData;
    }

    public void setmRequirementItemViewData(List<RequirementItemBean> mRequirementItemViewData) {
        this.mRequirementItemViewData = mRequirementItemViewData;
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        // Only a BaseListBean is accepted; any other type, or null, returns false.
        if (bean instanceof BaseListBean) {
            BaseListBean baseListBean = (BaseListBean) bean;
            // An empty list returns false and leaves the earlier list in place. A non-empty one is
            // stored by reference, so later changes made to that list through the bean also show
            // here.
            if (baseListBean.objects.size()!=0){
            mRequirementItemViewData = baseListBean.objects;
            return true;
            }
            return false;
        }
        return false;
    }
}
