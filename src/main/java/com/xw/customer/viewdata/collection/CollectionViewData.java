/*
 * Holds one collection record, copied field by field from a CollectInfoBean; a filled instance
 * means the target is collected.
 */
package com.xw.customer.viewdata.collection;

import com.xw.customer.protocolbean.collect.CollectInfoBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 一条收藏（有即已收藏）
 */
public class CollectionViewData implements IProtocolBean, ResponseData {
    public int id;
    public int type;
    public int targetId;
    public int userId;
    public String reason;
    public long createTime;

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        // Other beans return false and leave every field at its previous value, which is 0 or null
        // at first.
        if (bean instanceof CollectInfoBean) {
            CollectInfoBean info = (CollectInfoBean) bean;
            id = info.id;
            type = info.type;
            targetId = info.targetId;
            userId = info.userId;
            reason = info.reason;
            createTime = info.createTime;
            return true;
        }
        return false;
    }
}
