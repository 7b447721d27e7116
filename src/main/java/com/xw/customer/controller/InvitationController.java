/*
 * Starts the opportunity remark, person-choice and invitation-proof screens through
 * startNormalActivityForResult, passing their inputs in a Bundle. It sends the matching server
 * requests through request and requestList, each under an ActionType so views can pick out their
 * answer. It also maps a way's shown name back to its code by comparing it with the localized
 * names of the mode enums. Calls share no state beyond the single instance and need no fixed
 * order.
 */
package com.xw.customer.controller;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xw.common.constant.ContactModeType;
import com.xw.common.constant.InterviewModeType;
import com.xw.common.constant.InviteModeType;
import com.xw.common.util.ContextHolder;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.protocolbean.employee.EmployeeItem;
import com.xw.customer.view.opportunity.InterviewNotesFragment;
import com.xw.customer.view.opportunity.InterviewPersonSelectFragment;
import com.xw.customer.view.opportunity.InviteNotesFragment;
import com.xw.customer.view.opportunity.InviteRegisterFragment;
import com.xw.customer.viewdata.invitation.InvitationRetainViewData;
import com.xw.customer.viewdata.opportunity.OpportunitySummaryInfoViewData;
import com.xw.fwcore.model.RemarkData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Typed remarks of an opportunity (interview, contact, invitation) and the kept-invitation proofs.
 */
public class InvitationController extends BaseController {

    /**
     * Private, so the only instance is the one held by InstanceHolder.
     */
    private InvitationController() {
    }

    public static InvitationController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is initialised on the first getInstance call, so the instance is created
     * lazily and once, with Java class initialisation guarding concurrent first calls.
     */
    private static class InstanceHolder {
        private static final InvitationController INSTANCE = new InvitationController();
    }

    /**
     * Opens the interview remark of an opportunity (type 0) or a league (type 10, leagueId).
     */
    public void startInterviewRemark(Fragment fragment, int requestCode, OpportunitySummaryInfoViewData summary, int type, int leagueId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("opportunity_summaryInfo_viewData", summary);
        // Both type and leagueId are always written, so the screen can read leagueId whether or
        // not type marks a league.
        bundle.putInt(BundleKeys.TYPE, type);
        bundle.putInt("leagueId", leagueId);
        startNormalActivityForResult(fragment, InterviewNotesFragment.class, bundle, requestCode);
    }

    /**
     * Opens the invitation remark; inviteModes are the invite ways the user may record (null: all).
     */
    public void startInvitationRemark(Fragment fragment, int requestCode, OpportunitySummaryInfoViewData summary,
                                      List<?> inviteModes, int type, int leagueId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("opportunity_summaryInfo_viewData", summary);
        // Without a list the key is left out of the Bundle, so the screen can tell "all ways"
        // apart from a given choice; an empty list is still put as an empty ArrayList.
        if (inviteModes != null) {
            ArrayList<Integer> ids = new ArrayList<Integer>();
            for (Object mode : inviteModes) {
                // Elements may arrive as numbers or as text. A Number is truncated with intValue,
                // so 3.0 gives 3. Anything else goes through its string form: "5" gives 5, while a
                // null or non-numeric element throws NumberFormatException before any screen
                // opens.
                ids.add(mode instanceof Number ? ((Number) mode).intValue() : Integer.valueOf(String.valueOf(mode)));
            }
            bundle.putIntegerArrayList("list_integer", ids);
        }
        bundle.putInt(BundleKeys.INVITE_TYPE, type);
        bundle.putInt("leagueId", leagueId);
        startNormalActivityForResult(fragment, InviteNotesFragment.class, bundle, requestCode);
    }

    /**
     * Opens the choice of the person who held an interview; answers "ID", EXTRA_NAME, EXTRA_MOBILE.
     */
    public void startPersonSelect(Fragment fragment, int requestCode) {
        // An empty Bundle is passed because the selection screen takes no input; the chosen person
        // comes back in the result for requestCode.
        startNormalActivityForResult(fragment, InterviewPersonSelectFragment.class, new Bundle(), requestCode);
    }

