/*
 * Central handler for the right title button on team screens; it hands navigation to
 * TeamController.
 */
package com.xw.common.util;

import android.app.Activity;

import com.xw.customer.controller.TeamController;

/**
 * The right title button of a team's screens: the teams' questions and answers.
 */
public class TitleActionHelper {

    private TitleActionHelper() {
    }

    /**
     * Handles the right title button of the team of that creator.
     */
    public static void handleAction(Activity activity, int creatorId) {
        // The creatorId is not consulted, so every team's button opens the same answers screen.
        TeamController.getInstance().gotoTeamAnswer(activity);
    }
}
