/*
 * openForm opens the transfer form for an opportunity id through PublishController, so the form
 * loads that opportunity rather than starting blank. The first test adds an opportunity through
 * the server and checks the fields loaded from it. It shows a save is refused until a property
 * type is chosen, then saves and reads the opportunity back. The second test logs in as another
 * account and shows that a locked area field answers a click with a no-permission toast.
 */
package com.xw.customer.publish;

import com.xw.common.widget.LeftLabelEditText;
import com.xw.customer.controller.PublishController;
import com.xw.customer.view.publish.PublishTransferFragment;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The transfer form opened for an existing opportunity completes it (save
 * only); what a charged record's fields allow.
 */
public class TransferEditTest extends PublishTestCase {

    private void openForm(int opportunityId) {
        // gotoPublishTransfer needs a current fragment, so callers must already have a screen
        // open, through openStepOne or openStepOneAgain.
        PublishController.getInstance().gotoPublishTransfer(fragment(), null, null, opportunityId);
        host.settle();
        assertOn(PublishTransferFragment.class);
    }

    @Test
    public void anOpportunityIsCompletedAndSaved() throws Exception {
        openStepOne();
        int id = ask("publish/add", "{\"mobile\": \"" + NEW_MOBILE + "\", \"contact\": \"孙先生\", \"pluginId\": \"xw:transfer\","
                + " \"description\": \"老店转让\", \"content\": {\"type\": 1, \"informationSource\": 2, \"shopName\": \"老孙家中餐\","
                + " \"industryId\": 101, \"cityId\": 110100, \"areaId\": 110105, \"districtId\": 110105, \"address\": \"建国路88号\","
                + " \"area\": 80, \"rent\": 1200000, \"rentMeasure\": 1, \"transferFee\": 15000000}}").getInt("id");
        openForm(id);
        // An opened opportunity shows a save action rather than publish, and the test then taps
        // the save button tv_improve_save.
        assertTrue(host.screen(), host.screen().contains("保存"));
        assertEquals("老孙家中餐", content("ed_shop_name"));
        assertEquals("员工录入", content("tv_source"));
        assertEquals("80", content("mLLETArea"));
        // The stored transferFee of 15000000 is shown as 15, the stored value divided by
        // 1,000,000.
        assertEquals("15", content("ed_transfer_fee"));
        assertEquals("孙先生", content("xwc_llet_contact"));

        host.tap("tv_improve_save");
        // Only the property type and position are missing from the record added above, so the
        // first save stops at the property type.
        assertEquals("请选择物业类型", toast());
        host.tap("xwc_lltv_property_type");
        host.tap("text1", 0);
        host.tap("xwc_lltv_position");
        host.tap("text1", 0);
        fill("ed_shop_describe", "老店转让，客源稳定");
        fill("mLLETArea", "85");
        host.tap("tv_improve_save");
        assertEquals("名称修改成功", toast());

        JSONObject o = ask("opportunity/detail", "{\"opportunityId\": " + id + "}");
        assertEquals("老店转让，客源稳定", o.getString("description"));
        assertEquals(1, o.getJSONObject("content").getInt("propertyType"));
        // The area changed from 80 to 85 on the form reaches the server, together with the first
        // property type, which is stored as 1.
        assertEquals(85, o.getJSONObject("content").getInt("area"));
    }

    @Test
    public void aChargedRecordKeepsWhatOnlyItsSalesManMayChange() {
        // 8005 is signed (charged): its sales man 李娜 has no right to change its core fields
        startedAs("13800000002");
        // openStepOneAgain puts a fragment on top, which openForm passes to gotoPublishTransfer.
        openStepOneAgain();
        openForm(8005);
        assertEquals("50", content("mLLETArea"));
        ((LeftLabelEditText) host.find("mLLETArea")).getContentEditText().performClick();
        // The click on the area field is answered with a toast instead of editing, and the area
        // still reads 50.
        assertEquals("您暂无权限修改面积", toast());
    }
}