    /**
     * Opens the proof photos of a kept invitation: registerType 0 new, 1 view, 2 edit.
     */
    public void openInvitation(Fragment fragment, int requestCode, int invitationId, int registerType) {
        Bundle bundle = new Bundle();
        bundle.putInt(BundleKeys.REGISTER_TYPE, registerType);
        bundle.putInt("invitationId", invitationId);
        startNormalActivityForResult(fragment, InviteRegisterFragment.class, bundle, requestCode);
    }

    /**
     * Adds a typed remark to an opportunity (type 2 interview, 3 contact, 4 invitation); the views
     * get {@link RemarkData} holding the new remark's id.
     */
    public void addInterviewNotes(int opportunityId, int targetType, int type, String text, JSONArray photoIds, JSONObject data) {
        // The remark kind comes only from type, and targetType is passed through unchanged. The
        // answer is parsed into RemarkData under Interview_Notes_Add, the same action for all
        // three kinds.
        request("invitation/addNotes", params("opportunityId", opportunityId, "targetType", targetType, "type", type,
                "text", text, "photoIds", photoIds, "data", data), ActionType.Interview_Notes_Add, RemarkData.class, null, null);
    }

    /**
     * @return the code of an interview or invitation way from its shown name, -1 when none has it
     */
    public int getWayCode(String name) {
        // Names are matched against the strings of the current Context, so the match follows the
        // app's locale and the exact text, with no trimming or case folding. A null name never
        // equals a string and gives -1.
        Context context = ContextHolder.getContext();
        for (InterviewModeType type : InterviewModeType.values()) {
            if (context.getString(type.getNameRes()).equals(name)) {
                return type.getId();
            }
        }
        // Interview ways are tried first, so a name that is both an interview and an invitation
        // way yields the interview code; the return value does not say which enum the code came
        // from.
        for (InviteModeType type : InviteModeType.values()) {
            if (context.getString(type.getStringResId()).equals(name)) {
                return type.getValue();
            }
        }
        return -1;
    }

    /**
     * @return the code of a contact way from its shown name, -1 when none has it
     */
    public int getContactWayId(String name) {
        // Same lookup as getWayCode but over ContactModeType alone; unknown or null names give -1.
        Context context = ContextHolder.getContext();
        for (ContactModeType type : ContactModeType.values()) {
            if (context.getString(type.getStringResId()).equals(name)) {
                return type.getValue();
            }
        }
        return -1;
    }

    /**
     * The first page of the employees the user may name as the interview's person.
     */
    public void loadEmployees() {
        // The first page and later pages use the same endpoint and ActionType. The false/true
        // argument tells requestList whether to start over or fetch the next page.
        requestList("invitation/employees", params(), ActionType.Employee_My_Managed_List, EmployeeItem.class, null, false, null);
    }

    public void loadMoreEmployees() {
        requestList("invitation/employees", params(), ActionType.Employee_My_Managed_List, EmployeeItem.class, null, true, null);
    }

    /**
     * The proof photos kept for an invitation; the views get {@link InvitationRetainViewData}.
     */
    public void loadRetainList(int invitationId) {
        // The answer parses into InvitationRetainViewData, the same type submitInvitation answers
        // with, so one view can handle both.
        request("invitation/retainList", params("invitationId", invitationId), ActionType.Invitation_RetainList,
                InvitationRetainViewData.class, null, null);
    }

    /**
     * Keeps the invitation with its proof photos ({fileId, imageUrl, certType}).
     */
    public void submitInvitation(int invitationId, JSONArray photos) {
        // photos is sent as one JSON array under retainList.
        request("invitation/retain", params("invitationId", invitationId, "retainList", photos),
                ActionType.Invitation_RetainInvitation, InvitationRetainViewData.class, null, null);
    }

    /**
     * Replaces the proof photos of a kept invitation.
     */
    public void updateInvitation(int invitationId, JSONArray photos) {
        // No answer type is given, so views learn of the update only through the
        // Invitation_RetainInvitation_Update action.
        request("invitation/retainUpdate", params("invitationId", invitationId, "retainList", photos),
                ActionType.Invitation_RetainInvitation_Update, null, null, null);
    }
}
