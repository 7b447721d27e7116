/*
 * Two tests share fillShopPlaceAndJob, which fills every recruitment field except the contact and
 * the map place. The first test checks that publish stays disabled on an empty form and that
 * publishing without a map place is refused with a toast. It then picks the map's first place and
 * reads both the result screen and the server's record. The second test types the contact after
 * the rest, showing the button turns on whichever field is filled last.
 */
package com.xw.customer.publish;

import com.xw.common.widget.LeftLabelEditText;
import com.xw.customer.view.publish.PublishRecruitmentFragment;
import com.xw.customer.view.publish.PublishResultFragment;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A recruitment (shop, district, place on the map, jobs) published from step one;
 * the form waits for its fields and for a place on the map.
 */
public class RecruitTest extends PublishTestCase {

    @Test
    public void aRecruitmentIsPublishedWithItsPlaceAndJobs() throws Exception {
        stepOne(NEW_MOBILE, "xwc_rb_recruitment");
        assertOn(PublishRecruitmentFragment.class);
        // The publish button is checked before any field is filled, so the enabled state asserted
        // later comes from the fields alone.
        assertFalse("nothing filled yet", host.find("tv_publish").isEnabled());
        fill("xwc_llet_contact", "刘店长");
        fillShopPlaceAndJob();
        assertEquals("服务员", content("tv_job"));
        assertTrue(host.find("tv_publish").isEnabled());

        host.tap("tv_publish");
        // The button was enabled, so this refusal comes from the missing map place, not from an
        // empty field.
        assertEquals("请去地图选择位置", toast());

        // the place: the map's first place around
        ((LeftLabelEditText) host.find("ed_addres")).getUnit().performClick();
        host.settle();
        // The map's first place is tapped whatever it is. Only its latitude being nonzero is
        // checked at the end.
        host.tap("xwb_mTVName");
        tapTitle("确定");
        assertOn(PublishRecruitmentFragment.class);
        host.tap("tv_publish");
        assertOn(PublishResultFragment.class);
        assertTrue(host.screen(), texts("mTv_value").contains("好味面馆"));
        // The industry text comes from what the industry picker held when it was closed with
        // button2.
        assertTrue(host.screen(), texts("mTv_value").contains("餐饮美食 中餐"));

        JSONObject o = lastPublished();
        assertEquals("xw:recruitment", o.getString("pluginId"));
        // The title is derived from the shop name, the typed name followed by the recruitment
        // suffix.
        assertEquals("好味面馆招聘", o.getString("title"));
        assertEquals(110100, o.getInt("cityId"));
        JSONObject content = o.getJSONObject("content");
        assertEquals(1, content.getJSONArray("positionIds").length());
        // A nonzero latitude shows that the map place, not only the typed address, reached the
        // server.
        assertTrue(content.getDouble("latitude") != 0);
    }

    /** The contact typed last makes the form ready too. */
    @Test
    public void theContactTypedLastEnablesPublishing() {
        stepOne(NEW_MOBILE, "xwc_rb_recruitment");
        fillShopPlaceAndJob();
        // Every other field is filled at this point, so the contact alone keeps the button off.
        assertFalse("no contact yet", host.find("tv_publish").isEnabled());
        fill("xwc_llet_contact", "刘店长");
        assertTrue(host.find("tv_publish").isEnabled());
    }

    /** Fills the shop's name, industry, district, address and one job (服务员). */
    private void fillShopPlaceAndJob() {
        fill("ed_shop_name", "好味面馆");
        host.tap("tv_industry");
        // The industry and district pickers are closed with button2 without a choice; only the job
        // is picked by its text.
        host.tap("button2");
        host.tap("tv_district");
        host.tap("button2");
        fill("ed_addres", "东直门内大街10号");
        host.tap("tv_job");
        tapText("xw_mTVName", "服务员");
        host.tap("button2");
    }
}
