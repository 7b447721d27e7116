/*
 * Holds three values side by side: a business result, an opportunity info result, and an
 * opportunity id. In the shown code they are filled only through their setters, and each getter
 * returns exactly what was last set.
 */
package com.xw.customer.viewdata.business;

import com.xw.common.bean.business.mybusiness.BusinessGetResult;
import com.xw.common.bean.business.opportunity.ClientOpportunityGetInfoResult;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

public class ReservationBusinessViewData implements IProtocolBean, ResponseData {

    private BusinessGetResult businessGetResult;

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

    /**
     * These two fields are declared after their accessors. Until they are set,
     * opportunityGetInfoResult is null and opportunityId is 0.
     */
    private ClientOpportunityGetInfoResult opportunityGetInfoResult;
    private int opportunityId;

    /**
     * Returns false without reading the bean, so this class is populated only through its setters.
     */
    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }
}
