/*
 * Walks from the home title bar into the business list and opens the 修改 editor of one find-shop
 * business and one transfer business. For each, it checks that the right editor class opened with
 * its save button enabled.
 */
package com.xw.customer.business;

import com.xw.customer.view.business.UpdateFindshopOpportunityFragment;
import com.xw.customer.view.business.UpdateTransfershopOpportunityFragment;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/**
 * The find-shop and transfer editors (a business's workbench → 修改) can be saved.
 */
public class EditorSaveTest extends BusinessTestCase {

    @Test
    public void findShopAndTransferEditorsCanBeSaved() {
        started();
        host.tap("xw_titlebar_right");
        host.tap("iv_business");
        tapText("tv_my_bu_name", "朝阳区找烧烤店铺");
        tapTitle("修改");
        assertOn(UpdateFindshopOpportunityFragment.class);
        assertTrue(host.find("tv_improve_save").isEnabled());

        // Leaving the editor asks for confirmation; button2 answers that dialog, and a second back
        // returns to the business list for the next pick.
        host.back();
        host.tap("button2");
        host.back();
        tapText("tv_my_bu_name", "海淀区花店转让");
        tapTitle("修改");
        assertOn(UpdateTransfershopOpportunityFragment.class);
        assertTrue(host.find("tv_improve_save").isEnabled());
    }
}
