/*
 * Drives publishing an opportunity for a customer's mobile. Step one checks the mobile and locks
 * it for one plugin type. A form of that type is then opened for a result, and the transfer form
 * in turn opens its detail editors. The form finally publishes the opportunity, or publishes and
 * takes it. Each lock pairs with a publish or with unlockPublish for the same mobile and pluginId.
 * Several overloads share the name publish and differ only by argument types: two lock, one opens
 * the consumption form and two publish.
 */
package com.xw.customer.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xw.common.activity.ActivityLauncher;
import com.xw.common.bean.publish.TransferContactDetailBean;
import com.xw.common.bean.publish.TransferLeaseDetailBean;
import com.xw.common.bean.publish.TransferManageDetailBean;
import com.xw.common.bean.publish.TransferPropertyDetailBean;
import com.xw.common.bean.publish.TransferTransferDetailBean;
import com.xw.common.constant.ExtraKeys;
import com.xw.customer.constants.ActionType;
import com.xw.fwcore.data.CheckResponse;
import com.xw.customer.view.publish.EditDescFragment;
import com.xw.customer.view.publish.PublishConsumptionFragment;
import com.xw.customer.view.publish.PublishRecruitmentFragment;
import com.xw.customer.view.publish.PublishResultFragment;
import com.xw.customer.view.publish.PublishSitingFragment;
import com.xw.customer.view.publish.PublishStepOneLockFragment;
import com.xw.customer.view.publish.PublishTransferContactDetailFragment;
import com.xw.customer.view.publish.PublishTransferFragment;
import com.xw.customer.view.publish.PublishTransferLeaseDetailFragment;
import com.xw.customer.view.publish.PublishTransferManageDetailFragment;
import com.xw.customer.view.publish.PublishTransferPropertyDetailFragment;
import com.xw.customer.view.publish.PublishTransferTransferDetailFragment;
import com.xw.customer.viewdata.publish.PublishResultViewData;

import org.json.JSONObject;

/**
 * Publishing: step one (a mobile locked for one type, checked with the server), the forms of
 * each type (transfer, find shop, recruitment, consumption) with the transfer's detail editors,
 * the publish (and publish-and-take) requests, and the result.
 */
public class PublishController extends BaseController {

    private PublishController() {
    }

