package com.xw.customer.publish;

import org.junit.Test;

public class ExploreScratch extends PublishTestCase {
    @Test
    public void explore() throws Exception {
        stepOne(NEW_MOBILE, "xwc_rb_join");
        System.out.println("FORM " + toast() + "\n" + host.screen());
        host.tap("mLLTVDistrict");
        System.out.println("DIST\n" + host.screen().split("\\[CommonActivity\\]")[0]);
        host.back();
        host.tap("tv_industry");
        System.out.println("IND\n" + host.screen().split("\\[CommonActivity\\]")[0]);
        host.back();
        host.tap("tv_expect_project");
        System.out.println("PROJ\n" + host.screen().split("\\[CommonActivity\\]")[0]);
        host.back();
        host.tap("tv_league_details");
        System.out.println("DESC\n" + host.screen());
    }
}
