package com.xw.customer.publish;

import com.xw.common.widget.LeftLabelEditText;
import com.xw.customer.controller.PublishController;
import com.xw.customer.view.publish.PublishTransferFragment;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Jpub-transfer-edit: the transfer form opened for an existing opportunity completes it (save
 * only); what a charged record's fields allow.
 */
public class TransferEditTest extends PublishTestCase {

    private void openForm(int opportunityId) {
        openStepOne();
        PublishController.getInstance().gotoPublishTransfer(fragment(), null, null, opportunityId);
        host.settle();
        assertOn(PublishTransferFragment.class);
    }

    @Test
    public void anOpportunityIsCompletedAndSaved() throws Exception {
        openForm(8003);
        assertTrue(host.screen(), host.screen().contains("保存"));
        assertEquals("老孙家中餐", content("ed_shop_name"));
        assertEquals("80", content("mLLETArea"));
        assertEquals("15", content("ed_transfer_fee"));
        assertEquals("孙先生", content("xwc_llet_contact"));
        assertEquals("老店转让，客源稳定", content("ed_shop_describe"));

        host.tap("xwc_lltv_property_type");
        host.tap("text1", 0);
        host.tap("xwc_lltv_position");
        host.tap("text1", 0);
        fill("ed_shop_describe", "老店转让，客源稳定，可谈");
        host.tap("tv_improve_save");
        assertEquals("名称修改成功", toast());

        JSONObject o = ask("opportunity/detail", "{\"opportunityId\": 8003}");
        assertEquals("老店转让，客源稳定，可谈", o.getString("description"));
        assertEquals(1, o.getJSONObject("content").getInt("propertyType"));
        assertEquals(80, o.getJSONObject("content").getInt("area"));
    }

    @Test
    public void aChargedRecordKeepsWhatOnlyItsSalesManMayChange() {
        // 8005 is signed (charged) and 李娜's: 王晓明 may not change its filled area
        openForm(8005);
        assertEquals("50", content("mLLETArea"));
        ((LeftLabelEditText) host.find("mLLETArea")).getContentEditText().performClick();
        assertEquals("您暂无权限修改面积", toast());
    }
}
