/*
 * Fills in and submits the request forms reached from a signed opportunity, then reads the newest
 * stored record back from the server. Forms take amounts in yuan, and the server stores cents, so
 * 800.5 is kept as 80050. Each form checks its required fields by toast before sending, and the
 * allocation form also rejects amounts above what is free.
 */
package com.xw.customer.audit;

import com.xw.common.widget.LeftLabelEditText;
import com.xw.customer.controller.AchievementController;
import com.xw.customer.controller.AlloctionController;
import com.xw.customer.controller.RefundController;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The requests made on a signed opportunity (opened from
 * its signing tab): a supplementary achievement, an allocation, a refund.
 */
public class RequestsTest extends AuditTestCase {

    /**
     * Sets the text on the custom field directly and settles, so the field's listeners, such as
     * the allocation limit check, run before the next step.
     */
    private void amount(String idName, String yuan) {
        ((LeftLabelEditText) host.find(idName)).setContentText(yuan);
        host.settle();
    }

    /** The newest record of the opportunity in a request list answer. */
    private JSONObject newest(String path, int opportunityId) throws Exception {
        JSONObject data = ask(path, "{\"opportunityId\": " + opportunityId + "}");
        // The request list answers keep their records under either list or objects, so both keys
        // are accepted.
        JSONArray list = data.has("list") ? data.getJSONArray("list") : data.getJSONArray("objects");
        // Index 0 is taken as the newest, which relies on the answer listing newest first; an
        // empty list throws JSONException.
        return list.getJSONObject(0);
    }

    /**
     * The form lists the opportunity's records; an amount is required; the record is
     * kept pending, then changed from its own row.
     */
    @Test
    public void recordsAndChangesASupplementaryAchievement() throws Exception {
        started();
        AchievementController.getInstance().gotoSupplyAchievement(fragment(), 13001);
        host.settle();
        assertEquals("王晓明(13800000001)", text("tv_name_phone"));
        assertEquals("5000元", text("tv_money"));
        assertEquals("待审核", text("tv_state"));

        host.type("et_remark", "定金补录");
        tapTitleRight();
        // Submitting with a remark but no amount is refused before anything is sent.
        assertEquals("请填写收款金额", toast());

        amount("xwc_supply_money", "800.5");
        tapTitleRight();
        assertEquals("申请补充业绩成功", toast());
        JSONObject added = newest("achievement/list", 13001);
        // 800.5 yuan × 100 = 80050 cents; the new record is pending, status 0.
        assertEquals(80050, added.getInt("amount"));
        assertEquals("定金补录", added.getString("remark"));
        assertEquals(0, added.getInt("status"));

        AchievementController.getInstance().gotoSupplyAchievement(fragment(), 13001);
        host.settle();
        assertEquals(2, texts("tv_money").size());
        // The update link taps the first row, here the new record, and its amount returns to the
        // field in yuan.
        host.tap("tv_update");
        assertEquals("800.5", ((LeftLabelEditText) host.find("xwc_supply_money")).getContent());
        amount("xwc_supply_money", "900");
        tapTitleRight();
        assertEquals(90000, newest("achievement/list", 13001).getInt("amount"));
        assertTrue(texts("tv_money").contains("900元"));
    }

    /** What is free limits the amount; the allocation goes to the user by default. */
    @Test
    public void appliesForAnAllocation() throws Exception {
        started();
        AlloctionController.getInstance().gotoAlloction(fragment(), 13001);
        host.settle();
        assertEquals("20000元", ((com.xw.common.widget.LeftLabelTextView) host.find("tv_achievement_order_total_money")).getContent());
        assertEquals("17000元", ((com.xw.common.widget.LeftLabelTextView) host.find("tv_achievement_order_use")).getContent());
        assertEquals("李娜(13800000002)", text("tv_name_phone"));

        // 17500 is over the 17000 shown as free, so it is refused, and the field is cleared rather
        // than capped.
        amount("tv_achievement_order_money", "17500");
        assertEquals("金额超出限制", toast());
        assertEquals("", ((LeftLabelEditText) host.find("tv_achievement_order_money")).getContent());

        amount("tv_achievement_order_money", "5000");
        host.type("et_remark", "共同带看");
        tapTitleRight();
        assertEquals("申请业务分单成功", toast());
        JSONObject added = newest("alloction/apply", 13001);
        assertEquals(500000, added.getInt("amount"));
        // No one is chosen, so the allocation goes to the logged-in user shown on the form.
        assertEquals(1001, added.getInt("userId"));
        assertEquals(0, added.getInt("status"));
    }

    /** A refund of the day chosen; the remark is required. */
    @Test
    public void appliesForARefund() throws Exception {
        started();
        RefundController.getInstance().gotoApplyRefund(fragment(), 13001);
        host.settle();
        assertEquals("19000元", ((com.xw.common.widget.LeftLabelTextView) host.find("tv_achievement_refund_use_money")).getContent());

        amount("tv_achievement_refund_money", "300");
        tapTitleRight();
        // The amount alone is not enough: the refund form also requires a remark.
        assertEquals("请填写备注", toast());

        host.type("et_remark", "少服务一个月");
        tapTitleRight();
        assertEquals("申请退款成功", toast());
        JSONObject added = newest("refund/apply", 13001);
        assertEquals(30000, added.getInt("amount"));
        assertEquals(0, added.getInt("chiefStatus"));
        // No day is picked, yet refundTime is set, so the form sends a default day.
        assertTrue(added.getLong("refundTime") > 0);
    }

    /** An amount in cents is sent as typed, not a cent less. */
    @Test
    public void centAmountsAreSentAsTyped() throws Exception {
        started();
        AlloctionController.getInstance().gotoAlloction(fragment(), 13001);
        host.settle();
        amount("tv_achievement_order_money", "1.15");
        host.type("et_remark", "共同带看");
        tapTitleRight();
        // In double arithmetic 1.15 × 100 is 114.99999999999999; a truncating conversion would
        // send 114, and the assertion needs exactly 115.
        assertEquals(115, newest("alloction/apply", 13001).getInt("amount"));

        RefundController.getInstance().gotoApplyRefund(fragment(), 13001);
        host.settle();
        amount("tv_achievement_refund_money", "0.29");
        host.type("et_remark", "少服务一天");
        tapTitleRight();
        // Likewise 0.29 × 100 is 28.999999999999996, which must still arrive as 29.
        assertEquals(29, newest("refund/apply", 13001).getInt("amount"));
    }
}
