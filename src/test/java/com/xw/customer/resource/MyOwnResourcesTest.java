/*
 * Checks my own siting resources, which are started directly with ActivityLauncher.startFragment.
 * The list shows only my own entries, and its filter rejects an area range whose minimum exceeds
 * its maximum. Opening a resource leads to the recommend checks: an invalid resource cannot be
 * recommended, and a valid one shows the contact to call first. Renaming is limited to 12
 * characters and the new name is read back from the server.
 */
package com.xw.customer.resource;

import android.os.Bundle;

import com.xw.common.activity.ActivityLauncher;
import com.xw.customer.R;
import com.xw.customer.view.myresource.SitingListFragment;
import com.xw.customer.view.myresource.UpdateMyResourceNameFragment;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * My own siting resources (listed, filtered), one of them (recommend checks) and
 * renaming one. Nothing in the app opens the list or the rename screen, so they are started as the
 * app starts any screen.
 */
public class MyOwnResourcesTest extends ResourceTestCase {

    /** My siting resources; the filter refuses an inverted area; a resource's checks before recommending. */
    @Test
    public void listsFiltersAndOpensMySitingResources() {
        // An empty Bundle is enough to open the siting list.
        ActivityLauncher.startFragment(started(), SitingListFragment.class, new Bundle());
        host.settle();
        List<String> titles = titles(list());
        assertTrue(titles.contains("找朝阳区临街餐饮铺"));
        assertTrue(titles.contains("找西城区奶茶铺（已失效）"));
        assertTrue("only mine", !titles.contains("找海淀区便利店铺面"));

        ((SitingListFragment) fragment()).gotoFilterFragment();
        host.settle();
        // Switches the area to custom entry before typing, so the two fields can be filled.
        host.tap("tv_area_custom");
        host.type("et_area_min", "100");
        host.type("et_area_max", "50");
        // A minimum of 100 with a maximum of 50 is rejected with the area hint, and back then
        // returns to the list.
        host.tap("xwc_confirm");
        assertEquals(string(R.string.xwc_publish_area_hint), toast());
        host.back();

        clickRow(list(), "找西城区奶茶铺（已失效）");
        assertEquals("找西城区奶茶铺（已失效）", text("xwc_tv_my_resource_title"));
        host.tap("xwc_btn_recommend");
        // The resource marked invalid refuses to be recommended, and the toast says so.
        assertEquals(string(R.string.xwc_my_resource_can_not_recommend), toast());
        host.back();

        clickRow(list(), "找朝阳区临街餐饮铺");
        host.tap("xwc_btn_recommend");
        // The valid resource shows its contact, 马先生 13911110001, instead of recommending directly.
        assertTrue("last confirmed long ago: call to confirm first", host.screen().contains("马先生 13911110001"));
    }

    /** A name over 12 characters is refused; a shorter one is saved. */
    @Test
    public void renamesMyResource() throws Exception {
        // The rename screen reads the resource id and current name from these two keys.
        Bundle bundle = new Bundle();
        bundle.putInt("resourceId", 7101);
        bundle.putString("name", "找朝阳区临街餐饮铺");
        ActivityLauncher.startFragment(started(), UpdateMyResourceNameFragment.class, bundle);
        host.settle();
        // This name has 15 characters, three more than the limit, while the name typed below has 7
        // and is accepted.
        host.type("xw_my_res_name", "找朝阳区临街餐饮铺面积要大一点");
        tapTitleRight();
        assertEquals(string(R.string.xwc_my_resource_name_limit), toast());

        host.type("xw_my_res_name", "朝阳临街餐饮铺");
        tapTitleRight();
        assertEquals(string(R.string.xwc_my_resource_update_name_success), toast());
        // The new title is read back from the server's resource detail.
        assertEquals("朝阳临街餐饮铺", ask("resource/detail", "{\"id\": 7101}").getString("title"));
    }
}
