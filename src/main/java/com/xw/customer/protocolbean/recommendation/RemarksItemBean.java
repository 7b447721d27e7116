/*
 * Holds one remark: its id, the recommendation id it belongs to, its text, a creator id and a
 * creation time.
 */
package com.xw.customer.protocolbean.recommendation;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

public class RemarksItemBean implements IProtocolBean, ResponseData {
    /**
     * recommendationId : 0
     * recommendationMobile :
     * content : 备注信息
     * createTime : 0
     * creator : 0
     * id : 3
     */

    public int recommendationId;
    public String content;
    public long createTime;
    public int creator;
    public int id;

    /**
     * Returns false and never reads its argument.
     */
    @Override
    public boolean fillDataWithBean(IProtocolBean iProtocolBean) {
        return false;
    }
}
