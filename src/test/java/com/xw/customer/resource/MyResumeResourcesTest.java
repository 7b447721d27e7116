/*
 * Checks my résumé resources: the list and its search by name, then a single résumé shown by
 * mobile number, refreshed and deleted. Deleting asks for a confirmation first. Cancelling must
 * keep both the screen and the stored résumé, while confirming must close the detail. The server
 * state is checked with ask, which raises an AssertionError when the résumé is missing.
 */
package com.xw.customer.resource;

import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.customer.R;
import com.xw.customer.controller.ResourceController;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * My résumé resources (listed, searched) and one résumé resource (refreshed, deleted).
 */
public class MyResumeResourcesTest extends ResourceTestCase {

    /** "我的资源" lists my résumé resources; a search by name finds one. */
    @Test
    public void listsAndSearchesMyResumeResources() {
        started();
        ResourceController.getInstance().open(fragment());
        host.settle();
        // Three résumés are listed and their order is not relied on, which is why 周小芳 is looked
        // for among all three.
        assertEquals(3, count("mTVName"));
        assertTrue(Arrays.asList(text("mTVName", 0), text("mTVName", 1), text("mTVName", 2)).contains("周小芳"));

        // The search is opened from the title bar's ID_SEARCH action.
        tapTitleAction(TitleBarAction.ID_SEARCH);
        host.type("edt_search", "周小芳");
        host.tap("tv_search_stub");
        // Searching by name must narrow the list to one row, whose mobile is also checked.
        assertEquals(1, count("mTVName"));
        assertEquals("周小芳", text("mTVName"));
        assertEquals("13922220003", text("mTVMobile"));
    }

    /** A résumé resource is shown and refreshed; deleting asks first, then it is gone. */
    @Test
    public void refreshesAndDeletesAResumeResource() throws Exception {
        started();
        ResourceController.getInstance().openDetail(fragment(), "13922220011");
        host.settle();
        assertEquals("赵小雨", text("mTVName"));
        assertEquals("做事细心，做过两年收银", text("xwc_tv_recommend"));

        // Refreshing the résumé shows the refresh success toast.
        host.tap("xwc_tv_refresh");
        assertEquals(string(R.string.xwc_resume_refresh_success_hint), toast());

        android.app.Activity detail = host.top();
        tapTitleAction(TitleBarAction.ID_DELETE);
        // button1 cancels the delete here: the detail stays on top and the next ask still finds
        // the résumé.
        host.tap("button1");
        assertTrue("cancelled: still shown", host.top() == detail);
        ask("resource/resume", "{\"mobile\": \"13922220011\"}");

        tapTitleAction(TitleBarAction.ID_DELETE);
        host.tap("button2");
        assertEquals(string(R.string.xwc_resume_delete_success), toast());
        assertTrue("the detail closed", host.top() != detail);
        // fail() also raises AssertionError and is caught below. Its message lacks 没有简历, so the
        // check in the catch block still fails the test when the résumé remains.
        try {
            ask("resource/resume", "{\"mobile\": \"13922220011\"}");
            fail("the server still holds the résumé resource");
        } catch (AssertionError expected) {
            assertTrue(expected.getMessage().contains("没有简历"));
        }
    }
}
