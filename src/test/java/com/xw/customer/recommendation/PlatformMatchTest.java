/*
 * Recommends one opportunity to another from three entry points and checks the recommended state
 * afterwards. The entry points are the platform match, the recommend list started for a result,
 * and a resource's detail. The state is checked in three places: in the row, in the list's result
 * intent, and in RecommendController.isRecommended. Each test starts the app, opens the screen
 * with settle(), and acts on rows that are found by their title.
 */
package com.xw.customer.recommendation;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.xw.common.constant.PluginType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.RecommendController;
import com.xw.customer.controller.ResourceController;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recommending opportunities to an opportunity, from the platform match, the
 * opportunity lists and an opportunity's detail.
 */
public class PlatformMatchTest extends RecommendationTestCase {

    /** The latest siting needs for transfer opportunity 1; one is recommended, then not offered again. */
    @Test
    public void platformMatchRecommendsALatestResource() {
        started();
        ResourceController.getInstance().gotoMatch(fragment(), PluginType.TransferShop.getValue(), 1);
        host.settle();
        // This opportunity has not been recommended yet, so its row still carries the iv_recommend
        // button.
        View resource = row("找朝阳区临街餐饮铺");
        // A need that was already recommended is still listed; it is only the recommend action
        // that goes away.
        assertTrue(host.screen().contains("找海淀区便利店铺面"));

        click(in(resource, "iv_recommend"));
        // The row is looked up again after the click, because the list may rebuild its row views,
        // which would leave the earlier reference stale.
        resource = row("找朝阳区临街餐饮铺");
        assertNull(in(resource, "iv_recommend"));
        assertEquals("已推荐", ((TextView) in(resource, "tv_recommendstatus")).getText().toString());

        click(in(resource, "iv_view_more"));
        // Each option is matched together with its quotation marks, so the word appearing anywhere
        // else in the dialog does not count.
        assertTrue(dialogText().contains("\"联系\""));
        assertFalse("no second recommendation", dialogText().contains("\"推荐\""));
    }

    /** Recommending a siting opportunity to transfer opportunity 3 is reported back. */
    @Test
    public void recommendsAListedOpportunityAndReportsIt() {
        started();
        RecommendController.getInstance().startRecommend(fragment(), 3, RequestCodes.REQUEST_RECOMMEND);
        host.settle();
        click(in(row("找朝阳区临街餐饮铺"), "iv_recommend"));
        assertNull(in(row("找朝阳区临街餐饮铺"), "iv_recommend"));

        Activity list = host.top();
        // onBackPressed is called on the list activity itself so that it sets its result. shadowOf
        // then reads the result intent that Robolectric recorded, and the extra defaults to false
        // if it is absent.
        list.onBackPressed();
        assertTrue(shadowOf(list).getResultIntent().getBooleanExtra("has_recommended", false));
    }

    /** A shop's detail recommends it to the original (find-shop) opportunity. */
    @Test
    public void recommendsFromTheOpportunityDetail() {
        RecommendController.getInstance().gotoResourceDetail(started(), 7104, 2);
        host.settle();
        assertEquals("朝阳区火锅店整体转让", text("tv_title"));
        // The controller's own isRecommended is queried before and after the tap, so the test
        // checks the state the controller keeps, not only what the view shows.
        assertFalse(RecommendController.getInstance().isRecommended(7104, 2));
        host.tap("tv_recommend");
        assertTrue(RecommendController.getInstance().isRecommended(7104, 2));
    }
}
