/*
 * Starts MainActivity and sends the requests that fill it: the main info, the home statistics and
 * the user's header. Each request reads the city or id of the user held by UserController.
 */
package com.xw.customer.controller;

import android.app.Activity;
import android.content.Intent;

import com.xw.customer.constants.ActionType;
import com.xw.customer.view.main.MainActivity;
import com.xw.customer.viewdata.main.MainInfoViewData;

/**
 * Opens the main screen and loads what it shows.
 */
public class LaunchController extends BaseController {

    private LaunchController() {
    }

    public static LaunchController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final LaunchController INSTANCE = new LaunchController();
    }

    /**
     * Opens the main screen.
     */
    public void gotoMainActivity(Activity activity) {
        // A plain Intent with no extras or flags; the calling activity is not finished here.
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    /**
     * Loads what the main screen shows (Main_Info, a MainInfoViewData): the ranking of the user's
     * city and the latest transfer and find-shop examples there, count of each.
     */
    public void requestMainInfo(int count) {
        // The city is read from the cached user info at call time, so the user info must already
        // be loaded when this is called.
        request("main/info", params("cityId", UserController.getInstance().getUserInfo().getCityId(), "count", count),
                ActionType.Main_Info, MainInfoViewData.class, null, null);
    }

    /**
     * Refreshes the main screen's figures: the home statistics of the user's city
     * (Work_GetHomeStatics, from StatisticsController).
     */
    public void refresh() {
        // Like requestMainInfo, the city is read from the user info cached at call time.
        StatisticsController.getInstance().requestHomeStatistics(UserController.getInstance().getUserInfo().getCityId());
    }

    /**
     * Refreshes the user's own info (User_GetUserInfo, from UserController): the menu's header.
     */
    public void refresh(int userId) {
        // A userId of 0 sends no request, so no user info is fetched for a missing id.
        if (userId != 0) {
            UserController.getInstance().requestUserInfo(userId);
        }
    }
}
