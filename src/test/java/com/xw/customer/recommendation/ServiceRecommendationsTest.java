/*
 * Covers what a service received through RecommendController and ServiceController.
 * openRecommendList lists a service's recommendations. The service detail's tv_check_btn leads to
 * its pending audit, and openCheckRecommend reopens that audit. gotoCollectDetail shows a
 * collected resource. Each check reloads or recounts views after the action, so it reflects the
 * server's state.
 */
package com.xw.customer.recommendation;

import com.xw.common.constant.PluginType;
import com.xw.customer.controller.RecommendController;
import com.xw.customer.controller.ServiceController;
import com.xw.customer.view.recommendation.CustomerServiceOfRecommendPagerFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The recommendations a service received, their audit and a collected resource.
 */
public class ServiceRecommendationsTest extends RecommendationTestCase {

    /** The service's recommendations by status; one opens with its resource. */
    @Test
    public void listsTheServicesRecommendationsAndOpensOne() {
        RecommendController.getInstance().openRecommendList(started(), PluginType.FindShop.getValue(), 501);
        host.settle();
        // The screen dump includes every laid-out page, so the title is found whichever status tab
        // it sits under.
        assertTrue(host.screen().contains("海淀区便利店转让"));
        // The row's own click opens the detail of the recommended resource.
        click(row("浦东新区咖啡店转让"));
        assertEquals("浦东新区咖啡店转让", text("tv_res_title"));
    }

    /** A recruitment service's 查看推荐 opens with no tabs (they are a shop service's). */
    @Test
    public void aRecruitmentServiceOpensWithNoTabs() {
        RecommendController.getInstance().openRecommendList(started(), PluginType.Recruitment.getValue(), 9001);
        host.settle();
        assertTrue(currentFragment() instanceof CustomerServiceOfRecommendPagerFragment);
        // A recruitment service opens the same pager fragment, but without the status tab labels
        // that a shop service has.
        assertFalse(host.screen().contains("未处理"));
    }

    /** The service's 查看 opens its pending audit of one recommendation; adopting it empties the list. */
    @Test
    public void auditsAPendingRecommendation() {
        ServiceController.getInstance().gotoServiceDetails(started(), 501, false, PluginType.FindShop.getValue());
        host.settle();
        host.tap("tv_check_btn");
        // Exactly one recommendation is pending, so the tap that follows opens that one.
        assertEquals(1, count("tv_lobby_name"));
        host.tap("tv_lobby_name");
        host.tap("btn_check_recommend");
        assertEquals("处理成功", toast());
        // Once adopted, the audit button is no longer shown.
        assertEquals(0, count("btn_check_recommend"));

        host.back();
        host.back();
        // The audit is reopened from the controller after two backs, so an empty list means the
        // server no longer holds the recommendation as pending.
        RecommendController.getInstance().openCheckRecommend(host.top(), PluginType.FindShop.getValue(), 501);
        host.settle();
        assertEquals(0, count("tv_lobby_name"));
    }

    /** A collected shop's detail; a hidden number leaves no call button. */
    @Test
    public void showsACollectedResource() {
        started();
        RecommendController.getInstance().gotoCollectDetail(fragment(), 7104);
        host.settle();
        assertEquals("朝阳区火锅店整体转让", text("tv_res_title"));
        // A shop whose number is visible shows one call button.
        assertEquals(1, count("iv_phone"));

        host.back();
        RecommendController.getInstance().gotoCollectDetail(fragment(), 7107);
        host.settle();
        assertEquals("丰台区面馆转让（号码保密）", text("tv_res_title"));
        // A shop with a hidden number must show no iv_phone at all.
        assertFalse(count("iv_phone") > 0);
    }
}
