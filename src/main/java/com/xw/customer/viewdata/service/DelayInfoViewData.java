/*
 * Builds the delay page data from a ServiceDelayInfoBean: the service end time and one
 * DelayRecordViewData per delay item. Each successful fill replaces the record list with a new
 * one, so earlier records never pile up.
 */
package com.xw.customer.viewdata.service;

import com.xw.customer.protocolbean.audit.RecordListCommonItemBean;
import com.xw.customer.protocolbean.service.ServiceDelayInfoBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * The delay page of a service: its current end time and the delay requests made so far.
 */
public class DelayInfoViewData implements ResponseData {

    private long endTime;
    private List<DelayRecordViewData> recordList = new ArrayList<DelayRecordViewData>();

    public long getEndTime() {
        return endTime;
    }

    public List<DelayRecordViewData> getRecordList() {
        return recordList;
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        if (!(bean instanceof ServiceDelayInfoBean)) {
            return false;
        }
        ServiceDelayInfoBean info = (ServiceDelayInfoBean) bean;
        // A missing service info gives an end time of 0.
        endTime = info.serviceInfoBean == null ? 0 : info.serviceInfoBean.endAt;
        recordList = new ArrayList<DelayRecordViewData>();
        if (info.delayItemBeans != null) {
            for (RecordListCommonItemBean item : info.delayItemBeans) {
                // The requester's name is creatorName, or nickname when creatorName is null. An
                // empty creatorName is kept.
                String name = item.creatorName != null ? item.creatorName : item.nickname;
                recordList.add(new DelayRecordViewData(name, item.createTime, item.days, item.status));
            }
        }
        return true;
    }
}
