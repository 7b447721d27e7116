/*
 * Opens the dynamics screens of a service and loads their data. openDynamicList and
 * openDynamicItem put ids and mobiles into a Bundle for the fragment they start. The request
 * methods send a path and parameters, and the inherited request or requestList broadcasts the
 * answer under an ActionType. Each list has a first-page entry and a load-more entry that differ
 * only in the loadMore flag they pass down, so a screen calls the first on refresh and the second
 * when scrolling. The controller keeps no state of its own, and one instance is shared.
 */
package com.xw.customer.controller;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.view.dynamic.InteractiveServiceDynamicManageFragment;
import com.xw.customer.view.dynamic.ServiceDynamicDetailFragment;
import com.xw.customer.viewdata.dynamic.ContactViewData;
import com.xw.customer.viewdata.dynamic.DynamicHeadLinesViewData;
import com.xw.customer.viewdata.dynamic.DynamicItemViewData;

/**
 * The dynamics (动态) of a service: what merchants did about the customer's opportunity
 * (invitations 1, contacts 2, messages 3), the conversation with one of them, and the latest of
 * them rolling over the servicing tab.
 */
public class DynamicController extends BaseController {

    private DynamicController() {
    }

    /**
     * Returns the one shared instance. The holder class is initialized, and the controller built,
     * on the first call, and the JVM does this only once even when several threads call at the
     * same time.
     */
    public static DynamicController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final DynamicController INSTANCE = new DynamicController();
    }

    /**
     * Opens the dynamics of an opportunity's service (tabs invitation, contact, message).
     */
    public void openDynamicList(Fragment fragment, int opportunityId, String mobile) {
        Bundle bundle = new Bundle();
        // The opportunity id goes under TARGET_ID and the mobile under the literal key "mobile".
        // The started fragment must read them back with these same keys.
        bundle.putInt(BundleKeys.TARGET_ID, opportunityId);
        bundle.putString("mobile", mobile);
        startNormalActivity(fragment.getActivity(), InteractiveServiceDynamicManageFragment.class, bundle);
    }

    /**
     * Opens the conversation between the customer (completeMobile) and a merchant (contactPhone,
     * member id memberId when a member).
     */
    public void openDynamicItem(Context context, int memberId, boolean isMember, String contactPhone, String completeMobile) {
        Bundle bundle = new Bundle();
        bundle.putInt(BundleKeys.KEY_ID, memberId);
        bundle.putBoolean("isMember", isMember);
        bundle.putString("contactsMobile", contactPhone);
        bundle.putString("creatorMobile", completeMobile);
        startNormalActivity(context, ServiceDynamicDetailFragment.class, bundle);
    }

    /**
     * The first page of an opportunity's dynamics of a type (1 invitation, 2 contact, 3 message),
     * the newest first, as {@link DynamicItemViewData}s under the type's action.
     */
    public void requestDynamicList(int opportunityId, int type) {
        requestDynamics(opportunityId, type, false);
    }

    public void requestMoreDynamicList(int opportunityId, int type) {
        requestDynamics(opportunityId, type, true);
    }

    private void requestDynamics(int opportunityId, int type, boolean loadMore) {
        // The action is picked from type: 1 gives the invitation list, 2 the contact list, and any
        // other value gives the message list, including 3 but also an unexpected 0 or 4. The type
        // itself is still sent to the server unchanged, so for example type 4 asks the server for
        // type 4 but is broadcast as a message list.
        ActionType action = type == 1 ? ActionType.Interactive_Service_Dynamic_Invitation_List
                : type == 2 ? ActionType.Interactive_Service_Dynamic_Contact_List : ActionType.Interactive_Service_Dynamic_Message_List;
        requestList("dynamic/list", params("opportunityId", opportunityId, "type", type), action,
                DynamicItemViewData.class, null, loadMore, null);
    }

    /**
     * The first page of the conversation between the customer and a merchant, the oldest first,
     * as {@link ContactViewData}s (Dynamic_ListDetail).
     */
    public void getDynamicDetail(String creatorMobile, String contactsMobile) {
        requestDetail(creatorMobile, contactsMobile, false);
    }

    public void getMoreDynamicDetail(String creatorMobile, String contactsMobile) {
        requestDetail(creatorMobile, contactsMobile, true);
    }

    private void requestDetail(String creatorMobile, String contactsMobile, boolean loadMore) {
        // Both mobiles are sent as strings. The first page and later pages share
        // Dynamic_ListDetail, so a listener cannot tell them apart by the action, and loadMore is
        // the only difference between them.
        requestList("dynamic/detail", params("creatorMobile", creatorMobile, "contactsMobile", contactsMobile),
                ActionType.Dynamic_ListDetail, ContactViewData.class, null, loadMore, null);
    }

    /**
     * The latest dynamics of an opportunity's service (Interactive_Service_Dynamic_HeadLines).
     */
    public void loadHeadLines(int opportunityId) {
        request("dynamic/headLines", params("opportunityId", opportunityId), ActionType.Interactive_Service_Dynamic_HeadLines,
                DynamicHeadLinesViewData.class, null, null);
    }
}
