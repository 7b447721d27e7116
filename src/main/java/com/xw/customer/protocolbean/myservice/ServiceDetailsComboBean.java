/*
 * Assembles a service-detail result from protocol beans delivered one at a time; fillDataWithBean
 * routes each argument by runtime type into one field and takes ServiceInfoBean as the service
 * information.
 */
package com.xw.customer.protocolbean.myservice;

import com.xw.common.bean.BaseListBean;
import com.xw.customer.protocolbean.contract.ContractByServiceBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.io.Serializable;
import java.util.List;

public class ServiceDetailsComboBean implements IProtocolBean, ResponseData, Serializable {

    public ContractByServiceBean contractbean;

    public MyServiceMerchantBean detailsBean;

    public List<ServiceHistoryItemBean> historyList;

    public ServiceInfoBean serviceInfo;

    public CsDetailsBean mCsDetailsBean;

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        // The first matching check wins, and a repeat of a type replaces the earlier value. A list
        // bean contributes its objects as the history. Any other argument, null included, returns
        // false and changes no field.
        if (bean instanceof MyServiceMerchantBean) {
            detailsBean = (MyServiceMerchantBean) bean;
        } else if (bean instanceof ContractByServiceBean) {
            contractbean = (ContractByServiceBean) bean;
        } else if (bean instanceof ServiceInfoBean) {
            serviceInfo = (ServiceInfoBean) bean;
        } else if (bean instanceof CsDetailsBean) {
            mCsDetailsBean = (CsDetailsBean) bean;
        } else if (bean instanceof BaseListBean) {
            historyList = ((BaseListBean) bean).objects;
        } else {
            return false;
        }
        return true;
    }
}
