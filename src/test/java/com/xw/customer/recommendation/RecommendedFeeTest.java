/*
 * Opens a find-shop service from the 服务订单 list, then reads the bottom info line of the rows in its
 * 推荐 tab. It does this for a shop recommended earlier, and for one recommended during the test
 * through xwc_btn_recommend and iv_recommend.
 */
package com.xw.customer.recommendation;

import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * A find-shop's 推荐 tab shows each recommended shop's transfer fee (万元): the recommendations keep
 * the fee of the shop recommended.
 */
public class RecommendedFeeTest extends RecommendationTestCase {

    private String bottomOf(String title) {
        // Reads the bottom line of the row titled as given; the row must be visible, otherwise
        // in() returns null and the cast read fails.
        return ((TextView) in(row(title), "xwc_tv_info_bottom")).getText().toString();
    }

    /** 服务订单 → 东城区找咖啡店铺: the shop recommended before, and one recommended now. */
    @Test
    public void recommendedShopsShowTheirFee() {
        started();
        host.tap("xw_titlebar_right");
        host.tap("服务订单");
        host.tap("东城区找咖啡店铺");
        // The line gives area, monthly rent, and the transfer fee in 万元 with two decimals, as in
        // 5.00.
        assertEquals("45 ㎡ 7000元/月 5.00万元", bottomOf("海淀区便利店转让"));

        host.tap("xwc_btn_recommend");
        click(in(row("朝阳区便利店转让"), "iv_recommend"));
        host.back();
        // The shop recommended just now shows its own fee, 8.00万元, so the fee comes with the shop
        // recommended.
        assertEquals("50 ㎡ 10000元/月 8.00万元", bottomOf("朝阳区便利店转让"));
    }
}
