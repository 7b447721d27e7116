/*
 * Drives each search box the way a user would and checks that it finds a record by the kind of
 * value its hint asks for. Each test starts the app, opens the screen either from the home screen
 * or through a controller, enters a query and compares the titles in the result rows with the
 * expected ones. Results are compared as ordered lists, so an extra, missing or reordered row
 * fails the test. Some screens confirm a filter with xwc_confirm instead of the search stub, so
 * those tests type and tap directly rather than using the private helper.
 */
package com.xw.customer.requirement;

import android.os.Bundle;

import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.customer.controller.AllocationAuditController;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.controller.ExampleController;
import com.xw.customer.controller.InfoDialogController;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

/**
 * Each search finds a record by what its box asks for (a phone, a number, a name).
 */
public class SearchByWhatTheBoxAsksTest extends RequirementTestCase {

    /**
     * Shared by the screens whose search runs from tv_search_stub. The filter screens below
     * confirm with xwc_confirm instead, so they do not call it.
     */
    private void search(String text) {
        host.type("edt_search", text);
        host.tap("tv_search_stub");
    }

    /** 招聘 → search ("输入手机号或职位搜索"): a position by its telephone and by its name. */
    @Test
    public void recruitmentByPhoneAndPosition() {
        started();
        host.tap("rl_recruitment");
        tapTitleRight();
        // The same box takes a phone number here and a position name next. The position search has
        // to return both 服务员 rows, in the asserted order.
        search("13911119003");
        assertEquals(Collections.singletonList("厨师 2名"), texts("tv_rec_r_title"));
        search("服务员");
        assertEquals(Arrays.asList("服务员 4名", "服务员 5名"), texts("tv_rec_r_title"));
    }

    /** The transfers to recommend, searched ("输入手机号或编号搜索") by a mobile and by a number. */
    @Test
    public void transferRequirementByPhoneAndNumber() {
        started();
        // The opening arguments are passed as they stand. The test relies only on the screen this
        // call opens having a search reachable through title action 1001.
        InfoDialogController.getInstance().startRecommend(fragment(), PluginType.TransferShop.getValue(), 8001, "赵先生", -1);
        host.settle();
        postTitleAction(1001);
        search("13911118003");
        assertEquals(Collections.singletonList("朝阳区中餐馆转让"), texts("tv_transfershop_name"));
        // A bare number must also match exactly one transfer, in the same box that just matched a
        // mobile.
        search("7104");
        assertEquals(Collections.singletonList("朝阳区火锅店整体转让"), texts("tv_transfershop_name"));
    }

    /** 预约 → search ("输入店名或手机号搜索"): a shop by its telephone. */
    @Test
    public void reservationShopByPhone() {
        started();
        InfoDialogController.getInstance().showReservation(fragment(), new Bundle(), ExtraKeys.REQUEST_CODE_RESERVATION);
        host.settle();
        postTitleAction(1001);
        search("64716101");
        assertEquals(Collections.singletonList("望京烤鸭坊"), texts("tv_reservation_name"));
    }

    /** The business lobby's search ("输入手机号或编号搜索") by a mobile and by a number. */
    @Test
    public void businessLobbyByPhoneAndNumber() {
        started();
        BusinessController.getInstance().gotoSearch(fragment(), ExtraKeys.REQUEST_CODE_SEARCH);
        host.settle();
        search("13922229107");
        assertEquals(Collections.singletonList("丰台区超市转让"), texts("tv_ser_op_name"));
        search("7101");
        assertEquals(Collections.singletonList("找朝阳区临街餐饮铺"), texts("tv_ser_op_name"));
    }

    /** The find-shop list's filter ("输入手机号或编号搜索找店"): an opportunity by its number. */
    @Test
    public void findShopOpportunityByNumber() {
        started();
        openFindShopFilter();
        host.type("edt_search", "7101");
        host.tap("xwc_confirm");
        assertEquals(Collections.singletonList("找朝阳区临街餐饮铺"), texts("tv_title"));
    }

    /** The examples' filter ("输入手机号或编号搜索转店"): a case by its customer's mobile and its number. */
    @Test
    public void exampleByPhoneAndNumber() {
        started();
        ExampleController.getInstance().showExamples(host.top(), PluginType.TransferShop.getValue(), 110100);
        host.settle();
        // Each pass opens the filter again with postTitleAction(1001) before typing. Both the
        // customer's mobile and the case number must then yield the same single case.
        for (String text : new String[] {"13911118005", "8005"}) {
            postTitleAction(1001);
            host.type("edt_search", text);
            host.tap("xwc_confirm");
            assertEquals(Collections.singletonList("朝阳区便利店20天转出"), texts("tv_example_title"));
        }
    }

    /** An audit's search ("请输入标题、联系人或手机号"): an allocation by its opportunity's mobile. */
    @Test
    public void auditByTheOpportunityMobile() {
        // The activity returned by started() is passed directly as the place the audit list opens
        // from.
        AllocationAuditController.getInstance().startAllocationAudit(started());
        host.settle();
        tapTitleRight();
        search("13911113001");
        // A one-element Arrays.asList compares the same as the singletonList checks above.
        assertEquals(Arrays.asList("西城区烤鸭店转让"), texts("xwc_tv_title"));
    }
}
