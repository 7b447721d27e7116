/*
 * Drives the brand form from step one to a published brand, and uses the server's brand list as
 * proof. The private write helper goes through a row's text editor and back, so each call leaves
 * the test on the brand form again. The test first commits an empty form to see the first check.
 * It then fills everything with an investment range that fails the check, corrects the maximum,
 * and certifies the company through its own screen. Only then does the final commit publish.
 */
package com.xw.customer.publish;

import com.xw.customer.view.publish.CompanyCertificationFragment;
import com.xw.customer.view.publish.EditDescFragment;
import com.xw.customer.view.publish.PublishBrandFragment;
import com.xw.customer.view.publish.PublishStepOneLockFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A franchise brand published from step one, its texts written in the text editor
 * and its company certified; the form's checks.
 */
public class BrandTest extends PublishTestCase {

    /** Writes a text of the brand in the text editor the row opens. */
    private void write(String rowId, String text) {
        // Tapping the row must open the editor, and confirming must bring the brand form back.
        // Both screens are asserted before the row's content is compared, so a round trip that
        // never happened fails here rather than at the content check.
        host.tap(rowId);
        assertOn(EditDescFragment.class);
        host.type("xwm_et_desc", text);
        tapTitle("确定");
        assertOn(PublishBrandFragment.class);
        assertEquals(text, content(rowId));
    }

    @Test
    public void aBrandIsPublishedWithItsCompany() throws Exception {
        stepOne(NEW_MOBILE, "xwc_rb_business");
        assertOn(PublishBrandFragment.class);
        // Step one passes its mobile on, so the phone row arrives filled with the number typed
        // there.
        assertEquals(NEW_MOBILE, content("mLLETPhone"));
        host.tap("tv_commit");
        assertEquals("请填写品牌名称", toast());

        fill("mLLETShopName", "湘味小厨");
        host.tap("tv_industry");
        host.tap("text1", 0);
        write("tv_brand_positioning", "社区湘菜快餐");
        write("tv_brand_project_advantage", "投资小回本快");
        host.type("mETMinMoney", "50");
        // A maximum of 20 below the minimum of 50 is what makes the commit further down fail with
        // the fill-in-the-investment-amount toast. Retyping 80 later lifts it.
        host.type("mETMaxMoney", "20");
        host.type("mETMinArea", "60");
        host.type("mETMaxArea", "120");
        host.type("xw_input_join_money", "5");
        write("tv_siting_require", "社区临街");
        host.tap("tv_cooperation_mode");
        host.tap("text1", 0);
        // The cooperation-mode picker is closed with button2 after its first item is ticked, and
        // the mode array checked at the end holds that one choice.
        host.tap("button2");
        write("tv_service_content", "选址装修培训");
        fill("mLLETName", "黄经理");
        host.tap("mLLETName_identity");
        host.tap("text1", 0);
        host.tap("tv_commit");
        assertEquals("请填写投资金额", toast());
        // Only the maximum is retyped, so the minimum of 50 stays as typed and is the value read
        // back from the server.
        host.type("mETMaxMoney", "80");

        // the company: its certification screen gives it back
        host.tap("mLLTVAuthentication");
        assertOn(CompanyCertificationFragment.class);
        fill("mLLETShopName", "湘味餐饮管理有限公司");
        fill("mLLETPhone", "010-66668888");
        tapTitle("确定");
        assertOn(PublishBrandFragment.class);
        // The certification screen's company name becomes the authentication row's content, and
        // the server later stores it as the brand's company.
        assertEquals("湘味餐饮管理有限公司", content("mLLTVAuthentication"));

        host.tap("tv_commit");
        assertEquals("发布成功", toast());
        // After publishing, neither the form nor step one may be on top. The message names what
        // was expected to close.
        assertFalse("the brand form and step one closed", fragment() instanceof PublishBrandFragment
                || fragment() instanceof PublishStepOneLockFragment);

        JSONArray brands = ask("brand/list", "{}").getJSONArray("brands");
        JSONObject brand = brands.getJSONObject(0);
        assertEquals("湘味小厨", brand.getString("brandName"));
        // The 50 and 80 typed as the investment range come back as 500000 and 800000, ten thousand
        // times the typed figures.
        assertEquals(500000, brand.getInt("minInvestment"));
        assertEquals(800000, brand.getInt("maxInvestment"));
        assertEquals("湘味餐饮管理有限公司", brand.getString("company"));
        assertEquals("010-66668888", brand.getString("telephone"));
        // One mode was ticked, so the mode array holds exactly one entry. The brand's JSON is the
        // failure message, so a mismatch shows the whole record.
        assertTrue(brand.toString(), brand.getJSONArray("mode").length() == 1);
    }
}
