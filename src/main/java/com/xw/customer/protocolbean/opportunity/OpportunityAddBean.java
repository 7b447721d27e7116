/*
 * Holds one opportunity id, set through either constructor or the setter.
 */
package com.xw.customer.protocolbean.opportunity;

import com.xw.fwcore.interfaces.IProtocolBean;

public class OpportunityAddBean implements IProtocolBean {
    private int opportunityId;

    public OpportunityAddBean(){}

    /**
     * The Integer argument is unboxed, so passing null throws a NullPointerException.
     */
    public OpportunityAddBean (Integer opportunityId){
        this.opportunityId = opportunityId;
    }

    public int getOpportunityId() {
        return opportunityId;
    }

    public void setOpportunityId(int opportunityId) {
        this.opportunityId = opportunityId;
    }
}
