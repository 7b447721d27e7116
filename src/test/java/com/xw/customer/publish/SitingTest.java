/*
 * Publishes a find-shop requirement from step one. The first publish is refused because the
 * minimum area of 100 is above the maximum of 50; after the maximum is raised to 200, the result
 * screen opens. Going back must not land on step one, and the server's record is then checked for
 * district, areas, rent and description. fragmentIs turns a failure to read the current fragment
 * into false, because nothing may be showing after that back.
 */
package com.xw.customer.publish;

import com.xw.customer.view.publish.PublishResultFragment;
import com.xw.customer.view.publish.PublishSitingFragment;
import com.xw.customer.view.publish.PublishStepOneLockFragment;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A find-shop requirement published from step one shows what was published; the
 * area range is checked.
 */
public class SitingTest extends PublishTestCase {

    @Test
    public void aFindShopRequirementIsPublished() throws Exception {
        stepOne(NEW_MOBILE, "xwc_rb_find_shop");
        assertOn(PublishSitingFragment.class);
        host.tap("xwc_lltv_preferred_type");
        host.tap("text1", 0);
        host.tap("tv_source");
        host.tap("text1", 1);
        host.tap("tv_industry");
        host.tap("button2");
        host.tap("tv_district");
        tapText("xw_mTVName", "朝阳区");
        // Choosing the district and then its whole-district entry leaves the row showing just the
        // district's name, and sends that district's id to the server.
        tapText("xw_mTVName", "全部朝阳区");
        host.tap("button2");
        assertEquals("朝阳区", content("tv_district"));
        host.type("mETMinArea", "100");
        host.type("mETMaxArea", "50");
        host.type("mETMinRent", "8000");
        host.type("mETMaxRent", "12000");
        fill("xwc_llet_contact", "周女士");
        fill("ed_remark", "想找临街的餐饮铺");
        host.tap("tv_publish");
        // Publishing checks the area range before anything is sent.
        assertEquals("最小面积不能大于最大面积", toast());

        host.type("mETMaxArea", "200");
        host.tap("tv_publish");
        assertOn(PublishResultFragment.class);
        assertTrue(host.screen(), texts("mTv_value").contains(NEW_MOBILE));
        assertTrue(host.screen(), texts("mTv_value").contains("周女士"));
        // step one closed with the published form
        host.back();
        // host.top() may be null once back closes the screens. That case and a fragment() that
        // throws both count as not being on step one.
        assertFalse(host.top() != null && fragmentIs(PublishStepOneLockFragment.class));

        JSONObject o = lastPublished();
        assertEquals("xw:siting", o.getString("pluginId"));
        assertEquals(110100, o.getInt("cityId"));
        assertEquals("想找临街的餐饮铺", o.getString("description"));
        JSONObject content = o.getJSONObject("content");
        assertEquals(110105, content.getJSONArray("districtIds").getInt(0));
        assertEquals(100, content.getInt("minArea"));
        assertEquals(200, content.getInt("maxArea"));
        // The 12000 typed as the maximum rent is stored as 1200000, a hundredfold, both in the
        // content and at the record's top level.
        assertEquals(1200000, content.getInt("maxRent"));
        assertEquals(1200000, o.getInt("maxRent"));
    }

    private boolean fragmentIs(Class<?> type) {
        try {
            return type.isInstance(fragment());
        } catch (RuntimeException e) {
            return false;
        }
    }
}
