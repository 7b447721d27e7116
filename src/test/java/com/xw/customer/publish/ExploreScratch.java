package com.xw.customer.publish;

import org.junit.Test;

public class ExploreScratch extends PublishTestCase {
    @Test
    public void explore() {
        openStepOne();
        System.out.println("SCREEN1\n" + host.screen());
        host.type("xwc_input", NEW_MOBILE);
        host.tap("xwc_rb_transfer_shop");
        System.out.println("SCREEN2\n" + host.screen());
        tapTitle(true);
        System.out.println("SCREEN3 " + toast() + "\n" + host.screen());
    }
}
