/*
 * Exercises the wallet screens: the performance summary, the entry list, the city ranking and
 * payment certificates. Each test calls started(), opens a screen through a controller or
 * open(fragment class, null), and compares the texts of views found by id. Tests that change data
 * then confirm it on the server through ask(path, json), whose JSONObject answer carries total and
 * list.
 */
package com.xw.customer.wallet;

import com.xw.customer.controller.PayCertificateController;
import com.xw.customer.controller.WalletController;
import com.xw.customer.parameter.DateParameter;
import com.xw.customer.view.wallet.MyPayCertificateListFragment;
import com.xw.customer.view.wallet.PayCertificateListFragment;
import com.xw.customer.view.wallet.PayCertificateUploadFragment;
import com.xw.customer.view.wallet.WalletDetailFragment;
import com.xw.customer.view.wallet.WalletFragment;
import com.xw.customer.view.wallet.WalletRankingFragment;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * My performance, wallet entries,
 * the income ranking and payment certificates.
 */
public class WalletTest extends WalletTestCase {

    /** This month's and today's figures worked out of the stored records. */
    @Test
    public void summaryCountsThisMonthAndToday() throws Exception {
        started();
        // The take goes through ask before the wallet opens, so the summary loaded on opening
        // already includes it.
        ask("service/take", "{\"serviceId\": 14703}");
        WalletController.getInstance().open(host.top());
        host.settle();
        assertTrue(fragment() instanceof WalletFragment);
        // Of the 3 opportunities added this month, 2 are transfers; the contract amount carries
        // the ￥ sign and two decimals, as in ￥3000.00.
        assertEquals("3", text("tv_opportunity_add_month"));
        assertEquals("2", text("tv_opportunity_add_month_transfer"));
        assertEquals("1", text("tv_opportunity_add_day_siting"));
        assertEquals("1", text("tv_opportunity_contract_month_sum"));
        assertEquals("￥3000.00", text("tv_opportunity_contract_month_amount"));
        assertEquals("1", text("tv_opportunity_contract_day_sum_siting"));
        assertEquals("1", text("tv_service_day"));
        assertEquals("1", text("tv_service_day_siting"));
    }

    /** The entries, newest first, with their signs. */
    @Test
    public void walletEntriesAreListed() {
        started();
        open(WalletDetailFragment.class, null);
        assertEquals(Arrays.asList("签约提成：西湖区湘菜馆转让", "服务提成：上城区面包店转让", "退款扣回：上城区面包店转让", "月度奖励"),
                texts("tv_title"));
        // The sign and the spaces around ¥ are part of each amount's text: the first entry reads +
        // ¥ 300, and the third, a refund deduction, reads - ¥ 20.
        assertEquals("+ ¥ 300", texts("tv_num").get(0));
        assertEquals("- ¥ 20", texts("tv_num").get(2));
    }

    /** My income and place in my city. */
    @Test
    public void rankingShowsMyIncomeAndPlace() {
        started();
        open(WalletRankingFragment.class, null);
        // The label and the place are one text, split by a newline.
        assertEquals("排名\n1", text("tv_ranking_val"));
        assertEquals(Arrays.asList("赵敏", "孙杰"), texts("tv_ranking_name"));
        assertEquals(Arrays.asList("4500.00元", "3000.00元"), texts("tv_ranking_money"));
    }

    /** Others' certificates; mine are deleted only after confirming. */
    @Test
    public void certificatesAreListedAndMineDeletedAfterConfirming() throws Exception {
        started();
        open(PayCertificateListFragment.class, null);
        assertEquals(Arrays.asList("孙杰", "孙杰"), texts("tv_name"));
        // Title action 1001 switches to my own certificates.
        postTitleAction(1001);
        assertTrue(fragment() instanceof MyPayCertificateListFragment);
        assertEquals(Arrays.asList("¥15000"), texts("tv_amount"));
        // Here button2 keeps the certificate and button1 deletes it. The server total is read
        // after each tap, so it still counts 1 after the kept one and drops to 0 after the
        // confirmed delete.
        host.tap("delete");
        host.tap("button2");
        assertEquals(1, ask("payCertificate/list", "{\"mine\": true}").getInt("total"));
        host.tap("delete");
        host.tap("button1");
        assertEquals(0, ask("payCertificate/list", "{\"mine\": true}").getInt("total"));
        assertEquals(0, texts("tv_amount").size());
    }

    /** The photo and date are asked for; an upload is kept as mine. */
    @Test
    public void uploadChecksItsFieldsAndKeepsTheCertificate() throws Exception {
        started();
        open(PayCertificateListFragment.class, null);
        host.tap("xwc_btn_upload");
        assertTrue(fragment() instanceof PayCertificateUploadFragment);
        // Title action -4 with no photo chosen is refused with a toast asking for one.
        postTitleAction(-4);
        assertEquals("请选择凭证照片", toast());

        // the photo's upload ends in its file id; the screen sends it with the city, amount and day
        JSONObject photo = new JSONObject("{\"fileId\": \"7\", \"url\": \"\"}");
        // 330100 is passed as the city and 123400 as the amount; the amount is read back unchanged
        // below.
        PayCertificateController.getInstance().createPayCertificate(photo, 330100, 123400, new DateParameter(2026, 12, 1));
        host.settle();
        assertEquals("上传成功", toast());
        JSONObject mine = ask("payCertificate/list", "{\"mine\": true}");
        // A total of 2 holds the upload beside the certificate already mine, and the test expects
        // the new one first in the list.
        assertEquals(2, mine.getInt("total"));
        assertEquals(123400, mine.getJSONArray("list").getJSONObject(0).getInt("amount"));
    }
}
