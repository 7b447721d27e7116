package com.xw.customer.publish;

import android.os.Bundle;

import com.xw.common.constant.ExtraKeys;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.controller.MyPublishController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.view.opportunity.InformationMainFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Issue 25: a rent and transfer fee typed into the transfer form (sent in fen) show the same
 * yuan on the workbench, in my publishes and in the lobby's detail.
 */
public class PublishedRentTest extends PublishTestCase {

    @Test
    public void aPublishedRentShowsTheSameYuanOnEveryScreen() throws Exception {
        stepOne(NEW_MOBILE, "xwc_rb_transfer_shop");
        fill("ed_shop_name", "小杨生煎");
        host.tap("tv_industry");
        host.tap("button2");
        host.tap("tv_source");
        host.tap("text1", 1);
        host.tap("xwc_lltv_property_type");
        host.tap("text1", 0);
        host.tap("xwc_lltv_position");
        host.tap("text1", 0);
        host.tap("xwc_lltv_address");
        host.tap("xwc_rl_city");
        tapText("xw_city_name", "北京市");
        host.tap("xwc_rl_area");
        host.tap("button2");
        host.type("xwc_et_address", "东直门南大街1号");
        tapTitle("确定");
        fill("mLLETArea", "60");
        host.type("xwc_et_rent", "17000");
        fill("ed_transfer_fee", "12.5");
        fill("xwc_llet_contact", "杨先生");
        fill("ed_shop_describe", "地铁口旺铺");
        host.tap("tv_publish");
        assertEquals("发布成功", toast());
        assertOn(InformationMainFragment.class);
        assertEquals("60 ㎡ 17000元/月 12.5万元", text("xwc_tv_info_bottom"));
        int id = lastPublished().getInt("id");

        MyPublishController.getInstance().open(fragment());
        host.settle();
        host.tap("tv_pu_name", texts("tv_pu_name").indexOf(lastPublished().getString("title")));
        assertEquals("租金：17000元/月", text("tv_pu_tr_rent"));
        assertEquals("转让费：12.5万元", text("tv_pu_tr_fee"));

        OpportunityController.getInstance().gotoTransferDetail(fragment(), id, 0);
        host.settle();
        assertEquals("17000", text("tv_rent"));
        assertEquals("12.5万元", text("tv_transfer_fee"));

        Bundle bundle = new Bundle();
        bundle.putInt("OPPORTUNITY_ID", id);
        bundle.putString("PLUGIN_ID", "xw:transfer");
        bundle.putInt("status", 1);
        BusinessController.getInstance().gotoTransferDetail(fragment(), bundle, ExtraKeys.REQUEST_CODE_DETAIL);
        host.settle();
        assertEquals("租金：17000元/月", text("tv_l_tra_rent"));
        assertEquals("转让费：12.5万元", text("tv_l_tra_fee"));
    }
}
