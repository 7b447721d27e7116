/*
 * Groups a service's info, its serviceId, an operation mode and a list of delay records into one
 * bean with public fields and no logic.
 */
package com.xw.customer.protocolbean.service;

import com.xw.customer.protocolbean.audit.RecordListCommonItemBean;
import com.xw.customer.protocolbean.myservice.ServiceInfoBean;
import com.xw.fwcore.interfaces.IProtocolBean;

import java.util.List;

public class ServiceDelayInfoBean implements IProtocolBean {

    public ServiceInfoBean serviceInfoBean;
    /*操作模式
    1:请求
    2:确认
    3:拒绝
    4:修改
    */
    public int mode;
    /**
     * Nothing here initializes the list, so it stays null until assigned.
     */
    public List<RecordListCommonItemBean> delayItemBeans;
    public int serviceId;//:服务id
}
