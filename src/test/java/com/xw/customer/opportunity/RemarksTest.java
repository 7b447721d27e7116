/*
 * Opens each remark form straight from the controllers and saves it empty or half filled, checking
 * the toast that each missing field gives. The contact remark is then completed and looked for on
 * the reopened workbench. summary() builds the view data that the interview and invitation forms
 * take.
 */
package com.xw.customer.opportunity;

import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.bean.requirement.RequirementContent;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.InvitationController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.viewdata.opportunity.OpportunitySummaryInfoViewData;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The typed remarks of an opportunity and the proofs of a kept invitation.
 */
public class RemarksTest extends OpportunityTestCase {

    /** The summary of find-shop business 8002 as the pre-sale tab hands it on. */
    private static OpportunitySummaryInfoViewData summary() {
        OpportunitySummaryInfoViewData summary = new OpportunitySummaryInfoViewData();
        summary.setOpportunityId(8002);
        summary.setPluginId("xw:siting");
        // An empty RequirementContent is all these tests set, since they only check the refusal
        // toast.
        summary.setContent(new RequirementContent());
        return summary;
    }

    /** A contact remark needs a way and a text; saved, it heads the pre-sale remarks. */
    @Test
    public void contactRemarkIsCheckedThenSaved() {
        started();
        OpportunityController.getInstance().startContactRemark(fragment(), 8002);
        host.settle();
        // With nothing chosen, the contact way is the first thing refused.
        postTitleAction(TitleBarAction.RIGHT_BUTTON);
        assertEquals("请选择联系方式", toast());

        host.tap("tv_contact_way");
        choose("电话");
        postTitleAction(TitleBarAction.RIGHT_BUTTON);
        // With the way chosen, the empty text is refused next, so the way is checked before the
        // text.
        assertEquals("请填写备注", toast());

        host.type("et_content", "约了周五看店");
        postTitleAction(TitleBarAction.RIGHT_BUTTON);
        // Reopens 8002 over the screen on top to read its pre-sale remarks.
        OpportunityController.getInstance().openDetail(host.top(), 8002, 1);
        host.settle();
        assertTrue(texts("tv_remark_content").toString(), texts("tv_remark_content").contains("约了周五看店"));
    }

    /** An interview remark needs a photo first. */
    @Test
    public void interviewRemarkNeedsAPhoto() {
        started();
        // No photo is added before the save.
        InvitationController.getInstance().startInterviewRemark(fragment(), RequestCodes.REQUEST_REMARK, summary(), 0, 0);
        host.settle();
        postTitleAction(TitleBarAction.RIGHT_BUTTON);
        assertEquals("请上传图片", toast());
    }

    /** An invitation remark needs a photo first. */
    @Test
    public void invitationRemarkNeedsAPhoto() {
        started();
        // Same as the interview remark, with null in the extra argument this call takes.
        InvitationController.getInstance().startInvitationRemark(fragment(), RequestCodes.REQUEST_REMARK, summary(), null, 0, 0);
        host.settle();
        postTitleAction(TitleBarAction.RIGHT_BUTTON);
        assertEquals("请上传图片", toast());
    }

    /** A quote remark needs a quote. */
    @Test
    public void quoteRemarkNeedsAQuote() {
        started();
        OpportunityController.getInstance().startQuoteRemark(fragment(), 8501, "xw:siting", 1);
        host.settle();
        // The quote form saves on CONFIRM, not on the right button the other forms use.
        postTitleAction(TitleBarAction.CONFIRM);
        assertEquals("请填写报价", toast());
    }

    /** Keeping an invitation needs at least one proof photo. */
    @Test
    public void keptInvitationNeedsAProof() {
        started();
        // Opens invitation 8851 for editing; saving with no photo is refused.
        InvitationController.getInstance().openInvitation(fragment(), RequestCodes.REQUEST_CODE_EDIT, 8851, 0);
        host.settle();
        postTitleAction(TitleBarAction.RIGHT_BUTTON);
        assertEquals("请至少上传一张凭证照片", toast());
    }
}
