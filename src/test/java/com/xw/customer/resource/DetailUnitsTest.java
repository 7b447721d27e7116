/*
 * Checks that the transfer detail shows each value with its unit in the label. The same assertions
 * run on two screens that show resource 8003: my own resource detail and the detail of a system
 * resource opened for recommending. Between the two, going back returns to the starting fragment
 * so the second controller call opens from there.
 */
package com.xw.customer.resource;

import com.xw.common.widget.LeftLabelTextView;
import com.xw.customer.controller.ResourceController;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A transfer resource's detail (my resource, and a system resource to recommend) labels its
 * values with the units the code leaves out: area in ㎡, transfer fee in 万元 (8003: 80㎡, 15万元).
 */
public class DetailUnitsTest extends ResourceTestCase {

    /**
     * The fee check joins the label and the content with a space, so a missing unit in the label
     * or a wrong value both fail it. The area check matches a fixed excerpt of the host.screen()
     * dump and prints the whole dump when it fails.
     */
    private void assertLabelled() {
        LeftLabelTextView fee = (LeftLabelTextView) host.find("xwc_lltv_transfer_fee");
        assertEquals("转让费(万元) 15", fee.getLabelTextView().getText() + " " + fee.getContent());
        assertEquals("租金", ((LeftLabelTextView) host.find("xwc_lltv_rent")).getLabelTextView().getText().toString());
        assertTrue(host.screen(), host.screen().contains("\"面积(㎡)：\"\n    xwc_tv_area TextView \"80\""));
    }

    @Test
    public void areaAndFeeCarryTheirUnits() {
        started();
        ResourceController.getInstance().gotoTransferResourceDetail(fragment(), 8003);
        host.settle();
        assertLabelled();
        host.back();

        // The arguments are passed as they stand; the check relies only on this screen showing
        // resource 8003.
        ResourceController.getInstance().gotoTransferDetail(fragment(), 8001, 8003, 2);
        host.settle();
        assertLabelled();
    }
}
