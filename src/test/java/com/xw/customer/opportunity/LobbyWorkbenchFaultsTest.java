/*
 * Works on workbenches reached through lobby rows, and on the lobby's sort. The sort test sets
 * location properties before the app starts and then locates again. The After step clears the
 * properties and locates once more, so later tests get the default location; the order
 * setProperty, started, locate is what makes the set location take effect.
 */
package com.xw.customer.opportunity;

import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.customer.view.dynamic.CustomerDetailFragment;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The workbench opened from the 找店 / 转店 lobbies: taking an assist there refreshes it (the lobby
 * below, not in its assist list, leaves the answer alone); its member button shows the customer;
 * the lobby's search sorts as it names its orders.
 */
public class LobbyWorkbenchFaultsTest extends OpportunityTestCase {

    @After
    public void forgetLocation() {
        System.clearProperty("xw.location.lat");
        System.clearProperty("xw.location.lng");
        System.clearProperty("xw.location.city");
        // Clearing the properties does not change the location already taken; locating again puts
        // the default one back for the next test.
        locate();
    }

    /** The device locates itself again (with the settings' location, or the default one after). */
    private void locate() {
        // startLocation reads the location anew; settle lets its result arrive before any screen
        // uses it.
        ServiceLocator.getInstance().getLocationManager().startLocation();
        host.settle();
    }

    /** 王晓明 takes 李娜's assist request on 8006 from its workbench: he may then give it up. */
    @Test
    public void takingAnAssistFromALobbyWorkbench() {
        started();
        host.tap("rl_siting");
        host.tap("朝阳区找便利店铺");
        // The take button on the lobby workbench; its toast confirms the take, and the title menu
        // then offers 放弃协助.
        host.tap("xwc_tv_get_opportunity");
        assertEquals("领取协助业务成功", toast());
        assertNotNull("放弃协助 is offered", titleButton("放弃协助"));
    }

    /** The member button of 8002's workbench shows its customer and what she published. */
    @Test
    public void theMemberButtonShowsTheCustomer() {
        started();
        host.tap("rl_siting");
        host.tap("海淀区找咖啡店铺");
        // The member button is found by its title-bar action id rather than by a text.
        tapTitleAction(TitleBarAction.ID_USER);
        assertOn(CustomerDetailFragment.class);
        assertEquals("钱女士", text("tv_name"));
        assertEquals("海淀区找咖啡店铺", text("tv_title"));
    }

    /** Transfers 距离最近 from Beijing's centre: the located shops nearest first; find-shops 最新发布: newest first. */
    @Test
    public void theSearchSortsAsItSays() {
        // The centre of Beijing and its city, read when the device next locates.
        System.setProperty("xw.location.lat", "39.9042");
        System.setProperty("xw.location.lng", "116.4074");
        System.setProperty("xw.location.city", "北京市");
        started();
        // Locating after started makes the app take the properties before the transfer lobby sorts
        // by distance.
        locate();
        host.tap("rl_transfer");
        host.tap("xw_titlebar_more");
        host.tap("tv_sort");
        host.tap("距离最近");
        host.tap("xwc_confirm");
        // Only the first three rows are compared, in distance order from the set point; the rows
        // after them are not checked.
        assertEquals(Arrays.asList("西城区烘焙店转让", "朝阳区火锅店整体转让", "海淀区便利店转让"), texts("tv_title").subList(0, 3));
        // Back leaves the transfer list so the siting row can be tapped.
        host.back();

        host.tap("rl_siting");
        host.tap("xw_titlebar_more");
        host.tap("tv_sort");
        host.tap("最新发布");
        host.tap("xwc_confirm");
        // Only the first row is checked under 最新发布.
        assertEquals("东城区找面馆铺位", texts("tv_title").get(0));
    }
}