    public static PublishController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final PublishController INSTANCE = new PublishController();
    }

    /**
     * Opens step one of publishing: the mobile and the type.
     */
    public void showPublish(Context context) {
        // An empty bundle is passed here, while the other screens of this controller that need no
        // arguments pass null.
        startNormalActivity(context, PublishStepOneLockFragment.class, new Bundle());
    }

    // ---------------------------------------------------------------- step one

    /**
     * Locks the mobile for publishing one type (pluginId) with a remark (Publish_Lock); refused
     * with -31195 and data {"id"} when that type is already published for the mobile.
     */
    public void publish(String mobile, String remark, String pluginId) {
        // No result classes are given, so listeners of Publish_Lock get only the outcome and must
        // handle the -31195 refusal and its id themselves.
        request("publish/lock", params("mobile", mobile, "remark", remark, "pluginId", pluginId), ActionType.Publish_Lock,
                null, null, null);
    }

    /**
     * Locks the mobile for publishing one type, without a remark (Publish_Lock).
     */
    public void publish(String mobile, String pluginId) {
        // The remark goes as null. The overload run is chosen by argument types: publish(Fragment,
        // String, String) also takes three arguments but starts with a Fragment and opens a form
        // instead.
        publish(mobile, null, pluginId);
    }

    /**
     * Checks whether the mobile is already with another partner (published under another type):
     * Opportunity_CheckMobileToExistsOther, a CheckResponse.
     */
    public void lock(String mobile, String pluginId) {
        // This sends a check, not a lock. The answer is a CheckResponse under
        // Opportunity_CheckMobileToExistsOther.
        request("publish/checkOther", params("mobile", mobile, "pluginId", pluginId), ActionType.Opportunity_CheckMobileToExistsOther,
                CheckResponse.class, null, null);
    }

    /**
     * Checks whether an opportunity of the type already has the mobile (Opportunity_CheckMobileExists,
     * a CheckResponse).
     */
    public void checkMobileExists(String mobile, String pluginId) {
        request("publish/checkMobile", params("mobile", mobile, "pluginId", pluginId), ActionType.Opportunity_CheckMobileExists,
                CheckResponse.class, null, null);
    }

    /**
     * Lets go of the mobile locked for the type (Publish_Unlock), when a form is left unpublished.
     */
    public void unlockPublish(String mobile, String pluginId) {
        // Takes the same mobile and pluginId pair that publish sent to publish/lock.
        request("publish/unlock", params("mobile", mobile, "pluginId", pluginId), ActionType.Publish_Unlock, null, null, null);
    }

    // ---------------------------------------------------------------- the forms

    /**
     * Opens the recruitment form for the mobile (REQUEST_CODE_1: RESULT_OK once published).
     */
    public void publishRecruitment(Fragment fragment, String mobile, String contact) {
        Bundle bundle = new Bundle();
        // The recruitment form gets the mobile under REQUEST_ID and the contact under
        // PUBLISH_TYPE, while the consumption and siting forms use the KEY_ variants, so each form
        // must read the keys its opener writes.
        bundle.putString(ExtraKeys.REQUEST_ID, mobile);
        bundle.putString(ExtraKeys.PUBLISH_TYPE, contact);
        startNormalActivityForResult(fragment, PublishRecruitmentFragment.class, bundle, ExtraKeys.REQUEST_CODE_1);
    }

    /**
     * Opens the consumption (reservation) form for the mobile (REQUEST_CODE_2).
     */
    public void publish(Fragment fragment, String mobile, String contact) {
        Bundle bundle = new Bundle();
        bundle.putString(ExtraKeys.KEY_REQUEST_ID, mobile);
        bundle.putString(ExtraKeys.KEY_PUBLISH_TYPE, contact);
        startNormalActivityForResult(fragment, PublishConsumptionFragment.class, bundle, ExtraKeys.REQUEST_CODE_2);
    }

    /**
     * Opens the find-shop (siting) form for the mobile (REQUEST_CODE_3).
     */
    public void publishFindShop(Fragment fragment, String mobile, String contact) {
        Bundle bundle = new Bundle();
        bundle.putString(ExtraKeys.KEY_REQUEST_ID, mobile);
        bundle.putString(ExtraKeys.KEY_PUBLISH_TYPE, contact);
        startNormalActivityForResult(fragment, PublishSitingFragment.class, bundle, ExtraKeys.REQUEST_CODE_3);
    }

    /**
     * Opens the shop transfer form for the mobile (REQUEST_CODE_4); with opportunityId &gt; 0 the
     * form completes that opportunity instead (save only).
     */
    public void gotoPublishTransfer(Fragment fragment, String mobile, String contact, int opportunityId) {
        Bundle bundle = new Bundle();
        // The transfer form uses yet other keys, MOBILE and CONTACT, plus the literal
        // "OPPORTUNITY_ID"; a value of 0 or less means a new publish rather than completing an
        // opportunity.
        bundle.putString(ExtraKeys.MOBILE, mobile);
        bundle.putString(ExtraKeys.CONTACT, contact);
        bundle.putInt("OPPORTUNITY_ID", opportunityId);
        startNormalActivityForResult(fragment, PublishTransferFragment.class, bundle, ExtraKeys.REQUEST_CODE_4);
    }

    /** Opens the transfer's property editor; the bean comes back under "BEAN". */
    public void editPropertyDetail(Fragment fragment, TransferPropertyDetailBean bean) {
        // Each detail editor gets its bean under "BEAN" through beanBundle and has its own request
        // code, so the transfer form can tell which part came back.
        startNormalActivityForResult(fragment, PublishTransferPropertyDetailFragment.class, beanBundle(bean), ExtraKeys.REQUEST_PROPERTY_DETAIL);
    }

    /** Opens the transfer's lease editor. */
    public void editLeaseDetail(Fragment fragment, TransferLeaseDetailBean bean) {
        startNormalActivityForResult(fragment, PublishTransferLeaseDetailFragment.class, beanBundle(bean), ExtraKeys.REQUEST_LEASE_DETAIL);
    }

    /** Opens the transfer's fee editor. */
    public void editTransferDetail(Fragment fragment, TransferTransferDetailBean bean) {
        startNormalActivityForResult(fragment, PublishTransferTransferDetailFragment.class, beanBundle(bean), ExtraKeys.REQUEST_TRANSFER_DETAIL);
    }

    /** Opens the transfer's contact editor. */
    public void editContactDetail(Fragment fragment, TransferContactDetailBean bean) {
        startNormalActivityForResult(fragment, PublishTransferContactDetailFragment.class, beanBundle(bean), ExtraKeys.REQUEST_CONTACT_DETAIL);
    }

    /** Opens the transfer's business (customers) editor. */
    public void editManageDetail(Fragment fragment, TransferManageDetailBean bean) {
        startNormalActivityForResult(fragment, PublishTransferManageDetailFragment.class, beanBundle(bean), ExtraKeys.REQUEST_MANAGE_DETAIL);
    }

    /**
     * Takes any Parcelable, so every transfer detail bean type passed in must implement it.
     */
    private static Bundle beanBundle(android.os.Parcelable bean) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("BEAN", bean);
        return bundle;
    }

    /**
     * Opens the text editor; the text comes back under "desc" with RESULT_OK.
     *
     * @param iconRes     the close icon (0: the default one)
     * @param shouldEmpty whether an empty text may be confirmed
     */
    public void openTextInput(Fragment fragment, int iconRes, String title, String hint, String text, boolean shouldEmpty,
                              int maxLength, int requestCode) {
        Bundle bundle = new Bundle();
        // The key names don't follow the parameters: the icon goes under "id" and the hint under
        // "tag", and the current text uses the same "desc" key the edited text comes back under.
        bundle.putInt("id", iconRes);
        bundle.putString("title", title);
        bundle.putString("tag", hint);
        bundle.putString("desc", text);
        bundle.putBoolean("should_empty", shouldEmpty);
        bundle.putInt("max_length", maxLength);
        // The caller's request code is used as given, so one screen can open several text editors
        // and tell their results apart.
        startNormalActivityForResult(fragment, EditDescFragment.class, bundle, requestCode);
    }

    // ---------------------------------------------------------------- publishing

    /**
     * Publishes an opportunity of the type pluginId for the locked mobile (Publish_Add, a
     * PublishResultViewData with the new id).
     */
    public void publish(String mobile, String contact, String pluginId, String title, String description, JSONObject content) {
        // title is null when called through the overload without a title, and content is the
        // type's form as one JSON object; the answer is parsed as PublishResultViewData under
        // Publish_Add.
        request("publish/add", params("mobile", mobile, "contact", contact, "pluginId", pluginId, "title", title,
                "description", description, "content", content), ActionType.Publish_Add, PublishResultViewData.class, null, null);
    }

    /**
     * Publishes an opportunity that has no title (recruitment, consumption).
     */
    public void publish(String mobile, String contact, String pluginId, String description, JSONObject content) {
        // This differs from the three-argument lock overload by its argument count and its
        // JSONObject; title goes as null.
        publish(mobile, contact, pluginId, null, description, content);
    }

    /**
     * Publishes an opportunity and takes it as my business at once (Publish_PostAndTake); refused
     * like taking one from the lobby (-30990 not certified, -30996 quota used up).
     */
    public void publishAndTake(String mobile, String contact, String pluginId, String title, String description, JSONObject content) {
        // It sends the same fields as publish to a different endpoint under a different action, so
        // listeners of Publish_Add don't hear it. The answer is still a PublishResultViewData.
        request("publish/addAndTake", params("mobile", mobile, "contact", contact, "pluginId", pluginId, "title", title,
                "description", description, "content", content), ActionType.Publish_PostAndTake, PublishResultViewData.class, null, null);
    }

    public void publishAndTake(String mobile, String contact, String pluginId, String description, JSONObject content) {
        // title goes as null, as in the publish overload without a title.
        publishAndTake(mobile, contact, pluginId, null, description, content);
    }

    /**
     * Opens what was published (business type ExtraKeys.BUSINESS_TYPE_*, the new opportunity's id),
     * where a remark can be added.
     */
    public static void showPublishSuccess(Activity activity, String mobile, String contact, int businessType, int id) {
        // This method is static and starts its screen through ActivityLauncher with an Activity
        // rather than through a controller helper, so it can be called without the instance.
        Bundle bundle = new Bundle();
        bundle.putInt("business_type_key", businessType);
        bundle.putInt("ID", id);
        // The contact goes under KEY_EXTRA_NAME and the mobile under KEY_EXTRA_VALUE, the reverse
        // of the argument order.
        bundle.putString(ExtraKeys.KEY_EXTRA_NAME, contact);
        bundle.putString(ExtraKeys.KEY_EXTRA_VALUE, mobile);
        ActivityLauncher.startFragment(activity, PublishResultFragment.class, bundle);
    }
}
