package com.xw.customer.opportunity;

import android.view.View;

import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.view.opportunity.PreSaleTabFragment;
import com.xw.customer.viewdata.business.AssistTakeResultViewData;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The pre-sale tab of the workbench reads the opportunity's state as the app's OpportunityStatus
 * (1 待接单, 2 in business) and lists the opportunity's own remarks, not its service's.
 */
public class PreSaleStateTest extends OpportunityTestCase {

    private View preSale(int opportunityId) {
        OpportunityController.getInstance().openDetail(fragment(), opportunityId, 1);
        host.settle();
        return page(PreSaleTabFragment.class).getView();
    }

    /** My business shows who took it and offers 申请延期; an unclaimed one waits with 领取 and 添加备注. */
    @Test
    public void theStatusIsTheOpportunitys() {
        started();
        View mine = preSale(8002);
        assertTrue(textsIn(mine, "xwc_tv_get_info").toString(), textsIn(mine, "xwc_tv_get_info").get(0).endsWith(" 王晓明领取"));
        assertEquals(Collections.singletonList("申请延期"), textsIn(mine, "xwc_tv_get_opportunity"));
        host.back();

        View unclaimed = preSale(8001);
        assertEquals(Collections.singletonList("待接单"), textsIn(unclaimed, "xwc_tv_current_status"));
        assertEquals(Collections.singletonList("领取"), textsIn(unclaimed, "xwc_tv_get_opportunity"));
        assertEquals(Collections.singletonList("添加备注"), textsIn(unclaimed, "xwc_tv_add_remark"));
    }

    /**
     * A take-assist reply that reports failure with a code other than 5 (the stand-in server
     * answers none such, so it is handed to the tab as the controller would) is not shown as taken.
     */
    @Test
    public void aFailedAssistTakeIsNotShownAsTaken() {
        started();
        preSale(8006);
        AssistTakeResultViewData failed = new AssistTakeResultViewData();
        failed.code = 1;
        ((PreSaleTabFragment) page(PreSaleTabFragment.class)).updateViewWithSuccessData(null, ActionType.Business_Assist_Take, failed, null);
        host.settle();
        assertNotEquals("领取协助业务成功", toast());
    }

    /** The service's records and work remarks of 8005 are not the pre-sale tab's. */
    @Test
    public void listsOnlyTheOpportunitysOwnRemarks() {
        started();
        assertEquals(Arrays.asList("已拍摄店铺照片", "客户希望月底前完成转让"), textsIn(preSale(8005), "tv_remark_content"));
    }
}
