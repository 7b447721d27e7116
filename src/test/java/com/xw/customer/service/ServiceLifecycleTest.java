/*
 * Opens each request screen for the signed service straight through ServiceController2 from my
 * services. Each screen is filled as a user would fill it, and the toast is checked. Where the
 * effect matters, the server's delayInfo or a repeated call is checked too. The pause and close
 * screens return to my services when they finish.
 */
package com.xw.customer.service;

import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.xw.common.util.DateUtils;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.customer.R;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.ServiceController2;
import com.xw.customer.view.myservice.MyServiceManageFragment;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Calendar;

import kankan.wheel.widget.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The requests on a signed service that the signing tab opens
 * (its buttons call ServiceController2 with the service's id).
 */
public class ServiceLifecycleTest extends ServiceTestCase {

    /** Confirm stays off while the trimmed remark is empty; the application is sent. */
    @Test
    public void appliesToPauseAService() {
        Fragment from = startedInMyServices();
        ServiceController2.getInstance().gotoApplyPause(from, SIGNED_SERVICE, RequestCodes.REQUEST_APPLY_PAUSE);
        host.settle();
        // Three spaces trim to nothing: the count reads 0 and confirm stays disabled, so
        // whitespace alone can't be sent.
        host.type("xt_service_pause_remark", "   ");
        assertFalse(titleBar().getRightButton().isEnabled());
        assertEquals("0", text("tv_remark_count"));

        host.type("xt_service_pause_remark", "客户出国一个月");
        // The count follows the remark's length: seven characters here.
        assertEquals("7", text("tv_remark_count"));
        tapTitleRight();
        assertEquals(string(R.string.xwc_service_pause_toast), toast());
        assertTrue("back on my services", fragment() instanceof MyServiceManageFragment);
    }

    /** The end date and earlier requests show; days and remark are required; sent. */
    @Test
    public void appliesToDelayAService() throws Exception {
        Fragment from = startedInMyServices();
        // Postpone is opened with the extra arguments 2 and 0, passed as they stand.
        ServiceController2.getInstance().gotoApplyPostpone(from, SIGNED_SERVICE, 2, 0);
        host.settle();
        LeftLabelTextView endDate = (LeftLabelTextView) host.find("tv_end_date");
        // The shown end date is the service's stored end formatted by DateUtils; the earlier
        // request for 15 days, approved, is listed too.
        assertEquals(DateUtils.formatDate(1726736000000L), endDate.getContent());
        assertEquals("延期 15天", text("tv_delay_days"));
        assertEquals("审核通过", text("tv_status"));

        tapTitleRight();
        // Days are checked before the remark, so with neither filled the days message shows.
        assertEquals("请填写延期天数", toast());
        ((LeftLabelEditText) host.find("et_delay_days")).getContentEditText().setText("10");
        host.settle();
        // Entering 10 moves the shown end by 10 × 86,400,000 ms, ten whole days, before anything
        // is sent.
        assertEquals(DateUtils.formatDate(1726736000000L + 10 * 86400000L), endDate.getContent());
        tapTitleRight();
        // With days given, the remark is now the missing field.
        assertEquals("请填写备注", toast());

        host.type("xt_service_remark", "客户装修延期");
        tapTitleRight();
        assertEquals("申请延期服务成功", toast());
        // The server now holds two delay items, with the new 10-day one first.
        JSONObject info = call("service/delayInfo", new JSONObject().put("serviceId", SIGNED_SERVICE)).getJSONObject("data");
        assertEquals(2, info.getJSONArray("delayItemBeans").length());
        assertEquals(10, info.getJSONArray("delayItemBeans").getJSONObject(0).getInt("days"));
    }

    /** A reason must be picked; confirmed, the service closes (a second close is refused). */
    @Test
    public void closesAServiceForAReason() throws Exception {
        Fragment from = startedInMyServices();
        ServiceController2.getInstance().gotoCloseService(from, SIGNED_SERVICE, RequestCodes.REQUEST_CLOSE_SERVICE);
        host.settle();
        // Confirming with no reason picked is refused.
        host.tap("tv_confirm");
        assertEquals("请选择关闭原因", toast());

        RadioGroup reasons = (RadioGroup) host.find("rg_reason");
        // Picking the second reason and confirming opens a confirmation dialog, and its button2
        // confirms.
        reasons.getChildAt(1).performClick();
        host.tap("tv_confirm");
        assertTrue(host.dialog() != null);
        host.tap("button2");
        assertEquals(string(R.string.xwc_service_close_toast), toast());
        assertTrue("back on my services", fragment() instanceof MyServiceManageFragment);

        // Closing the same service again directly on the server is refused, which shows the first
        // close was stored.
        JSONObject again = call("service/close", new JSONObject().put("serviceId", SIGNED_SERVICE).put("reasonId", 1));
        assertEquals("服务已关闭", again.getString("message"));
    }

    /** A day is picked; cancelling the confirmation sends nothing; confirmed, it is the new end. */
    @Test
    public void putsAServiceBackOnline() throws Exception {
        Fragment from = startedInMyServices();
        ServiceController2.getInstance().gotoReonline(from, SIGNED_SERVICE, RequestCodes.REQUEST_REONLINE);
        host.settle();
        LeftLabelTextView endDate = (LeftLabelTextView) host.find("llt_end_date");
        Calendar in30 = Calendar.getInstance();
        in30.add(Calendar.DATE, 30);
        // The field starts 30 days from today, computed here the same way through Calendar.
        assertEquals(DateUtils.formatDate(in30.getTimeInMillis()), endDate.getContent());

        host.tap("llt_end_date");
        ((WheelView) host.find("xw_dlg_wheel_1")).setCurrentItem(1);
        host.tap("button2");
        String picked = endDate.getContent();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(String.valueOf(tomorrow.get(Calendar.YEAR) + 1), picked.substring(0, 4));

        tapTitleRight();
        // Cancelling the confirmation with button1 leaves the server's end date at its stored
        // value.
        host.tap("button1");
        JSONObject before = call("service/delayInfo", new JSONObject().put("serviceId", SIGNED_SERVICE)).getJSONObject("data");
        assertEquals(1726736000000L, before.getJSONObject("serviceInfoBean").getLong("endAt"));

        tapTitleRight();
        // Confirming sends the picked date; the server's new end, formatted the same way, must
        // equal what the field showed.
        host.tap("button2");
        assertEquals(string(R.string.xwc_service_reopen_toast), toast());
        JSONObject after = call("service/delayInfo", new JSONObject().put("serviceId", SIGNED_SERVICE)).getJSONObject("data");
        assertEquals(picked, DateUtils.formatDate(after.getJSONObject("serviceInfoBean").getLong("endAt")));
    }
}
