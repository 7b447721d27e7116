/*
 * Checks the confirmation history of a resource, which is opened by resource id with a second
 * argument. With 7105 and 1 the title action adds a confirmation, and with 7103 and 2 it opens an
 * appeal screen instead. Added confirmations are read back through ask("resourceConfirm/list"), so
 * both the screen and the server state are checked. The appeal tests locate the reason field with
 * the editText helper, which searches the appeal activity's decor view, and judge the outcome by
 * which activity is on top.
 */
package com.xw.customer.resource;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.xw.customer.R;
import com.xw.customer.controller.ConfirmRecordController;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A resource's confirmation history, adding a confirmation, and appealing a resource
 * found invalid.
 */
public class ConfirmationsTest extends ResourceTestCase {

    /** The history lists the confirmations, newest first; a new one is added on top and kept. */
    @Test
    public void addsAConfirmationToTheHistory() throws Exception {
        started();
        ConfirmRecordController.getInstance().gotoConfirmRecord(fragment(), 7105, 1);
        host.settle();
        // The history starts with two confirmations, with the newest at index 0.
        assertEquals(2, count("tv_remark"));
        assertEquals("房东同意转租", text("tv_remark", 0));
        assertEquals("店铺仍在转让，已电话确认", text("tv_remark", 1));

        tapTitleRight();
        host.type("edit", "已带客户看过店，仍在转让");
        // button2 submits the typed text. The new confirmation is then expected at index 0, ahead
        // of the other two.
        host.tap("button2");
        assertEquals(string(R.string.xwc_resource_confirm_add_success), toast());
        assertEquals(3, count("tv_remark"));
        assertEquals("已带客户看过店，仍在转让", text("tv_remark", 0));
        assertEquals("王晓明", text("tv_name", 0));

        // A total of 3 from the server shows that the confirmation was stored, not only inserted
        // into the list on screen.
        JSONObject held = ask("resourceConfirm/list", "{\"bizId\": 7105}");
        assertEquals(3, held.getInt("total"));
    }

    /** The confirmation text is cut at 300 characters. */
    @Test
    public void capsTheConfirmationAt300Characters() throws Exception {
        started();
        ConfirmRecordController.getInstance().gotoConfirmRecord(fragment(), 7105, 1);
        host.settle();
        tapTitleRight();
        // Each repeat appends 12 characters, so 31 repeats give 372, which is more than the limit.
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 31; i++) {
            longText.append("确认店铺在转让，房东同意");
        }
        host.type("edit", longText.toString());
        host.tap("button2");
        // The newest confirmation comes first in the server list, and its content must be exactly
        // 300 characters long.
        String kept = ask("resourceConfirm/list", "{\"bizId\": 7105}").getJSONArray("list").getJSONObject(0).getString("content");
        assertEquals(300, kept.length());
    }

    /** An invalid resource offers an appeal instead; an empty reason sends nothing, a reason is sent. */
    @Test
    public void appealsAnInvalidResource() {
        started();
        ConfirmRecordController.getInstance().gotoConfirmRecord(fragment(), 7103, 2);
        host.settle();
        assertEquals(string(R.string.xwc_resource_representation), titleRightText());
        // The history activity is saved so the test can tell whether the appeal screen opened and
        // later closed.
        android.app.Activity history = host.top();

        tapTitleRight();
        android.app.Activity representation = host.top();
        assertTrue(representation != history);
        // A second tap with the reason still empty must leave the appeal screen on top.
        tapTitleRight();
        assertTrue("nothing is sent without a reason", host.top() == representation);

        // The reason is set directly on the field, and host.settle() follows before the send.
        editText(representation.getWindow().getDecorView()).setText("店铺仍在营业，可以转让");
        host.settle();
        tapTitleRight();
        assertEquals(string(R.string.xw_make_representation_success), toast());
        assertTrue("back on the history", host.top() == history);
    }

    /** An appeal that cannot be sent (no network) keeps its screen and the typed reason. */
    @Test
    public void anAppealThatCannotBeSentKeepsTheReason() {
        started();
        ConfirmRecordController.getInstance().gotoConfirmRecord(fragment(), 7103, 2);
        host.settle();
        tapTitleRight();
        android.app.Activity representation = host.top();
        editText(representation.getWindow().getDecorView()).setText("店铺仍在营业，可以转让");
        host.settle();
        // The server is stopped after the reason is typed and before the send, so only the request
        // fails. The screen and the typed text are then expected to remain.
        server.stop();
        tapTitleRight();
        assertTrue("still on the appeal", host.top() == representation);
        assertEquals("店铺仍在营业，可以转让", editText(representation.getWindow().getDecorView()).getText().toString());
    }

    /**
     * Searches depth-first and returns the first EditText it finds, or null when the tree holds
     * none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
