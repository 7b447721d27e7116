/*
 * Walks the dynamics of served opportunity 8005 from the detail's headlines. It covers the pager
 * of invitation, contact and message lists, a conversation opened from a message row, and the
 * detail of the person at the other end. openDynamicsOf8005 and openConversationWithZhao are the
 * shared route the tests take. tapTab clicks the pager strip's children, and textsIn limits a read
 * to one page's view.
 */
package com.xw.customer.remark;

import android.view.ViewGroup;
import android.widget.TextView;

import com.xw.customer.controller.OpportunityController;
import com.xw.customer.view.dynamic.CustomerDetailFragment;
import com.xw.customer.view.dynamic.InteractiveServiceDynamicInvitationListFragment;
import com.xw.customer.view.dynamic.InteractiveServiceDynamicManageFragment;
import com.xw.customer.view.dynamic.InteractiveServiceDynamicMessageListFragment;
import com.xw.customer.view.dynamic.ServiceDynamicDetailFragment;
import com.xw.customer.view.opportunity.NewOpportunityInfoSitingFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The dynamics of served transfer opportunity 8005 (吴先生):
 * merchants' invitations, contacts and messages, a conversation, the merchant and what he published.
 */
public class DynamicsTest extends RemarkTestCase {

    /** Opens the dynamics from the servicing tab's headlines. */
    private void openDynamicsOf8005() {
        OpportunityController.getInstance().openDetail(started(), 8005, 2);
        host.settle();
        // The headline must be present before the dynamics open; the texts found are printed if
        // the check fails.
        assertTrue(texts("tv_text").toString(), texts("tv_text").contains("赵先生给您留言：转让费能再谈吗？"));
        host.tap("ll_service_dynamic");
        assertTrue(host.screen(), fragment() instanceof InteractiveServiceDynamicManageFragment);
    }

    private void tapTab(int index) {
        ((ViewGroup) host.find("pagerStrip")).getChildAt(index).performClick();
        host.settle();
    }


    /** Opens the conversation with 赵先生 (his message). */
    private void openConversationWithZhao() {
        openDynamicsOf8005();
        tapTab(2);
        // indexOf gives the position of the name among all mTVName texts, and that position picks
        // the row to tap.
        host.tap("mTVName", texts("mTVName").indexOf("赵先生"));
        assertTrue(host.screen(), fragment() instanceof ServiceDynamicDetailFragment);
    }

    /** The tabs in order; invitations and messages, newest first. */
    @Test
    public void listsDynamicsByKind() {
        openDynamicsOf8005();
        ViewGroup strip = (ViewGroup) host.find("pagerStrip");
        List<String> tabs = new ArrayList<String>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            tabs.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("邀请", "联系", "留言"), tabs);
        // Each read is scoped to one page's view, so rows of the neighbouring pages, which share
        // the same ids, are not counted.
        assertEquals(Arrays.asList("张商户"), textsIn(page(InteractiveServiceDynamicInvitationListFragment.class).getView(), "mTVName"));

        tapTab(2);
        // Names and contents are compared in order, so the message lists must be sorted newest
        // first.
        assertEquals(Arrays.asList("赵先生", "张商户"), textsIn(page(InteractiveServiceDynamicMessageListFragment.class).getView(), "mTVName"));
        assertEquals(Arrays.asList("转让费能再谈吗？", "店铺还在转让吗？"), textsIn(page(InteractiveServiceDynamicMessageListFragment.class).getView(), "tv_content"));
    }

    /** The conversation oldest first; a message doesn't navigate, the requirement shown opens. */
    @Test
    public void readsAConversationAndOpensTheRequirementShown() {
        openConversationWithZhao();
        // A conversation reads oldest first: the message, then the requirement card shown in it.
        assertEquals(Arrays.asList("转让费能再谈吗？", "我的选址需求"), texts("tv_content"));
        assertEquals("朝阳区找火锅店铺", text("tv_title"));

        host.tap("ll_content", 0);
        // Tapping the plain message leaves the conversation open.
        assertTrue(fragment() instanceof ServiceDynamicDetailFragment);
        host.tap("ll_content", 1);
        assertTrue(host.screen(), fragment() instanceof NewOpportunityInfoSitingFragment);
    }

    /** The merchant's number (maskable) and the find-shop he published; no transfer. */
    @Test
    public void showsTheMerchantAndWhatHePublished() {
        openConversationWithZhao();
        tapTitleRight();
        // The title bar's right action opens the merchant's detail.
        assertTrue(host.screen(), fragment() instanceof CustomerDetailFragment);
        assertEquals("13911118001", text("tv_phone"));
        assertEquals("朝阳区找火锅店铺", text("tv_title"));
        // Looked up only to require the placeholder for an empty transfer list: this merchant
        // published no transfer.
        host.find("tv_publish_transfer_null");

        host.tap("cb_show_phone");
        // Masking keeps the first three and last four digits and replaces the four in between with
        // asterisks.
        assertEquals("139****8001", text("tv_phone"));
    }

    /** A member's conversation: my entries are mine (我); the member's detail is looked up by his id. */
    @Test
    public void aMembersConversationAndDetail() {
        openDynamicsOf8005();
        tapTab(2);
        // The row after the one with that name is the member's conversation that this test opens.
        host.tap("mTVName", texts("mTVName").indexOf("赵先生") + 1);
        // Entries written by the logged-in account are labelled 我, and the member's entries keep
        // his name.
        assertTrue(texts("tv_name").toString(), texts("tv_name").containsAll(Arrays.asList("张商户", "我")));
        assertTrue(texts("tv_content").contains("想到您的店铺实体考察\n周三下午"));

        tapTitleRight();
        assertEquals("张商户", text("tv_name"));
        host.find("iv_member");
    }
}
