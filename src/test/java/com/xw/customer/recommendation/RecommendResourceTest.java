package com.xw.customer.recommendation;

import com.xw.common.constant.PluginType;
import com.xw.customer.controller.RecommendController;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * JRM1, JRM2: recommending the system's resources that match a service, from the match list and
 * from a resource's detail.
 */
public class RecommendResourceTest extends RecommendationTestCase {

    /** JRM1: a find-shop service is offered the shops of the user's city and recommends one. */
    @Test
    public void recommendsAMatchingShopToAFindShopService() {
        RecommendController.getInstance().gotoRecommend(started(), PluginType.FindShop.getValue(), 501);
        host.settle();
        assertEquals("朝阳区火锅店整体转让", text("tv_title", 0));
        assertEquals("海淀区便利店转让", text("tv_title", 1));
        assertEquals("已推荐", text("tv_recommend2"));
        assertEquals(1, count("tv_recommend1"));

        host.tap("tv_recommend1");
        assertEquals("推荐成功", toast());
        assertEquals(0, count("tv_recommend1"));

        host.back();
        RecommendController.getInstance().gotoRecommend(host.top(), PluginType.FindShop.getValue(), 501);
        host.settle();
        assertEquals("the server keeps the recommendation", 0, count("tv_recommend1"));
    }

    /** JRM1: a transfer service is offered siting needs; one no longer valid cannot be recommended. */
    @Test
    public void invalidResourcesCannotBeRecommended() {
        RecommendController.getInstance().gotoRecommend(started(), PluginType.TransferShop.getValue(), 1);
        host.settle();
        assertEquals("找西城区奶茶铺（已失效）", text("tv_title", 0));
        assertEquals("不可推荐", text("tv_recommend2", 0));
        assertEquals("已推荐", text("tv_recommend2", 1));
        assertEquals(1, count("tv_recommend1"));
    }

    /** JRM1: the filter refuses an inverted area range, then filters by area. */
    @Test
    public void filterChecksTheAreaRangeAndFilters() {
        RecommendController.getInstance().gotoRecommend(started(), PluginType.FindShop.getValue(), 501);
        host.settle();
        host.tap("xwc_btn_filter");
        host.tap("tv_area_custom");
        host.type("et_area_min", "100");
        host.type("et_area_max", "50");
        host.tap("xwc_confirm");
        assertEquals("最小面积不能大于最大面积", toast());

        host.type("et_area_min", "60");
        host.type("et_area_max", "100");
        host.tap("xwc_confirm");
        assertEquals(2, count("tv_title"));
        assertEquals("朝阳区火锅店整体转让", text("tv_title", 0));
        assertEquals("浦东新区咖啡店转让", text("tv_title", 1));
    }

    /** JRM1, JRM2: a search by mobile finds one shop; its detail recommends it. */
    @Test
    public void searchesByMobileAndRecommendsFromTheDetail() {
        RecommendController.getInstance().gotoRecommend(started(), PluginType.FindShop.getValue(), 501);
        host.settle();
        tapTitleRight();
        host.type("edt_search", "13911110004");
        host.tap("tv_search_stub");
        assertEquals("朝阳区火锅店整体转让", text("xwc_tv_title"));

        host.tap("xwc_tv_title");
        assertEquals("朝阳区火锅店整体转让", text("xwc_tv_my_resource_title"));
        host.tap("btn_recommend");
        assertEquals("推荐成功", toast());
        assertFalse(host.find("btn_recommend").isEnabled());
    }

    /** JRM2: recommending again is refused by the server and keeps the button off. */
    @Test
    public void aSecondRecommendationIsRefused() {
        RecommendController.getInstance().gotoRecommend(started(), PluginType.FindShop.getValue(), 501);
        host.settle();
        host.tap("tv_title", 1);
        host.tap("btn_recommend");
        assertEquals("已经推荐过了", toast());
        assertTrue(!host.find("btn_recommend").isEnabled());
    }
}
