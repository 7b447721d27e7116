/*
 * Gathers a service page's data from beans passed one at a time to fillDataWithBean: the service
 * summary, service info, case details and two lists. A list goes to historyList or remarkList by
 * the type of its first element. Each accepted bean overwrites the field it fills.
 */
package com.xw.customer.protocolbean.opportunity;

import com.xw.common.bean.BaseListBean;
import com.xw.customer.protocolbean.example.ExampleDetailsBean;
import com.xw.customer.protocolbean.myservice.MyServiceInfoBean;
import com.xw.customer.protocolbean.myservice.ServiceHistoryItemBean;
import com.xw.customer.protocolbean.myservice.ServiceRemarksItemBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.List;

public class ServiceSummaryComboBean implements IProtocolBean, ResponseData{


    public ServiceSummaryBean summaryBean;

    public List<OpportunityRemarkItemBean> remarkList;

    public List<OpportunityRemarkItemBean> historyList;

    public MyServiceInfoBean serviceInfo;

    public ExampleDetailsBean exampleDetailsBean; // 案例详情

    /**
     * Tests ServiceSummaryBean, BaseListBean, MyServiceInfoBean and ExampleDetailsBean in that
     * order and returns false for any other bean.
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean fillDataWithBean(IProtocolBean protocolBean) {
        if(protocolBean instanceof ServiceSummaryBean){

            this.summaryBean = (ServiceSummaryBean) protocolBean;
            return true;

        } else if(protocolBean instanceof BaseListBean){
            BaseListBean baseListBean = (BaseListBean)protocolBean;
            if(baseListBean != null && baseListBean.objects != null && baseListBean.objects.size()>0){
                // Only the first element is checked and the whole list is stored as given; the
                // history type is tested before the remark type.
                if(baseListBean.objects.get(0) instanceof ServiceHistoryItemBean){
                    this.historyList = baseListBean.objects;
                    return true;
                } else if(baseListBean.objects.get(0) instanceof ServiceRemarksItemBean){
                    this.remarkList = baseListBean.objects;
                    return true;
                }
            }

            // Returns true for a list bean even when it is empty or its first element matches
            // neither type, storing nothing.
            return true;
        } else if(protocolBean instanceof MyServiceInfoBean){

            this.serviceInfo = (MyServiceInfoBean) protocolBean;

            return true;
        }else if(protocolBean instanceof ExampleDetailsBean){
            this.exampleDetailsBean = (ExampleDetailsBean) protocolBean;
            return  true;
        }
        return false;
    }
}
