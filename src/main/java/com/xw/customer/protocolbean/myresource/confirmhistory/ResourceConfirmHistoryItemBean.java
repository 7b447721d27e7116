/*
 * Holds one entry of a resource confirmation history as public fields filled from a response;
 * fillDataWithBean returns false and never copies anything from its argument.
 */
package com.xw.customer.protocolbean.myresource.confirmhistory;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

public class ResourceConfirmHistoryItemBean implements IProtocolBean,ResponseData {
    public String content;
    public long createTime;
    public int fromType;
    public long id;
    public int isMerchant;
    public String nickname;
    public int opportunityId;
    public int userId;

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }
}
