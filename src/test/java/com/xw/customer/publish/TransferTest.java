/*
 * fillTransfer fills the whole transfer form except the information source, so the first publish
 * is refused for that alone. The test then picks a source, adds a QQ number on the contact detail
 * screen, publishes, and lands on the workbench. The server record is checked with amounts in fen.
 * The same rent and fee are then read on the workbench, on the my-publishes list, and on two
 * detail screens opened through their controllers.
 */
package com.xw.customer.publish;

import android.os.Bundle;

import com.xw.common.constant.ExtraKeys;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.controller.MyPublishController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.view.opportunity.InformationMainFragment;
import com.xw.customer.view.publish.PublishTransferContactDetailFragment;
import com.xw.customer.view.publish.PublishTransferFragment;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A shop transfer published from step one (with a detail screen's values), its
 * workbench opened; the form's checks.
 */
public class TransferTest extends PublishTestCase {

    /** Fills what the transfer form needs, but the information source. */
    private void fillTransfer() {
        fill("ed_shop_name", "小杨生煎");
        host.tap("tv_industry");
        host.tap("button2");
        host.tap("xwc_lltv_property_type");
        host.tap("text1", 0);
        host.tap("xwc_lltv_position");
        host.tap("text1", 0);
        // the address picker: the city, its first district, the street
        host.tap("xwc_lltv_address");
        host.tap("xwc_rl_city");
        tapText("xw_city_name", "北京市");
        host.tap("xwc_rl_area");
        // button2 takes the picker's first district, which is why the stored district id is only
        // checked against a lower bound.
        host.tap("button2");
        host.type("xwc_et_address", "东直门南大街1号");
        tapTitle("确定");
        assertOn(PublishTransferFragment.class);
        fill("mLLETArea", "60");
        // The rent is typed in yuan per month, and 15000 is stored as 1500000.
        host.type("xwc_et_rent", "15000");
        // The fee row takes ten-thousands of yuan, so 12.5 is stored as 12500000, that is 12.5 ×
        // 10000 × 100.
        fill("ed_transfer_fee", "12.5");
        fill("xwc_llet_contact", "杨先生");
        fill("ed_shop_describe", "地铁口旺铺，生意稳定");
    }

    @Test
    public void aTransferIsPublishedAndItsWorkbenchOpens() throws Exception {
        stepOne(NEW_MOBILE, "xwc_rb_transfer_shop");
        assertOn(PublishTransferFragment.class);
        fillTransfer();
        host.tap("tv_publish");
        assertEquals("请选择信息来源", toast());
        // The refused publish stays on the form with every filled field kept, so only the source
        // needs choosing afterwards.
        assertOn(PublishTransferFragment.class);

        host.tap("tv_source");
        host.tap("text1", 1);
        // the contact screen's QQ comes back into the form
        host.tap("xwc_tv_contact_info_edit_more");
        assertOn(PublishTransferContactDetailFragment.class);
        // The contact typed on the form is carried into the detail screen.
        assertEquals("杨先生", content("xwc_llet_contact"));
        fill("xwc_llet_qq", "123456");
        tapTitle(false);
        assertOn(PublishTransferFragment.class);

        host.tap("tv_publish");
        assertEquals("发布成功", toast());
        // Publishing a transfer ends on the workbench, unlike the other types, which end on the
        // result screen.
        assertOn(InformationMainFragment.class);

        JSONObject o = lastPublished();
        assertEquals("xw:transfer", o.getString("pluginId"));
        assertEquals(NEW_MOBILE, o.getString("mobile"));
        assertEquals("杨先生", o.getString("contact"));
        assertEquals(110100, o.getInt("cityId"));
        assertEquals(0, o.getInt("status"));
        JSONObject content = o.getJSONObject("content");
        assertEquals("小杨生煎", content.getString("shopName"));
        assertEquals(1500000, content.getInt("rent"));
        assertEquals(12500000, content.getInt("transferFee"));
        assertEquals("123456", content.getString("qqNumber"));
        // Only a lower bound is checked, because the picker's first district is taken rather than
        // a named one.
        assertTrue(o.toString(), content.getInt("districtId") > 110100);

        // The rent and fee sent in fen show the same yuan on every screen
        assertEquals("60 ㎡ 15000元/月 12.5万元", text("xwc_tv_info_bottom"));
        MyPublishController.getInstance().open(fragment());
        host.settle();
        // The list row is found by the record's title, so the test does not depend on where the
        // new item sits in the list.
        host.tap("tv_pu_name", texts("tv_pu_name").indexOf(o.getString("title")));
        assertEquals("租金：15000元/月", text("tv_pu_tr_rent"));
        assertEquals("转让费：12.5万元", text("tv_pu_tr_fee"));
        OpportunityController.getInstance().gotoTransferDetail(fragment(), o.getInt("id"), 0);
        host.settle();
        // This detail screen shows the rent as a bare 15000, while the fee keeps its 万元 unit.
        assertEquals("15000", text("tv_rent"));
        assertEquals("12.5万元", text("tv_transfer_fee"));
        Bundle bundle = new Bundle();
        bundle.putInt("OPPORTUNITY_ID", o.getInt("id"));
        bundle.putString("PLUGIN_ID", "xw:transfer");
        bundle.putInt("status", 1);
        // The bundle passes the opportunity id, the transfer plugin id and a status of 1 to
        // BusinessController's transfer detail. Its labelled rent and fee must match the other
        // screens.
        BusinessController.getInstance().gotoTransferDetail(fragment(), bundle, ExtraKeys.REQUEST_CODE_DETAIL);
        host.settle();
        assertEquals("租金：15000元/月", text("tv_l_tra_rent"));
        assertEquals("转让费：12.5万元", text("tv_l_tra_fee"));
    }
}
