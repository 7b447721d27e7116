/*
 * Lists requirements of the account's city through InfoDialogController: recruitments, reservation
 * shops, transfers to recommend, a keyword search with its history, and the requirements matched
 * to one resource. Screens stack, so each test goes back with host.back() before opening the next
 * list from the fragment then on top. Where the expected list depends on server data, it is read
 * with ask and compared with the screen rather than written out.
 */
package com.xw.customer.requirement;

import android.os.Bundle;

import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.customer.controller.InfoDialogController;
import com.xw.customer.view.requirement.RecruitmentDetailFragment;
import com.xw.customer.view.requirement.RequirementSearchCommonManagerFragment;
import com.xw.customer.view.requirement.RequirementSearchHistoryFragment;
import com.xw.customer.view.requirement.TransfershopDetailFragment;
import com.xw.customer.view.requirement.search.MatchFindShopListFragment;
import com.xw.customer.view.requirement.search.MatchTransferShopListFragment;
import com.xw.customer.view.requirement.search.RecruitmentListFragment;
import com.xw.customer.view.requirement.search.ReservationListFragment;
import com.xw.customer.view.requirement.search.TransferShopListFragment;

import org.json.JSONArray;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The requirements of a kind in my city, their search by
 * keyword with its history, and the requirements matched to my resource.
 */
public class RequirementListsTest extends RequirementTestCase {

    /** The main screen's recruitments and reservation shops of 北京. */
    @Test
    public void recruitmentsAndShopsOfMyCityAreListed() throws Exception {
        started();
        // An empty bundle and the recruitment request code open the unfiltered recruitment list.
        InfoDialogController.getInstance().showRecruitment(fragment(), new Bundle(), ExtraKeys.REQUEST_CODE_RECRUITMENT);
        host.settle();
        assertTrue(fragment() instanceof RecruitmentListFragment);
        // Titles and shop names pair up by position; 望京小馆 appears twice because it has two
        // positions.
        assertEquals(Arrays.asList("厨师 1名", "服务员 4名", "厨师 2名", "服务员 5名"), texts("tv_rec_r_title"));
        assertEquals(Arrays.asList("望京小馆", "望京小馆", "西贝莜面中关村店", "海底捞望京店"), texts("tv_shop_name"));
        // Index 1 is 服务员 4名, which the detail must show.
        host.tap("tv_rec_r_title", 1);
        assertTrue(fragment() instanceof RecruitmentDetailFragment);
        assertEquals("服务员 4名", text("tv_rec_r_title"));

        // Two backs are needed: one from the detail and one from the list.
        host.back();
        host.back();
        InfoDialogController.getInstance().showReservation(fragment(), new Bundle(), ExtraKeys.REQUEST_CODE_RESERVATION);
        host.settle();
        assertTrue(fragment() instanceof ReservationListFragment);
        // containsAll is used instead of equals, because the order of the shops is not asserted.
        assertTrue(texts("tv_reservation_name").containsAll(Arrays.asList("望京烤鸭坊", "中关村咖啡馆")));
        assertEquals(Arrays.asList("满200减20", "烤鸭特价138"),
                Arrays.asList(text("tv_reservation_reducel_label"), text("tv_reservation_special_label")));

        // the transfers of 北京 to recommend to a customer, two a row
        host.back();
        // Requirement 8001 and customer 赵先生 are passed with -1 as given, and the transfer kind
        // opens the transfer list.
        InfoDialogController.getInstance().startRecommend(fragment(), PluginType.TransferShop.getValue(), 8001, "赵先生", -1);
        host.settle();
        assertTrue(fragment() instanceof TransferShopListFragment);
        // The expected titles come from the server's search for transfers of city 110100, not from
        // fixed text.
        JSONArray transfers = ask("requirement/search", "{\"pluginId\": \"xw:transfer\", \"cityId\": 110100}").getJSONArray("list");
        // Only the first two are compared, the first row of two.
        assertEquals(Arrays.asList(transfers.getJSONObject(0).getString("title"), transfers.getJSONObject(1).getString("title")),
                texts("tv_transfershop_name").subList(0, 2));
        // A 浦东新区 transfer must not be returned for 110100.
        assertFalse(transfers.toString().contains("浦东新区咖啡店转让"));
    }

    /**
     * A keyword typed in the search of the recruitments lists what fits it, and is
     * kept first in the history; clearing the text comes back to the history.
     */
    @Test
    public void recruitmentsAreSearchedAndTheKeywordKept() {
        started();
        InfoDialogController.getInstance().showRecruitment(fragment(), new Bundle(), ExtraKeys.REQUEST_CODE_RECRUITMENT);
        host.settle();
        // Title action 1001 opens the search on this list.
        postTitleAction(1001);
        assertTrue(fragment() instanceof RequirementSearchCommonManagerFragment);
        host.type("edt_search", "西贝");
        // tv_search_stub runs the search for the typed keyword.
        host.tap("tv_search_stub");
        assertEquals(Arrays.asList("厨师 2名"), texts("tv_rec_r_title"));

        // Clearing the text brings the history back in place of the results.
        host.type("edt_search", "");
        assertEquals("西贝", texts("tv_search_history").get(0));
        // The static searchHistory is checked as well as the view, so the keyword is kept first in
        // memory too.
        assertEquals("西贝", RequirementSearchHistoryFragment.searchHistory.get(0));
    }

    /**
     * My find-shop resource gets the transfers in its districts and area range; my
     * transfer resource gets the find-shops that want it.
     */
    @Test
    public void requirementsMatchedToMyResourceAreListed() {
        started();
        // 8001 朝阳区找火锅店铺: 朝阳/海淀, 60-120㎡
        InfoDialogController.getInstance().showRecommendDialog(fragment(), PluginType.FindShop.getValue(), 8001, "赵先生", 110100);
        host.settle();
        assertTrue(fragment() instanceof MatchTransferShopListFragment);
        assertTrue(texts("tv_transfershop_name").containsAll(Arrays.asList("朝阳区中餐馆转让", "朝阳区火锅店整体转让")));
        // This transfer is left out although its district is one of 8001's, so the match is not by
        // district alone.
        assertFalse(texts("tv_transfershop_name").contains("海淀区便利店转让"));
        // The tap goes by the title's index, since the order of the matched list is not asserted.
        host.tap("tv_transfershop_name", texts("tv_transfershop_name").indexOf("朝阳区中餐馆转让"));
        assertTrue(fragment() instanceof TransfershopDetailFragment);
        assertEquals("朝阳区中餐馆转让", text("tv_tr_de_title"));

        host.back();
        host.back();
        // 8003 朝阳区中餐馆转让: 朝阳, 80㎡
        InfoDialogController.getInstance().showRecommendDialog(fragment(), PluginType.TransferShop.getValue(), 8003, "孙先生", 110100);
        host.settle();
        assertTrue(fragment() instanceof MatchFindShopListFragment);
        assertTrue(texts("tv_findshop_title").contains("朝阳区找火锅店铺"));
        // A find-shop that wants 海淀区 must not match a transfer in 朝阳.
        assertFalse(texts("tv_findshop_title").contains("海淀区找咖啡店铺"));
    }
}
