package com.xw.customer.user;

import com.xw.customer.AppTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class ScratchTest extends AppTestCase {
    @Test
    public void scratch() {
        ShadowLog.stream = System.out;
        host.start();
        System.out.println("TOP=" + host.top() + "\n" + host.screen());
    }
}
