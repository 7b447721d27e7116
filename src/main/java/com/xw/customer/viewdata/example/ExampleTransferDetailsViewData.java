/*
 * Collects up to five response beans of different types for one case transfer detail screen, one
 * public field per type. Each fillDataWithBean call stores the given bean in the field matching
 * its runtime type. Callers read the public fields once all the needed beans have been delivered,
 * since each arrives separately.
 */
package com.xw.customer.viewdata.example;

import com.xw.customer.protocolbean.business.OpportunityInfoBean;
import com.xw.customer.protocolbean.example.ExampleTransferDetailsBean;
import com.xw.customer.protocolbean.myservice.CsDetailsBean;
import com.xw.customer.protocolbean.myservice.ServiceInfoBean;
import com.xw.customer.protocolbean.requirement.RequirementDetailInfoBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.io.Serializable;

/**
 * 案例转嫁详情 viewData
 */
public class ExampleTransferDetailsViewData implements IProtocolBean,ResponseData, Serializable {
    public ExampleTransferDetailsBean mTransferDetailsBean;
    public CsDetailsBean mCsDetailsBean;
    public ServiceInfoBean mServiceInfoBean;
    public RequirementDetailInfoBean mRequirementInfoBean;
    public OpportunityInfoBean mOpportunityInfoBean;

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {

        // The branches are tried in order, so the first matching instanceof decides the field. A
        // repeated type overwrites the earlier bean. Null or any other type leaves every field
        // unchanged.
        if (bean instanceof ExampleTransferDetailsBean) {
            mTransferDetailsBean = (ExampleTransferDetailsBean) bean;
            return false;
        }else if (bean instanceof CsDetailsBean) {
            mCsDetailsBean = (CsDetailsBean) bean;
            return false;
        }else if (bean instanceof ServiceInfoBean) {
            mServiceInfoBean = (ServiceInfoBean) bean;
            return false;
        }else if (bean instanceof RequirementDetailInfoBean) {
            mRequirementInfoBean = (RequirementDetailInfoBean) bean;
            return false;
        }else if (bean instanceof OpportunityInfoBean) {
            mOpportunityInfoBean = (OpportunityInfoBean) bean;
            return false;
        }
        return false;
    }
}
