/*
 * Starts the app in different ways and checks the main screen's content and navigation. The cases
 * are a second start with a fresh AppHost after a form log in, the headlines and examples after
 * started(), a recreate as on turning, the city picker from the title's left button, and the side
 * menu.
 */
package com.xw.customer.user;

import com.xw.common.activity.BaseActivity;
import com.xw.customer.AppHost;
import com.xw.customer.controller.UserController;
import com.xw.customer.view.city.CitySelectFragment;
import com.xw.customer.view.main.MainActivity;
import com.xw.customer.view.setting.SettingFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start with a stored account, the main screen (headlines, examples, rankings), the city
 * picker and the side menu.
 */
public class MainScreenTest extends UserTestCase {

    @Test
    public void aStoredAccountLogsInAutomaticallyAtTheNextStart() {
        start();
        host.type("edit_account", MOBILE);
        host.type("edit_pwd", PASSWORD);
        host.tap("tv_login");
        // Closes the first host and builds a new one to start again. The stored account must then
        // log in without the form.
        host.close();
        host = new AppHost();
        start();
        assertTrue(host.top() instanceof MainActivity);
        assertTrue(UserController.getInstance().getUserInfo().isLogin());
    }

    @Test
    public void mainScreenShowsHeadlinesExamplesAndTheCitysRanking() {
        started();
        assertTrue(host.top() instanceof MainActivity);
        assertTrue(texts("tv_text").contains("北京分公司本月签约突破十单"));
        assertTrue(texts("tv_example_title").contains("朝阳区火锅店15天成功转让"));
        assertTrue(texts("tv_example_title").contains("为烘焙店找到西城临街旺铺"));
        // Only this city's examples appear; on failure the message prints the example list.
        assertTrue(texts("tv_example_title").toString(), !texts("tv_example_title").contains("浦东便利店成功转让"));
        // the city's deals ranking: 王晓明 5, 李娜 2
        assertEquals("王晓明", text("tv_top1_name"));
        assertEquals("5", text("tv_top1_count"));
        assertEquals("李娜", text("tv_top2_name"));
    }

    /** Turning the phone makes the main screen anew: its fragment comes back into its container. */
    @Test
    public void theMainScreenKeepsItsContentWhenTurned() {
        // started() returns the activity, recreated here as turning the phone would; settle lets
        // the new instance finish before anything is read.
        started().recreate();
        host.settle();
        assertTrue(texts("tv_text").contains("北京分公司本月签约突破十单"));
        menu();
        assertEquals("王晓明", text("tv_name"));
    }

    @Test
    public void pickingAnotherCityMovesTheUserThere() {
        started();
        // tapTitle(false) taps the title bar's left button, which shows the current city.
        tapTitle(false);
        assertTrue(fragment() instanceof CitySelectFragment);
        tapText("xw_city_name", "上海市");
        assertTrue(host.top() instanceof MainActivity);
        // The user info now holds the chosen city's id, and the left button shows its name.
        assertEquals(310100, UserController.getInstance().getUserInfo().getCityId());
        assertEquals("上海市", ((BaseActivity) host.top()).getTitleBar().getLeftButton().getText().toString());
    }

    @Test
    public void sideMenuShowsTheUserAndOpensTheSettings() {
        started();
        menu();
        assertEquals("王晓明", text("tv_name"));
        host.tap("iv_setting");
        assertTrue(fragment() instanceof SettingFragment);
    }
}
