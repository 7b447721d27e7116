/*
 * Opens recruitment screens by id through InfoDialogController, or directly with open where no
 * controller path reaches the screen. It checks the texts that come from the server's data. A
 * position's screen lists only the other positions of its shop, while the shop's screen lists all
 * of them.
 */
package com.xw.customer.requirement;

import android.os.Bundle;

import com.xw.customer.controller.InfoDialogController;
import com.xw.customer.view.requirement.RecruitmentDeliverDetailFragment;
import com.xw.customer.view.requirement.RecruitmentDetailFragment;
import com.xw.customer.view.requirement.RecruitmentShopDetailFragment;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A recruitment position with the other positions
 * of its shop, the recruiting shop, and a delivered recruitment.
 */
public class RecruitmentTest extends RequirementTestCase {

    /** A position, its shop's other position, the shop. */
    @Test
    public void positionAndItsShopAreShown() {
        started();
        InfoDialogController.getInstance().gotoRecruitmentDetail(fragment(), 16201);
        host.settle();
        assertTrue(fragment() instanceof RecruitmentDetailFragment);
        assertEquals("服务员 4名", text("tv_rec_r_title"));
        assertEquals("望京小馆", text("tv_recruitment_shop_name"));
        assertEquals("十年老店，员工包吃住", text("tv_shop_introduction_content"));
        // Only 厨师 1名 is listed, because the position shown, 服务员 4名, is not among its shop's other
        // positions.
        assertEquals(Arrays.asList("厨师 1名"), texts("tv_remark_title"));

        // Tapping the other position reopens the same screen for that position.
        host.tap("tv_remark_title");
        assertEquals("厨师 1名", text("tv_rec_r_title"));

        // The shop screen opened with these three ids must list both positions in order.
        InfoDialogController.getInstance().gotoShopRecommend(fragment(), 16202, 16401, 16301);
        host.settle();
        assertTrue(fragment() instanceof RecruitmentShopDetailFragment);
        assertEquals("望京小馆", text("tv_recr_shop_title"));
        assertEquals("周店长", text("tv_contact_name"));
        assertEquals(Arrays.asList("服务员 4名", "厨师 1名"), texts("tv_remark_title"));
    }

    /** Nothing opens the delivered recruitment; opened as its controller would, with the position's id. */
    @Test
    public void deliveredRecruitmentIsShown() {
        started();
        Bundle bundle = new Bundle();
        // The screen gets 16202 under ID, and its title is expected to start with 厨师.
        bundle.putInt("ID", 16202);
        open(RecruitmentDeliverDetailFragment.class, bundle);
        assertTrue(fragment() instanceof RecruitmentDeliverDetailFragment);
        assertTrue(text("mTVPositionTitle").startsWith("厨师"));
    }
}
