/*
 * Picks the city and its first district, one with no business areas, in the transfer form's
 * address picker, then types a street. It checks that the district appears once in the picker, and
 * that the form's address joins city, district and street with none of them repeated.
 */
package com.xw.customer.publish;

import com.xw.customer.view.publish.PublishTransferFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The address picked for the shop (a district without business areas) reads once
 * each part in the picker and on the form.
 */
public class TransferAddressTest extends PublishTestCase {

    @Test
    public void theAddressNamesTheDistrictOnce() {
        stepOne(NEW_MOBILE, "xwc_rb_transfer_shop");
        host.tap("xwc_lltv_address");
        host.tap("xwc_rl_city");
        tapText("xw_city_name", "北京市");
        host.tap("xwc_rl_area");
        host.tap("button2");
        assertEquals("东城区", text("xwc_tv_area"));
        host.type("xwc_et_address", "柳荫街七号");
        tapTitle("确定");
        assertOn(PublishTransferFragment.class);
        assertEquals("北京市东城区柳荫街七号", content("xwc_lltv_address"));
    }
}
