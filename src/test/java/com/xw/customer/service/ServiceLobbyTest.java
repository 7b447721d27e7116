/*
 * Opens the service lobby through ServiceController.openPlugin with a plugin type. It checks the
 * list, the industry filter, keyword search with its history, and taking a service.
 * openRecruitmentLobby is the shared start for the recruitment lobby; the shop-finding test opens
 * the All type instead. Whether a take was stored is checked by repeating the take call directly.
 */
package com.xw.customer.service;

import com.xw.common.constant.PluginType;
import com.xw.customer.R;
import com.xw.customer.controller.ServiceController;
import com.xw.customer.view.myservice.MyserviceDetailsFragment;
import com.xw.customer.view.myservice.RecruitmentServiceDetailsFragment;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The service lobby the lobby entrance opens (openPlugin), its
 * search, and taking a service from it.
 */
public class ServiceLobbyTest extends ServiceTestCase {

    private void openRecruitmentLobby() {
        started();
        // The lobby is opened on the top activity once the start has settled.
        ServiceController.getInstance().openPlugin(host.top(), PluginType.Recruitment.getValue());
        host.settle();
    }

    /**
     * The city's recruitment services waiting to be taken (none somebody serves),
     * newest first; filtered by industry.
     */
    @Test
    public void browsesTheLobbyByIndustry() {
        openRecruitmentLobby();
        assertEquals(Arrays.asList("海底捞望京店招聘服务员"), texts("tv_title"));
        // The customer's phone shows in parentheses.
        assertEquals("(13911119001)", text("tv_phone"));

        // The filter tab at index 1 is used; after a category and then a subcategory are picked,
        // the one service remains.
        host.tap("xw_filter_tab", 1);
        tapText("tv_tag", "餐饮美食");
        tapText("tv_tag", "火锅");
        assertEquals(Arrays.asList("海底捞望京店招聘服务员"), texts("tv_title"));
    }

    /** A keyword finds its services and is kept in the history; an empty one is not kept. */
    @Test
    public void searchesTheLobbyByKeyword() {
        openRecruitmentLobby();
        tapTitleRight();
        host.type("edt_search", "海底捞");
        host.tap("tv_search_stub");
        assertEquals(Arrays.asList("海底捞望京店招聘服务员"), texts("tv_title"));
        host.back();
        // After a search, going back shows the keyword kept in the history.
        assertEquals(Arrays.asList("海底捞"), texts("tv_search_history"));

        // An empty keyword still searches and leaves the list unchanged, but the history gains no
        // blank entry.
        host.type("edt_search", "");
        host.tap("tv_search_stub");
        assertEquals(Arrays.asList("海底捞望京店招聘服务员"), texts("tv_title"));
        host.back();
        assertEquals(Arrays.asList("海底捞"), texts("tv_search_history"));
    }

    /** A free service is taken and opens as mine; it can't be taken again. */
    @Test
    public void takesAServiceFromTheLobby() throws Exception {
        openRecruitmentLobby();
        tapText("tv_title", "海底捞望京店招聘服务员");
        assertEquals(string(R.string.xwc_my_service_take), text("btn_my_service_de_mark_case"));
        host.tap("btn_my_service_de_mark_case");
        assertEquals(string(R.string.xwc_my_service_take_success), toast());
        assertTrue("opens as my service", fragment() instanceof RecruitmentServiceDetailsFragment);
        // Now that the service is mine, its details offer abandoning.
        assertTrue(titleButton(string(R.string.xwc_my_service_abort_apply)) != null);

        // Taking service 9001 again directly on the server is refused, so the first take was
        // stored.
        JSONObject again = call("service/take", new JSONObject().put("serviceId", 9001));
        assertEquals("该服务已被领取", again.getString("message"));
    }

    /** A shop-finding lobby service opens in the service details and is taken there. */
    @Test
    public void takesAShopFindingService() {
        started();
        // The All type lobby lists the shop-finding service.
        ServiceController.getInstance().openPlugin(host.top(), PluginType.All.getValue());
        host.settle();
        tapText("tv_title", "海淀区找咖啡店铺服务");
        assertEquals("海淀区找咖啡店铺服务", text("tv_my_service_de_title"));
        host.tap("btn_my_service_de_mark_case");
        assertEquals(string(R.string.xwc_my_service_take_success), toast());
        // Once taken, a shop-finding service opens in the general service details, not the
        // recruitment ones, and shows its contact with phone.
        assertTrue("opens as my service", fragment() instanceof MyserviceDetailsFragment);
        assertEquals("海淀区找咖啡店铺服务", text("tv_my_service_de_title"));
        assertEquals("周女士(13911119005)", text("tv_my_service_de_nameandphone"));
    }
}
