package com.xw.customer.publish;

import org.junit.Test;

public class ExploreScratch extends PublishTestCase {
    @Test
    public void explore() {
        stepOne(NEW_MOBILE, "xwc_rb_transfer_shop");
        host.tap("tv_source");
        System.out.println("SCREEN1\n" + host.screen());
        host.tap("text1", 1);
        host.tap("tv_industry");
        System.out.println("SCREEN2\n" + host.screen());
        host.tap("button2");
        host.tap("xwc_lltv_property_type");
        System.out.println("SCREEN3\n" + host.screen());
        host.tap("text1", 0);
        host.tap("xwc_lltv_position");
        host.tap("text1", 0);
        host.tap("xwc_lltv_address");
        System.out.println("SCREEN4\n" + host.screen());
        host.tap("xwc_rl_area");
        host.tap("button2");
        host.type("xwc_et_address", "东直门南大街1号");
        tapTitle(true);
        System.out.println("SCREEN5 " + toast() + "\n" + host.screen());
    }
}
