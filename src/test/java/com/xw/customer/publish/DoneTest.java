/*
 * Starts the app, opens the personal-done screen directly, and checks that the system back key
 * leaves it on top. It then checks that its recommend-job button replaces it with another screen.
 */
package com.xw.customer.publish;

import com.xw.customer.view.publish.PublishPersonalDoneFragment;

import org.junit.Test;

import static org.junit.Assert.assertFalse;

/**
 * The screen saying personal info was published (nothing in the app opens it; it is
 * opened as every screen is): the system back key does not leave it, its buttons do.
 */
public class DoneTest extends PublishTestCase {

    @Test
    public void onlyItsButtonsLeaveTheScreen() {
        started();
        open(PublishPersonalDoneFragment.class, null);
        assertOn(PublishPersonalDoneFragment.class);
        host.back();
        assertOn(PublishPersonalDoneFragment.class);
        host.tap("xwc_btn_recommend_job");
        assertFalse(fragment() instanceof PublishPersonalDoneFragment);
    }
}
