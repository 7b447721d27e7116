/*
 * Gathers several separately received protocol beans into one service-detail result. The result is
 * built by calling fillDataWithBean once per response, in any order, and each call stores its
 * argument by runtime type.
 */
package com.xw.customer.protocolbean.myservice;

import com.xw.common.bean.BaseListBean;
import com.xw.customer.protocolbean.contract.ContractByServiceBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.io.Serializable;
import java.util.List;

public class MyServiceDetailsComboBean implements IProtocolBean, ResponseData, Serializable {


    public ContractByServiceBean contractbean;

    public MyServiceMerchantBean detailsBean;

    public List<ServiceHistoryItemBean> historyList;

    public MyServiceInfoBean serviceInfo;

    public CsDetailsBean mCsDetailsBean;

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        // The checks run in this order and the first match wins; a repeat of the same type
        // overwrites the earlier value, and a list bean supplies its objects as the history. Any
        // other argument, null included, returns false and leaves every field unchanged.
        if (bean instanceof MyServiceMerchantBean) {
            detailsBean = (MyServiceMerchantBean) bean;
        } else if (bean instanceof ContractByServiceBean) {
            contractbean = (ContractByServiceBean) bean;
        } else if (bean instanceof MyServiceInfoBean) {
            serviceInfo = (MyServiceInfoBean) bean;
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
