/*
 * Opens the match list of a service through RecommendController.gotoRecommend and checks what each
 * row offers. A row can have a tv_recommend1 button, or a tv_recommend2 text saying it is
 * recommended or can't be recommended. The tests also cover the area filter, the search by mobile
 * or number, and the detail's btn_recommend, which asks to confirm a resource whose confirmation
 * is old. ResourceConfirmController.addConfirm marks resources as freshly confirmed before the
 * list is opened. A recommendation is proven by reopening the list, which reloads the list from
 * the server.
 */
package com.xw.customer.recommendation;

import android.view.View;
import android.widget.TextView;

import com.xw.common.constant.PluginType;
import com.xw.customer.controller.RecommendController;
import com.xw.customer.controller.ResourceConfirmController;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Recommending the system's resources that match a service, from the match list and
 * from a resource's detail.
 */
public class RecommendResourceTest extends RecommendationTestCase {

    /** A find-shop service is offered the shops of the user's city and recommends one. */
    @Test
    public void recommendsAMatchingShopToAFindShopService() {
        RecommendController.getInstance().gotoRecommend(started(), PluginType.FindShop.getValue(), 501);
        host.settle();
        // A shop recommended before has no button; its tv_recommend2 says so instead.
        assertEquals("已推荐", ((TextView) in(row("海淀区便利店转让"), "tv_recommend2")).getText().toString());
        // The match list only offers shops of the user's city, so a shop in another city must be
        // absent from the whole screen dump.
        assertFalse("another city's shop is not offered", host.screen().contains("浦东新区咖啡店转让"));

        click(in(row("朝阳区火锅店整体转让"), "tv_recommend1"));
        assertEquals("推荐成功", toast());
        // A successful recommendation removes the button from that row straight away.
        assertNull(in(row("朝阳区火锅店整体转让"), "tv_recommend1"));

        host.back();
        // Reopening builds a new list from the server's answer, so a missing button here means the
        // server kept the recommendation.
        RecommendController.getInstance().gotoRecommend(host.top(), PluginType.FindShop.getValue(), 501);
        host.settle();
        assertNull("the server keeps the recommendation", in(row("朝阳区火锅店整体转让"), "tv_recommend1"));
    }

    /** A transfer service is offered siting needs; one no longer valid cannot be recommended. */
    @Test
    public void invalidResourcesCannotBeRecommended() {
        RecommendController.getInstance().gotoRecommend(started(), PluginType.TransferShop.getValue(), 1);
        host.settle();
        View invalid = row("找西城区奶茶铺（已失效）");
        // An invalid need gets no recommend button at all, only the text below.
        assertNull(in(invalid, "tv_recommend1"));
        assertEquals("不可推荐", ((TextView) in(invalid, "tv_recommend2")).getText().toString());
        assertEquals("已推荐", ((TextView) in(row("找海淀区便利店铺面"), "tv_recommend2")).getText().toString());
        // A need that is still valid and not yet recommended must keep its button, which in()
        // finds only while it is visible.
        assertTrue(in(row("找朝阳区临街餐饮铺"), "tv_recommend1") != null);
    }

    /** The filter refuses an inverted area range, then filters by area. */
    @Test
    public void filterChecksTheAreaRangeAndFilters() {
        RecommendController.getInstance().gotoRecommend(started(), PluginType.FindShop.getValue(), 501);
        host.settle();
        host.tap("xwc_btn_filter");
        // The custom range shows the min and max fields that are typed into next.
        host.tap("tv_area_custom");
        host.type("et_area_min", "100");
        host.type("et_area_max", "50");
        host.tap("xwc_confirm");
        // With a min of 100 above a max of 50, confirming is refused with a toast and the filter
        // is not applied.
        assertEquals("最小面积不能大于最大面积", toast());

        // For the range 60 to 100, a shop of 45 ㎡ falls below 60 and must drop out, while the two
        // larger shops stay.
        host.type("et_area_min", "60");
        host.type("et_area_max", "100");
        host.tap("xwc_confirm");
        String screen = host.screen();
        assertTrue(screen.contains("朝阳区火锅店整体转让"));
        assertTrue(screen.contains("浦东新区咖啡店转让"));
        assertFalse("45㎡ is out of the range", screen.contains("海淀区便利店转让"));
    }

    /** A search by mobile finds one shop; its detail asks to confirm a stale resource first. */
    @Test
    public void searchesByMobileAndChecksAStaleResource() {
        RecommendController.getInstance().gotoRecommend(started(), PluginType.FindShop.getValue(), 501);
        host.settle();
        // The title bar's right action opens the search that edt_search and tv_search_stub belong
        // to.
        tapTitleRight();
        host.type("edt_search", "13911110004");
        host.tap("tv_search_stub");
        // The count must be exactly 1 before the title is read, so text() can only be reading that
        // single result.
        assertEquals(1, count("xwc_tv_title"));
        assertEquals("朝阳区火锅店整体转让", text("xwc_tv_title"));

        host.tap("xwc_tv_title");
        assertEquals("朝阳区火锅店整体转让", text("xwc_tv_my_resource_title"));
        host.tap("btn_recommend");
        // This resource was last confirmed long ago, so the recommend button asks for confirmation
        // first instead of sending.
        assertTrue("last confirmed long ago", dialogText().contains("确认该资源信息无误吗？"));
    }

    /** A search by a shop's number, then by a word that is no number, shows no shop for the word. */
    @Test
    public void aWordAfterANumberFindsNoShop() {
        RecommendController.getInstance().gotoRecommend(started(), PluginType.FindShop.getValue(), 501);
        host.settle();
        tapTitleRight();
        // A number searches by the shop's id, so 7104 finds the one shop with that id.
        host.type("edt_search", "7104");
        host.tap("tv_search_stub");
        assertEquals("朝阳区火锅店整体转让", text("xwc_tv_title"));

        host.type("edt_search", "火锅");
        host.tap("tv_search_stub");
        // A count of 0 shows that the word search replaced the earlier result rather than adding
        // to it.
        assertEquals(0, count("xwc_tv_title"));
    }

    /** A resource confirmed lately is recommended from its detail; a second time is refused. */
    @Test
    public void recommendsAConfirmedResourceOnce() {
        started();
        // Fresh confirmations for both shops are added before the list opens, so their details
        // recommend without asking first.
        ResourceConfirmController.getInstance().addConfirm(7104, "电话确认仍在转让");
        ResourceConfirmController.getInstance().addConfirm(7105, "电话确认仍在转让");
        host.settle();
        RecommendController.getInstance().gotoRecommend(host.top(), PluginType.FindShop.getValue(), 501);
        host.settle();
        clickRow(row("朝阳区火锅店整体转让"));
        host.tap("btn_recommend");
        assertEquals("推荐成功", toast());
        // After success the detail disables its button, so a second tap can't send another
        // request.
        assertFalse(host.find("btn_recommend").isEnabled());

        host.back();
        clickRow(row("海淀区便利店转让"));
        host.tap("btn_recommend");
        // This shop was already recommended, so the request is refused with a toast and the button
        // is disabled as well.
        assertEquals("已经推荐过了", toast());
        assertFalse(host.find("btn_recommend").isEnabled());
    }
}
