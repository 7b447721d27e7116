/*
 * Checks that the recommend screens send the right parameters by looking at the answers they show.
 * searchMyResume walks from a position's detail to a search of my résumés by mobile number, and
 * leaves the results on screen. Each test then recommends the first result and reads the dialog,
 * the toast, or the marks that come back. The distance test first changes the service's point
 * through ask(), so that the sort has a known origin.
 */
package com.xw.customer.recommendation;

import com.xw.common.constant.PluginType;
import com.xw.customer.controller.InfoDialogController;
import com.xw.customer.controller.RecommendController;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The recommend screens' requests answered as they ask: the match list by distance
 * from the service's place, the résumé check asked of the position's service, my résumés marked
 * as recommended for the position they are recommended to.
 */
public class RecommendParametersTest extends RecommendationTestCase {

    /** A position's 推荐简历, its search for one of my résumés by mobile. */
    private void searchMyResume(int positionId, String mobile) {
        InfoDialogController.getInstance().gotoRecruitmentDetail(fragment(), positionId);
        host.settle();
        host.tap("tv_rec_r_rec");
        tapTitleAction(101);
        host.type("edt_search", mobile);
        // The search results stay on screen, so callers tap the first tv_recommend1 found.
        host.tap("tv_search_stub");
    }

    /** The find-shop service 501 wants a place in 海淀 (its requirement's point, as its edit form keeps it). */
    @Test
    public void matchByDistanceFromTheServicesPlace() throws Exception {
        started();
        // The point is updated before the list opens, so the distance sort has to use the new
        // coordinates rather than those stored earlier.
        ask("resource/update", "{\"id\": 16001, \"latitude\": 39.96, \"longitude\": 116.30}");
        RecommendController.getInstance().gotoRecommend(host.top(), PluginType.FindShop.getValue(), 501);
        host.settle();
        host.tap("xwc_btn_filter");
        host.tap("xwc_rb_by_distance");
        host.tap("xwc_confirm");
        // Only the first three titles are compared, and in order, so they must come nearest first
        // from the updated point.
        assertEquals(Arrays.asList("海淀区便利店转让", "西城区烘焙店转让", "朝阳区火锅店整体转让"), texts("tv_title").subList(0, 3));
    }

    /** 李大勇 was recommended elsewhere, never to 望京小馆's service: no question; then its other position asks. */
    @Test
    public void resumeCheckAsksOfThePositionsService() {
        started();
        searchMyResume(16201, "13922220002");
        host.tap("tv_recommend1");
        assertEquals("推荐成功", toast());

        host.back();
        // Two backs leave the first position's screens before the second position's detail is
        // opened on top.
        host.back();
        searchMyResume(16202, "13922220002");
        host.tap("tv_recommend1");
        // host.screen() is the failure message, so a failing run prints what appeared instead of
        // the question.
        assertTrue(host.screen(), dialogText().contains("确定添加该推荐吗？"));
    }

    @Test
    public void myResumesShowTheirRecommendationForThePosition() {
        started();
        searchMyResume(16201, "13922220001");
        host.tap("tv_recommend1");
        assertEquals("推荐成功", toast());
        // Searching again reloads the results, so the mark must come from the server's new answer.
        host.tap("tv_search_stub");
        // Exactly one result must carry the mark, which means the result just recommended is
        // marked and no other is.
        assertEquals(Arrays.asList("已推荐"), texts("tv_recommend2"));
    }
}
