/*
 * Follows the signing tab of claimed league 20002 into the invitation registration and the
 * achievement form. proofPhotoBy gives the host a photo to hand back, then opens the proof picker
 * with the chosen way. The achievement form is submitted with the title bar's right button, and it
 * refuses each missing field with its own toast, in the order actual amount, receipt date, league
 * project. Each test ends by checking what the league screen or the detail shows after the save.
 */
package com.xw.customer.league;

import android.widget.ViewFlipper;

import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.customer.view.league.LeagueMainInfoFragment;
import com.xw.customer.view.league.PerformanceRecordFragment;
import com.xw.customer.view.registebusiness.RegisteBusinessDetailInfoFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The signing tab leads to registering the kept invitation (its proof photos from the
 * gallery or the camera) and the league's achievement; the form checks its
 * fields; the registered achievement shows on the tab and opens.
 */
public class LeagueSigningTest extends LeagueTestCase {

    /**
     * Sets the text in the labelled field's inner EditText, then settles so the change is
     * processed before the next step.
     */
    private void amount(String idName, String value) {
        ((LeftLabelEditText) host.find(idName)).getContentEditText().setText(value);
        host.settle();
    }

    /**
     * A drawable from the app's own resources, given as a path relative to the module, serves as
     * the photo the host hands back.
     */
    private static final String PHOTO = "src/main/res/drawable/xwc_bg_guid_customer4.png";

    /** Opens the kept invitation's proofs from the signing tab and asks for a photo with the given way. */
    private void proofPhotoBy(String way) {
        started();
        openLeague(20002);
        // Row 1 of xwc_tv_name is the signing tab's row, and the photo is given to the host before
        // the picker opens, so it is ready whichever way is tapped.
        host.tap("xwc_tv_name", 1);
        host.tap("xwc_btn_goto_invite");
        host.photo(PHOTO);
        host.tap("xw_photo_item_image");
        host.tap(way);
    }

    /** A proof photo from the gallery, confirmed: 邀约成功, and the tab shows the kept invitation. */
    @Test
    public void registerTheInvitation() {
        proofPhotoBy("从相册选择");
        host.tap("xw_titlebar_right");
        // The whole toast list is searched rather than the last toast, since other toasts can
        // follow 邀约成功.
        assertTrue(host.toasts().contains("邀约成功"));
        assertTrue(fragment() instanceof LeagueMainInfoFragment);
        // The invitation row names the logged-in user.
        assertEquals("王晓明", text("xwc_league_invite_name"));
    }

    /** 拍照 hands the camera's photo back as the gallery does: the proof shows it. */
    @Test
    public void aCameraPhotoIsAttached() {
        proofPhotoBy("拍照");
        // The item count shows that the camera's photo was added to the proof.
        assertEquals(4, count("xw_photo_item_image"));
    }

    /** Confirm (no kept invitation), fill the form, register; the tab shows the achievement. */
    @Test
    public void registerTheAchievement() {
        started();
        openLeague(20002);
        host.tap("xwc_tv_name", 1);
        host.tap("xwc_btn_goto_achievement");
        // With no kept invitation, a confirmation comes up first, and button2 goes on to the form.
        assertEquals("未登记邀约不能获得邀约业绩 确定要登记业绩吗？", text("message"));
        host.tap("button2");
        assertTrue(fragment() instanceof PerformanceRecordFragment);
        assertTrue(texts("tv_share_percent").contains("邀约90%"));

        postTitleAction(TitleBarAction.RIGHT_BUTTON);
        // The first check on submit is the actual amount.
        assertEquals("请填写实收金额", toast());
        amount("llet_actual_money", "1000");
        // The recorded amount of 800, not the actual 1000, is what the tab later shows as 800.00元.
        amount("llet_record_money", "800");
        postTitleAction(TitleBarAction.RIGHT_BUTTON);
        assertEquals("请选择收款时间", toast());
        host.tap("lltv_receipt_date");
        // button2 keeps the date shown in the picker.
        host.tap("button2");
        postTitleAction(TitleBarAction.RIGHT_BUTTON);
        assertEquals("请选择加盟项目", toast());
        host.tap("lltv_league_project");
        choose("茶语时光");
        // With all fields set, the save goes through and returns to the league screen.
        postTitleAction(TitleBarAction.RIGHT_BUTTON);

        assertTrue(fragment() instanceof LeagueMainInfoFragment);
        assertEquals("800.00元", text("xwc_league_achievement_money"));
        assertEquals("王晓明", text("xwc_league_achievement_name"));
        // The operator row opens the registered achievement's detail.
        host.tap("xwc_league_achievement_operator");
        assertTrue(fragment() instanceof RegisteBusinessDetailInfoFragment);
    }

    /** Leaving the employee search without a pick keeps the recipient shown (我), and that one is registered. */
    @Test
    public void leavingTheEmployeeSearchKeepsTheRecipient() {
        started();
        openLeague(20002);
        host.tap("xwc_tv_name", 1);
        host.tap("xwc_btn_goto_achievement");
        host.tap("button2");
        amount("llet_actual_money", "1000");
        amount("llet_record_money", "800");
        host.tap("lltv_receipt_date");
        host.tap("button2");
        host.tap("lltv_league_project");
        choose("茶语时光");
        host.tap("lltv_receipt_person");
        // choose opens the employee search, and back leaves it without a pick.
        choose("选择员工");
        host.back();
        // Backing out of the search returns to the form, not past it.
        assertTrue(fragment() instanceof PerformanceRecordFragment);
        postTitleAction(TitleBarAction.RIGHT_BUTTON);

        host.tap("xwc_league_achievement_operator");
        // The receiving person registered is still the logged-in user, as shown before the search.
        assertEquals("王晓明", text("tv_receivables_name"));
    }
}
