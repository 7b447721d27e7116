package com.xw.customer.recommendation;

import android.app.Activity;

import com.xw.common.constant.PluginType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.RecommendController;
import com.xw.customer.controller.ResourceController;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * JRM3, JRM4, JRM5: recommending opportunities to an opportunity, from the platform match, the
 * opportunity lists and an opportunity's detail.
 */
public class PlatformMatchTest extends RecommendationTestCase {

    /** JRM3: the latest and reference siting needs for transfer opportunity 1; one is recommended. */
    @Test
    public void platformMatchRecommendsALatestResource() {
        started();
        ResourceController.getInstance().gotoMatch(fragment(), PluginType.TransferShop.getValue(), 1);
        host.settle();
        assertEquals("找西城区奶茶铺（已失效）", text("tv_title", 0));
        assertEquals("找朝阳区临街餐饮铺", text("tv_title", 1));
        int before = count("iv_recommend");

        host.tap("iv_recommend", 1);
        assertEquals(before - 1, count("iv_recommend"));
        assertTrue(RecommendController.getInstance().isRecommended(7101, 1));

        host.tap("iv_view_more", 1);
        assertTrue(dialogText().contains("\"联系\""));
        assertFalse("no second recommendation", dialogText().contains("\"推荐\""));
    }

    /** JRM4: recommending a siting opportunity to transfer opportunity 1 is reported back. */
    @Test
    public void recommendsAListedOpportunityAndReportsIt() {
        started();
        RecommendController.getInstance().startRecommend(fragment(), 1, RequestCodes.REQUEST_RECOMMEND);
        host.settle();
        int before = count("iv_recommend");
        assertTrue(before > 0);
        host.tap("iv_recommend");
        assertEquals(before - 1, count("iv_recommend"));

        Activity list = host.top();
        list.onBackPressed();
        assertTrue(shadowOf(list).getResultIntent().getBooleanExtra("has_recommended", false));
    }

    /** JRM5: a shop's detail recommends it to the original (find-shop) opportunity. */
    @Test
    public void recommendsFromTheOpportunityDetail() {
        RecommendController.getInstance().gotoResourceDetail(started(), 7104, 2);
        host.settle();
        assertEquals("朝阳区火锅店整体转让", text("tv_title"));
        assertFalse(RecommendController.getInstance().isRecommended(7104, 2));
        host.tap("tv_recommend");
        assertTrue(RecommendController.getInstance().isRecommended(7104, 2));
    }
}
