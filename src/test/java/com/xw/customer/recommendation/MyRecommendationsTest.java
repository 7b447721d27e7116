package com.xw.customer.recommendation;

import com.xw.customer.R;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.RecommendController;
import com.xw.customer.view.recommendation.MyRecommendDetailFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Recommending résumés for a job, my own recommendations, a recruitment
 * recommendation and the recommendations given for a resource.
 */
public class MyRecommendationsTest extends RecommendationTestCase {

    /**
     * Candidates for job 4; one is recommended; one recommended before to another job, of no
     * service of this one, is recommended without a question (the check asks of the job's service).
     */
    @Test
    public void recommendsCandidatesForAJob() {
        started();
        RecommendController.getInstance().recommendRecruitment(fragment(), 0, 4, RequestCodes.RECOMMEND_RECRUITMENT);
        host.settle();
        click(in(row("张小燕"), "tv_recommend1"));
        assertEquals("推荐成功", toast());
        assertNull(in(row("张小燕"), "tv_recommend1"));

        click(in(row("周小芳"), "tv_recommend1"));
        assertEquals("", dialogText());
        assertNull(in(row("周小芳"), "tv_recommend1"));
    }

    /** My recommendations; one opens; a recruitment one opens with candidate, job and the job's contact. */
    @Test
    public void listsMyRecommendationsAndOpensThem() {
        started();
        RecommendController.getInstance().open(fragment());
        host.settle();
        clickRow(row("找海淀区便利店铺面"));
        assertEquals("转店推荐编号：3", text("tv_my_re_de_number"));
        assertEquals("何女士", text("tv_res_name"));
        host.back();

        RecommendController.getInstance().showDetail(host.top(), 4);
        host.settle();
        assertEquals("李大勇", text("mTVName"));
        assertEquals("南京路便利店", text("tv_my_re_de_title"));
        host.tap("tv_my_re_cm");
        assertTrue(dialogText(), dialogText().contains("冯店长 13911119008"));
        host.back();
        host.tap("rl_my_re_de_rl");
        assertEquals("导购 3名", text("tv_rec_r_title"));
    }

    /** A remark typed on my recommendation is sent as typed and listed; its handling stays as it was. */
    @Test
    public void remarksOnMyRecommendation() throws Exception {
        started();
        RecommendController.getInstance().open(fragment());
        host.settle();
        clickRow(row("找海淀区便利店铺面"));
        host.tap("iv_recommend_add_remarks");
        host.type("edit", "约何女士周六看店");
        host.tap("button2");
        assertEquals(string(R.string.xwc_recommend_add_remark_success), toast());
        assertTrue(fragment() instanceof MyRecommendDetailFragment);
        assertEquals("约何女士周六看店", text("tv_remark_title"));
        assertEquals(3, ask("recommend/detail", "{\"id\": 3}").getInt("handleStatus"));
    }

    /** The recommendations given for a shop. */
    @Test
    public void listsTheRecommendationsOfAResource() {
        started();
        RecommendController.getInstance().gotoRecommend(fragment(), 7105, "孙女士", "海淀区便利店转让", 1);
        host.settle();
        assertEquals("海淀区便利店转让", text("tv_give_retitle"));
        assertTrue(host.find("xwc_mBTNRecommend").isShown());
    }
}
