/*
 * Holds the list of preference items read from a list response bean. fillDataWithBean stores the
 * bean's list only when it has entries, and its return value reports whether it did.
 */
package com.xw.customer.viewdata.requirement;

import com.xw.common.bean.BaseListBean;
import com.xw.customer.protocolbean.requirement.PreferenceListItem;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.List;

/**
 * Description:    岗位优选列表
 */
public class PreferenceListViewData implements IProtocolBean, ResponseData {

    private List<PreferenceListItem> mPreferenceItemViewData;

    public List<PreferenceListItem> getmPreferenceItemViewData() {
        return mPreferenceItemViewData;
    }

    public void setmPreferenceItemViewData(List<PreferenceListItem> mPreferenceItemViewData) {
        this.mPreferenceItemViewData = mPreferenceItemViewData;
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean mBean) {
        if (mBean instanceof BaseListBean) {
            @SuppressWarnings("unchecked")
            BaseListBean<PreferenceListItem> data = (BaseListBean<PreferenceListItem>) mBean;
            // With zero entries the method returns false and the list set before stays. With one
            // or more entries, the same list object is kept and true is returned.
            if (data.objects.size() != 0) {
                setmPreferenceItemViewData(data.objects);
            } else {
                return false;
            }
            return true;
        }
        return false;
    }
}
