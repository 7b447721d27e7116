/*
 * Checks the values the recommend screens display and what their filters and counts return. It
 * covers the rows of the list opened from an opportunity's xwc_btn_recommend, the opportunity's 推荐
 * tab, the kind and status filters of my recommendations, and a résumé's recommendation count.
 * Rows are found by title with row(), and a list's item click is done with clickRow where the
 * list, not the row, opens the detail.
 */
package com.xw.customer.recommendation;

import android.widget.RadioButton;
import android.widget.TextView;

import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.RecommendController;
import com.xw.customer.view.recommendation.HandleRecommendationFragment;
import com.xw.customer.view.recommendation.RecruitmentRecommendationDetailsFragment;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The values, filters and counts of recommending (推荐找店's rows, an opportunity's 推荐 tab,
 * 我的推荐's filters, a résumé's count).
 */
public class RecommendFaultsTest extends RecommendationTestCase {

    /** 推荐找店 of a transfer shows each need's area and rent. */
    @Test
    public void needsToRecommendShowTheirAreaAndRent() {
        OpportunityController.getInstance().openDetail(started(), 7104, 1);
        host.settle();
        host.tap("xwc_btn_recommend");
        // Area and rent are joined into one text with a space between them, so the whole string
        // must match exactly.
        assertEquals("50-120㎡ 10000-20000元/月", ((TextView) in(row("找朝阳区临街餐饮铺"), "tv_area_rent")).getText().toString());
    }

    /** A need recommended there is listed in the transfer's 推荐 tab and handled from it. */
    @Test
    public void aRecommendationIsHandledFromTheOpportunitysTab() {
        OpportunityController.getInstance().openDetail(started(), 7104, 1);
        host.settle();
        host.tap("xwc_btn_recommend");
        click(in(row("找朝阳区临街餐饮铺"), "iv_recommend"));
        // Going back returns to the opportunity detail, whose 推荐 tab now lists the need just
        // recommended; row() searches only the top activity.
        host.back();
        click(in(row("找朝阳区临街餐饮铺"), "xwc_tv_status"));
        // Tapping the row's status opens the handling screen for that recommendation, not a detail
        // of the need.
        assertTrue(currentFragment() instanceof HandleRecommendationFragment);
        host.tap("rb_contacted");
        host.tap("rb_interested");
        tapTitleRight();
        assertEquals("备注成功", toast());

        click(in(row("找朝阳区临街餐饮铺"), "xwc_tv_status"));
        // Reopening from the same row must load the stored handling, so rb_interested has to come
        // back checked from the server.
        assertTrue("the handling is read back", ((RadioButton) host.find("rb_interested")).isChecked());
    }

    /** 我的推荐 lists my recruitment recommendations, which open as such. */
    @Test
    public void myRecommendationsAreFilteredByKind() {
        started();
        RecommendController.getInstance().open(fragment());
        host.settle();
        // With no index, the first filter tab is tapped, which is the kind filter; the status test
        // passes index 1 to reach the second tab.
        host.tap("xw_filter_tab");
        tapText("tv_tag", "招聘");
        clickRow(row("南京路便利店招导购"));
        // A recruitment row must open the recruitment detail fragment, not the general detail.
        assertTrue(currentFragment() instanceof RecruitmentRecommendationDetailsFragment);
    }

    /** 我的推荐's status filter keeps the rows labelled with the status chosen. */
    @Test
    public void myRecommendationsAreFilteredByStatus() {
        started();
        RecommendController.getInstance().open(fragment());
        host.settle();
        host.tap("xw_filter_tab", 1);
        tapText("tv_tag", "待处理");
        // The expected list holds exactly one entry, so a second pending row, or a row with any
        // other state, would fail the check.
        assertEquals(Arrays.asList("待处理"), texts("tv_my_re_state"));
    }

    /** A résumé recommended for a job counts the recommendation. */
    @Test
    public void aRecommendedResumeCountsIt() {
        started();
        RecommendController.getInstance().recommendRecruitment(fragment(), 0, 4, RequestCodes.RECOMMEND_RECRUITMENT);
        host.settle();
        click(in(row("张小燕"), "tv_recommend1"));
        assertEquals("推荐成功", toast());
        // click performs the row's own click rather than the list's item click, and that opens the
        // résumé showing its count.
        click(row("张小燕"));
        // A single recommendation made just before must read exactly "1".
        assertEquals("1", text("xwc_tv_recommend_times"));
    }

    /** A recommendation made to a find-shop service shows whom it went to. */
    @Test
    public void aRecommendationToAServiceShowsItsTitle() {
        started();
        RecommendController.getInstance().open(fragment());
        host.settle();
        host.tap("xw_filter_tab");
        tapText("tv_tag", "找店");
        clickRow(row("海淀区便利店转让"));
        // The detail title is that of the service the shop went to, not the shop's own title.
        assertEquals("东城区找咖啡店铺", text("tv_my_re_de_title"));
    }
}
