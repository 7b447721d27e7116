/*
 * Holds one ranking entry as public fields: user and employee ids, nickname, avatar URL, type,
 * rank, change, a new flag, amount and city.
 */
package com.xw.customer.protocolbean.top;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

public class RankDetailBean implements IProtocolBean, ResponseData {
    public int userId;
    public int change;
    public int employeeId;
    public String nickName;
    public int type;
    public int isNew;
    public int amount;//本金 或 佣金 或 推荐人数
    public int cityId;//城市ID
    public String avatarUrl;
    public int rank;//第几名
    /**
     * Returns false and copies nothing from the argument.
     */
    @Override
    public boolean fillDataWithBean(IProtocolBean protocolBean) {
        return false;
    }
}
