/*
 * Bundles a business result, an opportunity result and an opportunity id for one reservation, each
 * behind a getter and setter.
 */
package com.xw.customer.protocolbean.business;

import com.xw.common.bean.business.mybusiness.BusinessGetResult;
import com.xw.common.bean.business.opportunity.ClientOpportunityGetInfoResult;
import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * 预约商机信息model
 */

public class ReservationBusinessInfoBean implements IProtocolBean {

    /**
     * Both result references stay null until their setters run; getters return the stored objects
     * themselves, so changes made through them affect this bean.
     */
    private BusinessGetResult businessGetResult; //商机信息
    private ClientOpportunityGetInfoResult opportunityGetInfoResult;
    /**
     * Stored separately; nothing checks it against the ids inside the two results.
     */
    private int opportunityId;

    public BusinessGetResult getBusinessGetResult() {
        return businessGetResult;
    }

    public void setBusinessGetResult(BusinessGetResult businessGetResult) {
        this.businessGetResult = businessGetResult;
    }

    public ClientOpportunityGetInfoResult getOpportunityGetInfoResult() {
        return opportunityGetInfoResult;
    }

    public void setOpportunityGetInfoResult(ClientOpportunityGetInfoResult opportunityGetInfoResult) {
        this.opportunityGetInfoResult = opportunityGetInfoResult;
    }

    public int getOpportunityId() {
        return opportunityId;
    }

    public void setOpportunityId(int opportunityId) {
        this.opportunityId = opportunityId;
    }
}
