/*
 * Requests the newest headlines through a single instance. requestHeadLines always asks for page 1
 * with pageSize set to count, so a larger count returns more headlines rather than a later page.
 * The answer is read as HeadLinesViewData under HeadLines_GetList.
 */
package com.xw.customer.controller;

import com.xw.customer.constants.ActionType;
import com.xw.customer.viewdata.headlines.HeadLinesViewData;

/**
 * The headlines the main screen scrolls through.
 */
public class HeadLinesController extends BaseController {

    private HeadLinesController() {
    }

    public static HeadLinesController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final HeadLinesController INSTANCE = new HeadLinesController();
    }

    /**
     * Loads the newest headlines, count of them (HeadLines_GetList, a HeadLinesViewData).
     */
    public void requestHeadLines(int count) {
        request("headlines/list", params("pageIndex", 1, "pageSize", count), ActionType.HeadLines_GetList,
                HeadLinesViewData.class, null, null);
    }
}
