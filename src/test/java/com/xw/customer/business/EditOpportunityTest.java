/*
 * Drives the opportunity editor in two ways. For a transfer shop it opens the editor directly
 * through the business controller, checks that an emptied contact is refused, and checks that a
 * filled form is stored. For a find-shop it goes from the opportunity's detail through a title
 * action and checks that an oversized area is refused with the server record unchanged. Every save
 * is judged first by its toast and then by reading the opportunity back from the server.
 */
package com.xw.customer.business;

import android.os.Bundle;

import com.xw.common.constant.ExtraKeys;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.customer.R;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.view.business.UpdateTransfershopOpportunityFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Completing a transfer shop's info; a required field left empty is refused.
 */
public class EditOpportunityTest extends BusinessTestCase {

    @Test
    public void savesTheShopsInfoOnceTheContactIsGiven() throws Exception {
        // The editor is opened from the fragment of the screen that started() brings up.
        started();
        Bundle bundle = new Bundle();
        bundle.putInt("OPPORTUNITY_ID", 9101);
        // The business type key picks which editor opens; the instanceof check below confirms the
        // transfer-shop one was chosen.
        bundle.putInt("business_type_key", ExtraKeys.BUSINESS_TYPE_TRANSFER_SHOP);
        BusinessController.getInstance().gotoEditOpportunity(fragment(), bundle, RequestCodes.REQUEST_EDIT);
        host.settle();
        assertTrue(fragment() instanceof UpdateTransfershopOpportunityFragment);
        LeftLabelEditText contact = (LeftLabelEditText) host.find("tv_contact");
        LeftLabelEditText shopName = (LeftLabelEditText) host.find("ed_shop_name");
        // The shop name is already filled from the server's record before any edit.
        assertEquals("麦香烘焙", shopName.getContent());

        // With the contact emptied, save is refused with a toast asking for the contact.
        contact.setContentText("");
        host.tap("tv_improve_save");
        assertEquals("请填写联系人", toast());

        contact.setContentText("冯老板");
        shopName.setContentText("麦香烘焙二店");
        host.tap("tv_improve_save");
        assertEquals("保存成功", toast());
        // Both the top-level contact and the shop name nested under content are read back, showing
        // the save wrote to both places.
        assertEquals("冯老板", opportunity(9101).getString("contact"));
        assertEquals("麦香烘焙二店", opportunity(9101).getJSONObject("content").getString("shopName"));
    }

    /** A find-shop area too large for a number is refused before anything is sent. */
    @Test
    public void aFindShopAreaOutOfRangeIsRefused() throws Exception {
        OpportunityController.getInstance().openDetail(started(), 8002, 1);
        host.settle();
        // Posting action 1002 on the detail's title bar is what leads to the editable area field
        // typed into next.
        postTitleAction(1002);
        // Eleven digits exceed the int range (2147483647), which is the case the refusal covers.
        host.type("mETMinArea", "30000000000");
        host.tap("tv_source");
        // Source and memo are filled so that the area is the only thing left for the save to
        // refuse.
        choose("员工录入");
        ((LeftLabelEditText) host.find("ed_memo")).setContentText("临街铺面");
        host.tap("tv_improve_save");
        assertEquals(string(R.string.xwc_publish_area_limit), toast());
        // The stored minimum area is still 30, so the refused value never reached the server.
        assertEquals(30, opportunity(8002).getJSONObject("content").getInt("minArea"));
    }
}
