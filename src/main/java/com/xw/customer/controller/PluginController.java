/*
 * Forwards a plugin's recommendation to RecommendController, which opens its detail; this class
 * keeps no state of its own.
 */
package com.xw.customer.controller;

import android.content.Context;

/**
 * Opens a plugin's page for a recommendation.
 */
public class PluginController extends BaseController {

    private PluginController() {
    }

    public static PluginController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final PluginController INSTANCE = new PluginController();
    }

    /**
     * Opens a recommendation of a plugin (entrance 1 normal, 2 as a middleman).
     */
    public void openPlugin(Context context, String pluginId, int recommendId, int entrance, int showResourceDetails) {
        // All five values pass through unchanged, so entrance and showResourceDetails mean what
        // gotoRecommendationDetail takes them to mean.
        RecommendController.getInstance().gotoRecommendationDetail(context, pluginId, recommendId, entrance,
                showResourceDetails);
    }
}
