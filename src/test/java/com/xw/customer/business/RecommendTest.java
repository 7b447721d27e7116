/*
 * Opens recommendation lists through the business controller. For a transfer business, the list
 * includes a find-shop requirement and leaves out a transfer one, and tapping match without the
 * service asks to open it first. A second list shows one service's recruitment requirements.
 */
package com.xw.customer.business;

import com.xw.customer.controller.BusinessController;
import com.xw.customer.view.business.RecommendationListofOperationsFragment;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/**
 * The requirements recommended for my business (find-shop needs of its city for a
 * transfer shop), matching needs a service first; the recruitment requirements of a service.
 */
public class RecommendTest extends BusinessTestCase {

    @Test
    public void requirementsForMyTransferBusiness() {
        started();
        BusinessController.getInstance().openRecommend(fragment(), "xw:transfer", 9108, 0, 0, -1, 9503);
        host.settle();
        String screen = host.screen();
        assertTrue(screen, screen.contains("东城区找茶饮店铺"));
        // The screen holds a find-shop title and not a transfer title, so only find-shop needs are
        // listed for this transfer business.
        assertTrue(screen, !screen.contains("西城区烘焙店转让"));

        host.tap("xwc_mLOBBYMatch");
        // Match stops at a prompt to open the service.
        assertTrue(host.screen(), host.screen().contains("您还未开通该服务，是否立即开通？"));
    }

    @Test
    public void recruitmentRequirementsOfAService() {
        started();
        BusinessController.getInstance().gotoRecruitmentRecommend(fragment(), 5);
        host.settle();
        assertTrue(fragment() instanceof RecommendationListofOperationsFragment);
        assertTrue(host.screen(), host.screen().contains("招聘咖啡店服务员"));
    }
}
