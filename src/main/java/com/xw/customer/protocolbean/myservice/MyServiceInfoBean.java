/*
 * Plain holder for a service's ids, state, time span, contact and nested ServiceContentBean, whose
 * helpers render the content; it declares no behavior of its own.
 */
package com.xw.customer.protocolbean.myservice;

import com.xw.fwcore.interfaces.IProtocolBean;

public class MyServiceInfoBean implements IProtocolBean {
    public int businessId;//商家用户id
    public int cssId;
    public boolean isPause;
    public int opinion;
    public int opportunityId;
    public int serviceId;
    public String pluginId;
    public int serviceStatus;//当前服务状态
    public int shopId;
    public String title;//标簽
    public int unCheckCount;//未查看记录数量
    public ServiceContentBean content;

    public String remark;//补充信息
    public String contact;
    public String mobile;
    public int status;//有效无效
    public int exampleId;
    public long endAt;
    public long startAt;
    public long createAt;
}
