/*
 * Adds opportunityId, which falls back to the inherited id when it is not positive.
 */
package com.xw.customer.viewdata.publish;

/**
 * 发布（并领取）的结果：新机会的id，转铺发布按机会id读
 */
public class PublishResultViewData extends PublishResultData {

    public int opportunityId;

    public int getOpportunityId() {
        // An opportunityId of 0 with id 37 returns 37, and an opportunityId of 12 returns 12.
        return opportunityId > 0 ? opportunityId : id;
    }
}
