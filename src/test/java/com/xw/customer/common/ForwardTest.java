/*
 * Opens the forward screen directly with the bundle the transfer detail would pass, then checks
 * the built text, swaps in my own contact, and copies it. The clipboard is read from the system
 * service and must match the shown text exactly.
 */
package com.xw.customer.common;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;

import com.xw.base.util.KeyValuePair;
import com.xw.common.constant.ExtraKeys;
import com.xw.customer.ui.requirement.ForwardFragment;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A requirement's text to forward (a transfer's 转发): its contact or mine, copied.
 */
public class ForwardTest extends CommonTestCase {

    @Test
    public void aRequirementIsForwardedWithItsContactOrMine() {
        startAs(MOBILE);
        ArrayList<KeyValuePair<String, String>> details = new ArrayList<KeyValuePair<String, String>>();
        // The first key ends in an ASCII colon and the second has none; the expected text shows
        // both with a full-width colon.
        details.add(new KeyValuePair<String, String>("面积:", "120平米"));
        details.add(new KeyValuePair<String, String>("租金", "2万/月"));
        Bundle bundle = new Bundle();
        bundle.putString(ExtraKeys.FORWARD_TITLE, "三里屯临街旺铺转让");
        bundle.putString(ExtraKeys.FORWARD_NOTE, "客流大");
        bundle.putString(ExtraKeys.CONTACT_NAME, "张先生");
        bundle.putString(ExtraKeys.CONTACT_MOBILE, "13911112222");
        bundle.putSerializable(ExtraKeys.KEY_VALUE_LIST, details);
        // what the transfer detail's 转发 hands the screen (InfoDialogController.showForwardDialog)
        open(ForwardFragment.class, bundle);

        // The text's lines are title, note, contact, and then each key-value pair, joined by
        // newlines.
        assertEquals("三里屯临街旺铺转让\n客流大\n张先生 13911112222\n面积：120平米\n租金：2万/月", text("xwc_forward_content"));
        host.tap("xwc_cb_my_phone");
        // Ticking my phone swaps in the logged-in account's name and mobile.
        assertTrue(text("xwc_forward_content").contains("联系：王晓明 13800000001"));
        host.tap("xwc_btn_copy");
        assertEquals("已复制到剪贴板", toast());
        ClipboardManager clipboard = (ClipboardManager) host.top().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold exactly the text on screen after the swap.
        assertEquals(text("xwc_forward_content"), clipboard.getText().toString());
    }
}
