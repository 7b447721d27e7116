/*
 * Opens two customers' details by phone number through the controller and reads the serving line
 * of the opportunity shown.
 */
package com.xw.customer.opportunity;

import com.xw.customer.controller.OpportunityController;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * A customer's detail names who serves each of his opportunities (name and position), and
 * nobody for one without a service.
 */
public class CustomerServedByTest extends OpportunityTestCase {

    @Test
    public void eachOpportunityNamesWhoServesIt() {
        started();
        OpportunityController.getInstance().gotoMemberInfo(host.top(), 0, "13911118005");
        host.settle();
        assertEquals("朝阳区便利店转让", text("tv_title"));
        // Name and position are joined by four spaces; the opportunity with no service leaves both
        // empty, so just the four spaces remain.
        assertEquals("王晓明    销售经理", text("tv_service_identity"));
        host.back();
        OpportunityController.getInstance().gotoMemberInfo(host.top(), 0, "13911118001");
        host.settle();
        assertEquals("朝阳区找火锅店铺", text("tv_title"));
        assertEquals("    ", text("tv_service_identity"));
    }
}
