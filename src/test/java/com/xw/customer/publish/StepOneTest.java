/*
 * Exercises step one's Next button and the server's check of the number. nextEnabled reads the
 * right button in the title bar of the top BaseActivity. The first test shows that this button
 * stays off until both a mobile and a type are given. The second test tries four numbers in turn
 * on the same step one: a malformed number, one with a transfer already, one with a find-shop
 * requirement, and one held by another staff member. Each case goes back to step one before the
 * next number is typed.
 */
package com.xw.customer.publish;

import com.xw.common.activity.BaseActivity;
import com.xw.customer.view.opportunity.SearchTransferListByPhoneNumberFragment;
import com.xw.customer.view.publish.PublishSitingFragment;
import com.xw.customer.view.publish.PublishStepOneLockFragment;
import com.xw.customer.view.publish.PublishTransferFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Step one of publishing takes the owner's mobile and a type, and the server checks
 * the number before the type's form opens.
 */
public class StepOneTest extends PublishTestCase {

    private boolean nextEnabled() {
        // The cast assumes the top Activity is a BaseActivity; any other Activity on top makes
        // this throw.
        return ((BaseActivity) host.top()).getTitleBar().getRightButton().isEnabled();
    }

    @Test
    public void aNewNumberOpensTheFormAndLeavingItLetsTheNumberGo() {
        openStepOne();
        assertOn(PublishStepOneLockFragment.class);
        assertFalse(nextEnabled());
        host.type("xwc_input", NEW_MOBILE);
        assertFalse("no type chosen yet", nextEnabled());
        host.tap("xwc_rb_transfer_shop");
        assertTrue(nextEnabled());
        tapTitle(true);
        assertOn(PublishTransferFragment.class);
        // The transfer form shows the step-one mobile in a read-only row.
        assertEquals(NEW_MOBILE, content("xwc_lltv_mobile"));

        // leaving the form asks first; it closes once the server let the number go
        host.back();
        // Backing out of a filled form asks first, and confirming releases the number. That is why
        // step one can then open a different type's form for the same mobile.
        assertTrue(host.dialog() != null);
        host.tap("button2");
        assertOn(PublishStepOneLockFragment.class);
        host.tap("xwc_rb_find_shop");
        tapTitle(true);
        assertOn(PublishSitingFragment.class);
    }

    @Test
    public void theServerChecksTheNumber() {
        openStepOne();
        // This number has 11 digits like a mobile. The toast shows it is refused for its form, and
        // step one stays open.
        host.type("xwc_input", "23456789012");
        host.tap("xwc_rb_transfer_shop");
        tapTitle(true);
        assertEquals("请输入正确的手机号码", toast());
        assertOn(PublishStepOneLockFragment.class);

        // a transfer is published for 13911118003 already: its list, without publishing
        host.type("xwc_input", "13911118003");
        // The transfer type is still ticked from the first try, so only the number is retyped
        // before Next.
        tapTitle(true);
        assertOn(SearchTransferListByPhoneNumberFragment.class);
        // Either title wording is accepted for the existing transfer.
        assertTrue(host.screen(), host.screen().contains("朝阳区中餐馆转店") || host.screen().contains("朝阳区中餐馆转让"));
        host.back();

        // 13911118001 has a find-shop requirement: its transfers can be published after a look
        host.type("xwc_input", "13911118001");
        tapTitle(true);
        assertOn(SearchTransferListByPhoneNumberFragment.class);
        // Next on the list screen goes on to the transfer form for that number.
        tapTitle(true);
        assertOn(PublishTransferFragment.class);
        host.back();
        // Confirming the leave returns to the list the form came from, not to step one.
        host.tap("button2");
        assertOn(SearchTransferListByPhoneNumberFragment.class);
        host.back();

        // another staff member is publishing a find-shop requirement for 13911119201
        host.type("xwc_input", "13911119201");
        host.tap("xwc_rb_find_shop");
        tapTitle(true);
        // The number is refused while another publish for it is in progress, and nothing opens.
        assertEquals("号码相关的信息正在发布中，请稍后尝试", toast());
        assertOn(PublishStepOneLockFragment.class);
    }
}
