package com.xw.customer.protocolbean.recommendation;

import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * Same keys as MiddleManInfoBean, without middlemanType.
 */
public class RevocationManBean implements IProtocolBean {
    /**
     * mobile : 监理人手机
     * time : 交易时间
     * userId : 监理人用户id
     * userName : 监理人名字
     */

    public String mobile;
    public long time;
    public int userId;
    public String userName;
}
