/*
 * Opens an opportunity's detail through its controller, gives up its service through a title
 * action and a confirmation, then takes it back through the same operation view. The taking is
 * checked against the server's service status.
 */
package com.xw.customer.service;

import com.xw.customer.R;
import com.xw.customer.controller.OpportunityController;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * A service given up on the opportunity's workbench offers 领取, and it is taken again.
 */
public class GivenUpServiceTest extends ServiceTestCase {

    @Test
    public void givenUpServiceIsTakenAgain() throws Exception {
        OpportunityController.getInstance().openDetail(started(), 8005, 2);
        host.settle();
        // The give-up is reached by posting title action 1004, then confirming with the dialog's
        // button1.
        postTitleAction(1004);
        host.tap("button1");
        assertEquals(string(R.string.xwc_my_service_abort_success), toast());
        assertEquals("领取", text("xwc_tv_operation"));

        host.tap("xwc_tv_operation");
        assertEquals(string(R.string.xwc_my_service_take_success), toast());
        // The taking is confirmed on the server: the signed service's detail must report status 0.
        assertEquals(0, ask("service/myDetail", "{\"serviceId\": " + SIGNED_SERVICE + "}")
                .getJSONObject("serviceInfo").getInt("serviceStatus"));
    }
}
