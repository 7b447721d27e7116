/*
 * Holds one recommendation of a position in public fields, with getters only for the shown text;
 * id has no getter and is read as a field.
 */
package com.xw.customer.protocolbean.resume;

import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * 一条对职位的推荐：推荐人、时间和推荐语
 */
public class RecPositionItem implements IProtocolBean {
    public int id;
    public String nickname;
    public long createTime;
    public String remark;

    public String getNickname() {
        return nickname;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getRemark() {
        return remark;
    }
}
