/*
 * Opens the rating screens and sends the rating requests for shops and orders. Answers to the
 * rating-list request pass through the overridden broadcastSuccess, which rewraps the generic list
 * before the parent broadcasts it, so Rating_List listeners receive a RatingListViewData. Answers
 * to every other action go to the parent untouched. loadRatingList and loadMoreRatingList differ
 * only in the load-more flag, so the second should follow the first for the same shopId.
 */
package com.xw.customer.controller;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.protocolbean.rating.RatingItemBean;
import com.xw.customer.view.rating.RatingByOrderFragment;
import com.xw.customer.view.rating.RatingListFragment;
import com.xw.customer.viewdata.rating.RatingListViewData;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.result.SuccessResult;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Ratings of the reservation shops: a shop's ratings, and the customer's rating of a consumed
 * order (add, read back, change).
 */
public class CommentController extends BaseController {

    private CommentController() {
    }

    public static CommentController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final CommentController INSTANCE = new CommentController();
    }

    /**
     * Hands the rating list its page type.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void broadcastSuccess(com.xw.fwcore.interfaces.ActionType action, ResponseData data, Bundle bundle) {
        // The class check is exact, so only a plain ListResponseData is wrapped. A null answer or
        // any subclass goes on unchanged, which also keeps other types away from the unchecked
        // cast below.
        if (ActionType.Rating_List == action && data != null && data.getClass() == ListResponseData.class) {
            data = new RatingListViewData((ListResponseData<RatingItemBean>) data);
        }
        super.broadcastSuccess(action, data, bundle);
    }

    /**
     * Opens a shop's ratings.
     */
    public void gotoRatingList(Context context, int shopId) {
        Bundle bundle = new Bundle();
        // The key here is the raw literal "shopId", not a BundleKeys constant, so
        // RatingListFragment must read the same literal.
        bundle.putInt("shopId", shopId);
        startNormalActivity(context, RatingListFragment.class, bundle);
    }

    /**
     * Opens the rating of an order: ratingId 0 writes a new one, else that one is changed. The
     * order screen reloads when it comes back (REFRESH_ORDER).
     */
    public void openComment(Fragment fragment, int shopId, long ratingId, String orderNo) {
        Bundle bundle = new Bundle();
        bundle.putInt("shopId", shopId);
        bundle.putLong("ratingId", ratingId);
        bundle.putString(BundleKeys.BUSINESS_KEY, orderNo);
        // The request code is always REFRESH_ORDER, whoever the caller is, so the calling fragment
        // must match that code in its result handler in order to reload.
        startNormalActivityForResult(fragment, RatingByOrderFragment.class, bundle, RequestCodes.REFRESH_ORDER);
    }

    public void loadRatingList(int shopId) {
        requestList("rating/list", params("shopId", shopId), ActionType.Rating_List, RatingItemBean.class, null, false, null);
    }

    public void loadMoreRatingList(int shopId) {
        requestList("rating/list", params("shopId", shopId), ActionType.Rating_List, RatingItemBean.class, null, true, null);
    }

    /**
     * Rates a consumed order (orderNo) of a shop: text, photos [{id, url}], anonymous (1), stars.
     */
    public void addRating(String content, JSONArray photos, int isAnonymous, int scope, int shopId, String orderNo) {
        // photos is put into the map as the JSONArray itself, and the answer is parsed as a
        // SuccessResult.
        request("rating/add", params("content", content, "photos", photos, "isAnonymous", isAnonymous, "scope", scope,
                "shopId", shopId, "orderNo", orderNo), ActionType.Rating_Add, SuccessResult.class, null, null);
    }

    /**
     * Changes my rating: rating holds content, scope, isAnonymous and photos.
     */
    public void updateRating(JSONObject rating, long ratingId) {
        // Each field is read with opt, which gives null for a missing key. A rating without
        // "photos", for example, sends photos as null. A null rating object throws before any
        // request is made.
        request("rating/update", params("ratingId", ratingId, "content", rating.opt("content"), "scope", rating.opt("scope"),
                "isAnonymous", rating.opt("isAnonymous"), "photos", rating.opt("photos")), ActionType.Rating_Update,
                SuccessResult.class, null, null);
    }

    public void getRating(long ratingId) {
        // The answer is a single RatingItemBean, the same bean type that each row of the rating
        // list holds.
        request("rating/get", params("ratingId", ratingId), ActionType.Rating_Get, RatingItemBean.class, null, null);
    }
}
