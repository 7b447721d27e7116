/*
 * Opens service 9003's details through openMyService. It then checks the follow-up records (read,
 * add, narrow to mine, delete) and the remarks (read, length cap, add, jump to records). Lists are
 * compared in display order, newest first, so each added entry appears at the top.
 */
package com.xw.customer.service;

import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.xw.common.constant.PluginType;
import com.xw.customer.R;
import com.xw.customer.controller.ServiceController;
import com.xw.customer.view.myservice.ServiceHistoryFragment;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A service's follow-up records and work remarks, opened from my service's
 * details (西贝莜面中关村店, 9003).
 */
public class RecordsAndRemarksTest extends ServiceTestCase {

    private void openMyService() {
        Fragment from = startedInMyServices();
        // The same call and arguments as MyServicesTest's abandon test, so these are the details
        // of my recruitment service.
        ServiceController.getInstance().gotoServiceDetails(from.getActivity(), 9003, false, PluginType.Recruitment.getValue());
        host.settle();
    }

    /** Read newest first, an empty one refused by the server, add one, delete mine picked. */
    @Test
    public void readsAddsAndDeletesRecords() {
        openMyService();
        host.tap("rl_service_history");
        assertEquals(Arrays.asList("已电话沟通，约下周一面试", "希望厨师尽快到岗"), texts("tv_content"));

        // The title bar's left button opens the add dialog; submitting it empty with button2 is
        // refused with a toast, and nothing is added.
        titleBar().getLeftButton().performClick();
        host.settle();
        host.tap("button2");
        assertEquals("请填写服务记录", toast());
        titleBar().getLeftButton().performClick();
        host.settle();
        // The second attempt has text, and the new record heads the list.
        host.type("edit", "客户确认周一上午面试");
        host.tap("button2");
        assertEquals(Arrays.asList("客户确认周一上午面试", "已电话沟通，约下周一面试", "希望厨师尽快到岗"), texts("tv_content"));

        // The first right-title tap narrows the list to my records; the second, with nothing
        // selected, asks for a selection instead of deleting.
        tapTitleRight();
        assertEquals("only mine", Arrays.asList("客户确认周一上午面试", "已电话沟通，约下周一面试"), texts("tv_content"));
        tapTitleRight();
        assertEquals(string(R.string.xwc_please_select_the_record_to_delete), toast());
        // Selecting the newest record and tapping again deletes it, leaving one of mine.
        host.tap("tv_content", 0);
        tapTitleRight();
        assertEquals(string(R.string.xwc_delete_my_service_history_successfully), toast());
        assertEquals(Arrays.asList("已电话沟通，约下周一面试"), texts("tv_content"));

        // Back on the full list, the two original records remain and the added one is gone.
        host.back();
        assertEquals(Arrays.asList("已电话沟通，约下周一面试", "希望厨师尽快到岗"), texts("tv_content"));
    }

    /** Read, the input capped at 300 characters, add one; the records are a tap away. */
    @Test
    public void readsAndAddsRemarks() {
        openMyService();
        host.tap("tv_remark");
        assertEquals(Arrays.asList("客户预算有限，月薪不超过8000"), texts("tv_content"));

        tapTitleRight();
        StringBuilder tooLong = new StringBuilder();
        // Thirty-one copies of a ten-character string give 310 characters, ten over the cap, and
        // the field keeps 300.
        for (int i = 0; i < 31; i++) {
            tooLong.append("一二三四五六七八九十");
        }
        host.type("edit", tooLong.toString());
        assertEquals(300, ((EditText) host.find("edit")).getText().length());
        // The saved remark is this second text, as the list shows; the earlier long input is not
        // stored.
        host.type("edit", "下周回访，确认到岗情况");
        host.tap("button2");
        assertEquals(Arrays.asList("下周回访，确认到岗情况", "客户预算有限，月薪不超过8000"), texts("tv_content"));

        // The link from remarks opens the records screen with the same two records.
        host.tap("xwc_tv_ser_remakrs_to_history");
        assertTrue(fragment() instanceof ServiceHistoryFragment);
        assertEquals(Arrays.asList("已电话沟通，约下周一面试", "希望厨师尽快到岗"), texts("tv_content"));
    }
}
