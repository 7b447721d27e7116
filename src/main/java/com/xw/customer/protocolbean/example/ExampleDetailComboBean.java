/*
 * Combines a case detail, its summary info and a service summary into one Serializable response.
 * It is filled one part at a time through fillDataWithBean.
 */
package com.xw.customer.protocolbean.example;

import com.xw.customer.protocolbean.opportunity.OppSummaryInfoBean;
import com.xw.customer.protocolbean.opportunity.ServiceSummaryBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.io.Serializable;

/**
 * 案例详情整合Bean
 *
 */
public class ExampleDetailComboBean implements IProtocolBean, ResponseData, Serializable {
	public ExampleDetailInfoBean detailBean;//案例详情Bean
	public OppSummaryInfoBean summaryBean;//案例概要信息
	public ServiceSummaryBean serviceSummaryBean;//机会、服务动态Bean

    /**
     * Routes the incoming bean by its runtime type into the matching field. A later bean of the
     * same type replaces the earlier one. The detail and summary beans return true, while null or
     * an unrelated type is ignored.
     */
    @Override
    public boolean fillDataWithBean(IProtocolBean iProtocolBean) {
        if (iProtocolBean instanceof ExampleDetailInfoBean) {
            detailBean = (ExampleDetailInfoBean) iProtocolBean;
            return true;
        }
        if (iProtocolBean instanceof OppSummaryInfoBean) {
            summaryBean = (OppSummaryInfoBean) iProtocolBean;
            return true;
        }
        if (iProtocolBean instanceof ServiceSummaryBean) {
            serviceSummaryBean = (ServiceSummaryBean) iProtocolBean;
        }
        return false;
    }
}
