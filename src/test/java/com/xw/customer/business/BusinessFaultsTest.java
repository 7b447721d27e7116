/*
 * Checks my-businesses filters and several business screens against what the server stores. The
 * filter tests switch the first filter to assisted and back, then read all filter labels to see
 * that the earlier choices survive. The payment tests submit the offline payment form and read the
 * business or contract back. The editor test saves without changing anything and checks that the
 * district is kept.
 */
package com.xw.customer.business;

import android.view.View;

import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.customer.R;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.view.mybusiness.LeagueMyBusinessListFragment;
import com.xw.customer.view.mybusiness.SitingMyBusinessListFragment;
import com.xw.customer.view.mybusiness.TransferMyBusinessListFragment;
import com.xw.customer.view.opportunity.SigningTabFragment;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

/**
 * My businesses: the tabs' status filters name the codes they send (back from 我协助的 too), an
 * assisted business's row has its size; a business paid is done (no more quote); a franchise
 * store's salesman is paid on the spot; the transfer editor keeps the shop's district.
 */
public class BusinessFaultsTest extends BusinessTestCase {

    private void openMyBusinesses() {
        // Opens from whatever page is on top, so it can follow a detail page or a fresh start.
        BusinessController.getInstance().open(host.top());
        host.settle();
    }

    /** Back from 我协助的, the transfer tab's status reads 业务中 and the league's assist status the one chosen. */
    @Test
    public void theStatusFiltersKeepTheirLabels() {
        started();
        openMyBusinesses();
        View transfer = page(TransferMyBusinessListFragment.class).getView();
        // Switching to the assisted view and back must restore the default labels of the other
        // filters.
        filterIn(transfer, 0, "我协助的");
        filterIn(transfer, 0, "我负责的");
        // All three filter labels are read in tab order: owner, status, time.
        assertEquals(Arrays.asList("我负责的", "业务中", "全部时间"), textsIn(transfer, "xw_filter_tab"));

        View league = page(LeagueMyBusinessListFragment.class).getView();
        // The assist status is chosen while assisted is active; after a round trip through the
        // responsible view, coming back must show that same choice.
        filterIn(league, 0, "我协助的");
        filterIn(league, 1, "协助中");
        filterIn(league, 0, "我负责的");
        filterIn(league, 0, "我协助的");
        assertEquals("协助中", textsIn(league, "xw_filter_tab").get(1));
    }

    /** Back from 我协助的, the find-shop tab's time reads the one chosen before. */
    @Test
    public void theChosenTimeKeepsItsLabel() {
        started();
        openMyBusinesses();
        View siting = page(SitingMyBusinessListFragment.class).getView();
        // The time is chosen before the round trip, so the label must outlive two switches of the
        // first filter.
        filterIn(siting, 2, "即将到期");
        filterIn(siting, 0, "我协助的");
        filterIn(siting, 0, "我负责的");
        assertEquals("即将到期", textsIn(siting, "xw_filter_tab").get(2));
    }

    /** 王晓明 takes 李娜's assist request on 8006: his 我协助的 find-shop row shows its size. */
    @Test
    public void anAssistedBusinessRowHasItsSize() {
        started();
        OpportunityController.getInstance().openDetail(fragment(), 8006, 1);
        host.settle();
        // The assist is taken on the server through the detail page before the list is opened, so
        // the list's first load already includes it.
        host.tap("xwc_tv_get_opportunity");
        host.back();
        openMyBusinesses();
        View siting = page(SitingMyBusinessListFragment.class).getView();
        filterIn(siting, 0, "我协助的");
        // A single assisted row exists, and its size text comes from the opportunity.
        assertEquals(Collections.singletonList("40-80平米"), textsIn(siting, "tv_my_bu_name_area"));
    }

    /** 13501 paid offline: its signing tab no longer offers 重新报价 or 线下收款; the business is done. */
    @Test
    public void aPaidBusinessIsDone() throws Exception {
        started();
        // The payment is made on business 13501, and the signing tab of its opportunity 13001 is
        // then opened at tab 4.
        OpportunityController.getInstance().gotoOfflinePayment(fragment(), 13501, 2000000, 0);
        host.settle();
        host.type("xwc_et_desc", "现金收讫");
        // The title bar's right-button action is posted directly to submit the form.
        postTitleAction(TitleBarAction.RIGHT_BUTTON);
        assertEquals(string(R.string.xwc_opportunity_pay_offline_success), toast());
        OpportunityController.getInstance().openDetail(fragment(), 13001, 4);
        host.settle();
        View tab = page(SigningTabFragment.class).getView();
        // An empty list means the button view is absent, not merely blank.
        assertEquals(Collections.emptyList(), textsIn(tab, "xwc_btn_re_bargain"));
        assertEquals(Collections.emptyList(), textsIn(tab, "xwc_btn_pay_under_line"));
        // After the payment the business status reads 3, which the tab treats as done.
        assertEquals(3, business(13501).getInt("status"));
    }

    /** 韩雪 of 朝阳加盟店 takes and quotes 9101: its offline payment reads 现场收款 and is kept so. */
    @Test
    public void aFranchiseStoreIsPaidOnTheSpot() throws Exception {
        startedAs("13800000005");
        // The other account takes the lobby opportunity, which creates a business whose id is used
        // for the quote.
        int businessId = ask("business/receive", "{\"opportunityId\": 9101}").getInt("id");
        // The quote's id names the deal, which the contract audit detail is later looked up by.
        int dealId = ask("price/bargain", "{\"businessId\": " + businessId + ", \"discountPrice\": 500000}").getInt("id");
        OpportunityController.getInstance().gotoOfflinePayment(fragment(), businessId, 500000, 0);
        host.settle();
        // The pay way is preset on opening the form, with no choice made by the test.
        assertEquals("现场收款", ((LeftLabelTextView) host.find("xwc_lltv_pay_way")).getContent());
        host.type("xwc_et_desc", "现场收讫");
        postTitleAction(TitleBarAction.RIGHT_BUTTON);
        // The kept pay mode is 2, the same code the contract audit shows as on-the-spot payment.
        assertEquals(2, ask("audit/contractDetail", "{\"id\": " + dealId + "}").getJSONObject("contractAuditInfoBean").getInt("payMode"));
    }

    /** 9101's editor (workbench → 修改) saves the shop's district 西城区 back. */
    @Test
    public void theTransferEditorKeepsTheDistrict() throws Exception {
        started();
        OpportunityController.getInstance().openDetail(fragment(), 9101, 1);
        host.settle();
        tapTitle("修改");
        // Saved with nothing edited, so the assertion checks only what the editor sends back on
        // its own.
        host.tap("tv_improve_save");
        // The district id must equal the shop's stored district id.
        assertEquals(110102, opportunity(9101).getJSONObject("content").getInt("districtId"));
    }
}
