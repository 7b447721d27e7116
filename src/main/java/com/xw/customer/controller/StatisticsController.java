/*
 * Sends counting requests to the server and loads the home screen's counts. The counting methods
 * name no action, so no listener receives their answers. sendDeviceMark and requestHomeStatistics
 * name Device_Mark and Work_GetHomeStatics, so their listeners do receive the outcome.
 */
package com.xw.customer.controller;

import com.xw.customer.constants.ActionType;
import com.xw.customer.protocolbean.Statistics.HomeStaticsInfoBean;
import com.xw.customer.viewdata.Statics.StaticsInfoViewData;

/**
 * Reports what the server counts (installs, shares, shop and reservation views) and loads the home
 * statistics.
 */
public class StatisticsController extends BaseController {

    private StatisticsController() {
    }

    public static StatisticsController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final StatisticsController INSTANCE = new StatisticsController();
    }

    /**
     * Reports the device once after install (Device_Mark).
     *
     * @param productType the app (2 = this one)
     * @param event       1 = download
     */
    public void sendDeviceMark(String machineCode, int productType, int event, int cityId) {
        // All four values are sent as given. The caller decides when this counts as the
        // once-after-install report.
        request("statistics/deviceMark", params("machineCode", machineCode, "productType", productType, "event", event, "cityId", cityId),
                ActionType.Device_Mark, null, null, null);
    }

    /**
     * Loads the counts of the home screen: transfers, sitings, recruitments and reservations of
     * the city (Work_GetHomeStatics, a StaticsInfoViewData).
     */
    public void requestHomeStatistics(int cityId) {
        // Unlike the counting calls, this one names an action and both the bean and view data
        // classes, because a screen waits for its result.
        request("statistics/home", params("cityId", cityId), ActionType.Work_GetHomeStatics,
                HomeStaticsInfoBean.class, StaticsInfoViewData.class, null);
    }

    /**
     * Counts a share of an object (nothing listens to the answer).
     *
     * @param objectType 1 = opportunity, 2 = requirement
     * @param objectId   the shared object's id
     * @param channel    where it was shared from (2 = this app)
     */
    public void recordShare(int objectType, int objectId, int channel) {
        // No action and no answer classes are named, so the caller never waits on this and its
        // outcome reaches no listener.
        request("statistics/share", params("objectType", objectType, "objectId", objectId, "channel", channel), null, null, null, null);
    }

    /**
     * Counts a view of a reservation shop (nothing listens to the answer).
     */
    public void addShopStatistics(int shopId, int channel) {
        request("statistics/shop", params("shopId", shopId, "channel", channel), null, null, null, null);
    }

    /**
     * Counts a reservation made at a shop (nothing listens to the answer).
     */
    public void addReserveStatistics(int shopId) {
        request("statistics/reserve", params("shopId", shopId), null, null, null, null);
    }
}
