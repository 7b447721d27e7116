/*
 * Opens my business's detail, goes to its remarks, and adds one through the add dialog. The
 * input's length cap is tested by typing 310 characters and finding 300 kept. Then a real remark
 * is typed and confirmed, after which it appears on the screen.
 */
package com.xw.customer.business;

import android.os.Bundle;
import android.widget.EditText;

import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.view.business.RemarksFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The remarks of my business, opened from its detail: a remark added is listed; a remark
 * holds at most 300 characters.
 */
public class RemarksTest extends BusinessTestCase {

    @Test
    public void addsARemarkToMyBusiness() {
        started();
        Bundle bundle = new Bundle();
        bundle.putInt("BUSINESS_ID", 9501);
        bundle.putString("PLUGIN_ID", "xw:siting");
        BusinessController.getInstance().gotoBusinessDetail(fragment(), bundle, RequestCodes.BUSINESS_DETAIL);
        host.settle();
        host.tap("lobby_btn_remark");
        assertTrue(fragment() instanceof RemarksFragment);

        host.tap("xwc_business_mBTNRecommend");
        StringBuilder tooLong = new StringBuilder();
        // 310 characters is ten over the cap, so a cut to 300 shows.
        for (int i = 0; i < 310; i++) {
            tooLong.append('好');
        }
        host.type("edit", tooLong.toString());
        // The field's own text is read before any confirm, so the cap applies in the input itself.
        assertEquals(300, ((EditText) host.find("edit")).getText().length());
        host.type("edit", "客户下周二看铺");
        // button2 confirms the dialog, and the new remark is then listed on screen.
        host.tap("button2");
        assertTrue(host.screen(), host.screen().contains("客户下周二看铺"));
    }
}
