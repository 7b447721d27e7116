/*
 * Fetches the main screen's leaderboards through one shared instance. Each board is a separate
 * top/rank request, tagged with its city and board type in a Bundle that travels with the request.
 */
package com.xw.customer.controller;

import android.os.Bundle;

import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.viewdata.top.RankListData;

/**
 * The leaderboards of the main screen.
 */
public class RankController extends BaseController {

    private RankController() {
    }

    /**
     * Returns the one instance, which the holder class builds the first time this is called.
     */
    public static RankController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final RankController INSTANCE = new RankController();
    }

    /**
     * Loads a leaderboard (Top_GetRank, a RankListData); the Bundle carries "city_id" and
     * BundleKeys.TYPE so that each board takes its own answer.
     *
     * @param cityId the city, 0 = nationwide
     * @param type   1 deals, 2 commission, 3 transfers
     * @param count  how many places
     */
    public void requestRank(int cityId, int type, int count) {
        Bundle bundle = new Bundle();
        bundle.putInt("city_id", cityId);
        bundle.putInt(BundleKeys.TYPE, type);
        // count goes only to the server, not into the bundle. Two requests with the same city and
        // type but different counts therefore carry identical bundles.
        request("top/rank", params("cityId", cityId, "type", type, "count", count), ActionType.Top_GetRank,
                RankListData.class, null, bundle);
    }
}
