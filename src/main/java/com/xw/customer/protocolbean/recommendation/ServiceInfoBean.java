package com.xw.customer.protocolbean.recommendation;

import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * Mirrors OpportunityInfoBean without content and isCurrent.
 */
public class ServiceInfoBean implements IProtocolBean {

    /**
     * serviceType : 服务类型
     * contact : 联系人
     * id : 1
     * title : 资金对接
     * description : 机会描述
     * mobile : 联系人手机
     * slogan : 标语
     * status : 状态
     */

    public int serviceType;
    public String contact;
    public int id;
    public String title;
    public String description;
    public String mobile;
    public String slogan;
    /**
     * A byte, as in OpportunityInfoBean, so codes must fit in -128..127.
     */
    public byte status;
}
