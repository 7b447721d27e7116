package com.xw.customer.publish;

import com.xw.customer.controller.PublishController;
import com.xw.customer.view.publish.PublishTransferFragment;
import org.junit.Test;

public class ExploreScratch extends PublishTestCase {
    private Object f(String name) throws Exception {
        java.lang.reflect.Field fb = PublishTransferFragment.class.getDeclaredField(name);
        fb.setAccessible(true);
        return fb.get(fragment());
    }
    @Test
    public void explore() throws Exception {
        com.xw.customer.controller.LoginController.getInstance().requestLogin("13800000002", PASSWORD);
        host.settle();
        host.start();
        host.settle();
        PublishController.getInstance().showPublish(host.top());
        host.settle();
        PublishController.getInstance().gotoPublishTransfer(fragment(), null, null, 8005);
        host.settle();
        com.xw.customer.viewdata.opportunity.OpportunitySummaryInfoViewData s = (com.xw.customer.viewdata.opportunity.OpportunitySummaryInfoViewData) f("summaryData");
        System.out.println("DBG perms=" + com.xw.customer.controller.UserController.getInstance().getUserInfo().getPermissions().keySet() + " hasCharge=" + f("hasCharge") + " status=" + s.getStatus() + " sales=" + s.getSalesId() + " fin=" + s.getFinanceTime() + " assist=" + f("canUpdateAssistCore") + " owner=" + f("isOwnerCompany") + " oppId=" + f("opportunityId"));
    }
}
