/*
 * Fills the consumption form and picks the map's first place. It then shows that taking the
 * requirement at once is refused with a quota dialog, and that the server's reservation list stays
 * empty, before the requirement is published normally. The newest published item is read back to
 * check its plugin id, its contact and a status of 0.
 */
package com.xw.customer.publish;

import com.xw.common.widget.LeftLabelEditText;
import com.xw.customer.view.publish.PublishConsumptionFragment;
import com.xw.customer.view.publish.PublishResultFragment;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A consumption (reservation) requirement: taking it at once is refused when the
 * quota is used up (nothing is published then); published, it shows what was published.
 */
public class ConsumeTest extends PublishTestCase {

    @Test
    public void aConsumptionIsPublishedButNotTakenBeyondTheQuota() throws Exception {
        stepOne(NEW_MOBILE, "xwc_rb_consumption");
        assertOn(PublishConsumptionFragment.class);
        fill("ed_shop_name", "丽人美甲");
        host.tap("tv_industry");
        host.tap("button2");
        host.tap("tv_district");
        host.tap("button2");
        fill("ed_addres", "三里屯路19号");
        fill("xwc_llet_contact", "陈小姐");
        ((LeftLabelEditText) host.find("ed_addres")).getUnit().performClick();
        host.settle();
        host.tap("xwb_mTVName");
        tapTitle("确定");
        assertOn(PublishConsumptionFragment.class);

        // 王晓明's consumption quota is 0
        host.tap("tv_get");
        // The screen dump is the failure message, so a missing dialog or other wording shows what
        // was on screen instead.
        assertTrue(host.screen(), host.dialog() != null && host.screen().contains("您的领取额度已用完"));
        host.tap("button2");
        // Counting only the reservation plugin's publishes proves the refused take sent nothing,
        // because the total is still 0.
        assertEquals(0, ask("mypublish/list", "{\"pluginId\": \"xw:reservation\"}").getInt("total"));

        host.tap("tv_publish");
        assertOn(PublishResultFragment.class);
        assertTrue(host.screen(), texts("mTv_value").contains("丽人美甲"));
        JSONObject o = lastPublished();
        assertEquals("xw:reservation", o.getString("pluginId"));
        assertEquals("陈小姐", o.getString("contact"));
        assertEquals(0, o.getInt("status"));
    }
}
