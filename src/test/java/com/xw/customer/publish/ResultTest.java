/*
 * Adds a find-shop opportunity straight through the server, then opens its result screen with
 * PublishController.showPublishSuccess and checks that its contact and city show. It then opens
 * the remark box and shows that typing past the limit keeps only 300 characters. A shorter remark
 * is what gets saved, and the server's remark list is the proof.
 */
package com.xw.customer.publish;

import android.widget.EditText;

import com.xw.common.constant.ExtraKeys;
import com.xw.customer.controller.PublishController;
import com.xw.customer.view.publish.PublishResultFragment;

import org.json.JSONArray;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * What was published, as the forms show it after publishing, and a remark added
 * to it (at most 300 characters).
 */
public class ResultTest extends PublishTestCase {

    @Test
    public void thePublishedFindShopShowsAndTakesARemark() throws Exception {
        started();
        // The opportunity is created through publish/add rather than the form, so only the result
        // screen and the remark box are under test. The returned id ties the screen and the remark
        // list to this record.
        int id = ask("publish/add", "{\"mobile\": \"" + NEW_MOBILE + "\", \"contact\": \"周女士\", \"pluginId\": \"xw:siting\","
                + " \"title\": \"朝阳区找餐饮铺\", \"description\": \"临街\", \"content\": {\"type\": 1, \"industryId\": 101,"
                + " \"districtIds\": [110105], \"minArea\": 60, \"maxArea\": 120, \"minRent\": 0, \"maxRent\": 0}}").getInt("id");
        PublishController.showPublishSuccess(host.top(), NEW_MOBILE, "周女士", ExtraKeys.BUSINESS_TYPE_FIND_SHOP, id);
        host.settle();
        assertOn(PublishResultFragment.class);
        assertTrue(host.screen(), texts("mTv_value").contains("周女士"));
        assertTrue(host.screen(), texts("mTv_value").contains("北京市"));

        host.tap("xwc_tv_add_remark");
        StringBuilder tooLong = new StringBuilder();
        // The 12-character phrase repeated 31 times gives 372 characters, more than the 300 the
        // edit field keeps.
        for (int i = 0; i < 31; i++) {
            tooLong.append("客户还想看看朝阳公园附近");
        }
        host.type("edit", tooLong.toString());
        assertEquals(300, ((EditText) host.find("edit")).getText().length());
        // The saved remark's content is exactly this text, so this second type leaves only it in
        // the field.
        host.type("edit", "周末带客户看铺");
        host.tap("button2");
        assertEquals("备注添加成功", toast());

        JSONArray remarks = ask("remark/list", "{\"opportunityId\": " + id + "}").getJSONArray("list");
        // Exactly one remark is listed, so the over-long text was never saved as a remark of its
        // own.
        assertEquals(1, remarks.length());
        assertEquals("周末带客户看铺", remarks.getJSONObject(0).getString("content"));
    }
}
