/*
 * Holds the list of requirement items taken from a list response bean. fillDataWithBean is the
 * path by which a response fills it.
 */
package com.xw.customer.viewdata.requirement;

import com.xw.common.bean.BaseListBean;
import com.xw.customer.protocolbean.requirement.RequirementCommonItemBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.List;

public class PositionRecruitmentItemViewData implements IProtocolBean, ResponseData {


    private List<RequirementCommonItemBean> mRequirementItemViewData;

    public List<RequirementCommonItemBean> getmRequirementItemViewData() {
        return mRequirementItemViewData;
    }

    public void setmRequirementItemViewData(List<RequirementCommonItemBean> mRequirementItemViewData) {
        this.mRequirementItemViewData = mRequirementItemViewData;
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean mBean) {
        if (mBean instanceof BaseListBean) {
            @SuppressWarnings("unchecked")
            BaseListBean<RequirementCommonItemBean> data = (BaseListBean<RequirementCommonItemBean>) mBean;
            // An empty list counts as failure: the method returns false and keeps any list stored
            // by an earlier call. A non-empty list is stored by reference and the method returns
            // true.
            if (data.objects.size() != 0) {
                setmRequirementItemViewData(data.objects);
            } else {
                return false;
            }
            return true;
        }
        // Any bean that is not a BaseListBean returns false and changes nothing.
        return false;
    }
}
