package com.xw.customer.user;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class ScratchTest extends UserTestCase {
    @Test
    public void scratch() {
        ShadowLog.stream = System.out;
        start();
        System.out.println("TOP=" + host.top() + " frag=" + fragment() + "\n" + host.screen());
    }
}
