/*
 * Drives the handling of a recommendation through RecommendController. gotoModifyRemark opens the
 * handling screen for a resource and an opportunity. The title bar's right action submits it, and
 * the test reopens the screen to read back what the server stored. gotoRecommendDetail opens a
 * recommendation's detail, where it can be recalled. Every navigation is followed by host.settle()
 * before any view is read.
 */
package com.xw.customer.recommendation;

import com.xw.common.constant.PluginType;
import com.xw.customer.controller.RecommendController;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Handling a recommendation and managing one made on an opportunity.
 */
public class HandleRecommendationTest extends RecommendationTestCase {

    /** The saved handling is shown; a new recommendation needs a result, a deal a confirmation. */
    @Test
    public void recordsTheHandlingOfARecommendation() {
        // On a recommendation already handled, the screen opens with the saved result preselected
        // and the saved remark filled in.
        RecommendController.getInstance().gotoModifyRemark(started(), 7106, 501, 2, 1, PluginType.FindShop);
        host.settle();
        assertTrue(((android.widget.RadioButton) host.find("rb_contacted")).isChecked());
        assertEquals("客户有意向，约周末看店", text("tv_remark_content"));
        host.back();

        // Passing host.top() opens the next screen over the current one; submitting before a
        // result is chosen must be refused with a toast.
        RecommendController.getInstance().gotoModifyRemark(host.top(), 7104, 501, 0, 2, PluginType.FindShop);
        host.settle();
        assertEquals("暂无推荐记录", text("tv_no_history"));
        tapTitleRight();
        assertEquals("请选择推荐结果", toast());

        host.tap("rb_dealed");
        host.type("et_remark", "已签约");
        tapTitleRight();
        assertTrue(dialogText().contains("确认已成交?"));
        // The deal is sent only after the dialog's button2 is tapped, so the toast checked next
        // belongs to that request.
        host.tap("button2");
        assertEquals("推荐成功", toast());

        // Reopening with the same arguments proves the deal was stored on the server, not only
        // shown on screen.
        RecommendController.getInstance().gotoModifyRemark(host.top(), 7104, 501, 0, 2, PluginType.FindShop);
        host.settle();
        assertTrue("the server keeps the deal", ((android.widget.RadioButton) host.find("rb_dealed")).isChecked());
    }

    /** A recommendation on opportunity 1 is recalled and shows who recalled it. */
    @Test
    public void recallsARecommendation() {
        RecommendController.getInstance().gotoRecommendDetail(started(), PluginType.TransferShop.getValue(), true, 3);
        host.settle();
        assertEquals("找海淀区便利店铺面", text("tv_title"));
        // After a recall, the detail is expected to show the account that recalled it.
        host.tap("tv_recall");
        assertEquals("撤回成功", toast());
        assertEquals("王晓明", text("tv_recall_name"));
    }
}
