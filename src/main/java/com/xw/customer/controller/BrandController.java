/*
 * Handles franchise brands for a single shared controller. It opens the publish form, the text
 * editor and the company certification screen for a result, and each screen's answer returns to
 * the calling fragment. It also sends create and list requests whose answers the base class
 * broadcasts under Brand_Set and Brand_Query.
 */
package com.xw.customer.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.data.BrandInfo;
import com.xw.customer.view.publish.CompanyCertificationFragment;
import com.xw.customer.view.publish.EditDescFragment;
import com.xw.customer.view.publish.PublishBrandFragment;
import com.xw.customer.viewdata.brand.BrandListViewData;
import com.xw.fwcore.model.RemarkData;

import org.json.JSONObject;

/**
 * Franchise brands: publishing one (its form, text editors, company certification) and the list
 * of brands (the franchise projects customers pick).
 */
public class BrandController extends BaseController {

    /**
     * Private, so the only instance is the holder's. The base constructor registers it with
     * EventDispatcher when it is built.
     */
    private BrandController() {
    }

    public static BrandController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class loads on the first getInstance call, which creates the instance lazily;
     * class initialisation makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final BrandController INSTANCE = new BrandController();
    }

    /**
     * Opens the brand form for the mobile given in step one (RequestCodes.RESULT_BRAND_PUBLISHED
     * once published).
     */
    public void check(Fragment fragment, String mobile) {
        Bundle bundle = new Bundle();
        bundle.putString("mobile", mobile);
        // This uses the shared publish request code from ExtraKeys rather than one from
        // RequestCodes.
        startNormalActivityForResult(fragment, PublishBrandFragment.class, bundle, com.xw.common.constant.ExtraKeys.REQUEST_CODE_PUBLISH);
    }

    /**
     * Opens the text editor for one part of the brand; the text comes back under "desc".
     */
    public void openTextInput(Fragment fragment, String title, String hint, String text, int maxLength, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        // The hint travels under the key "tag".
        bundle.putString("tag", hint);
        bundle.putString("desc", text);
        bundle.putInt("max_length", maxLength);
        startNormalActivityForResult(fragment, EditDescFragment.class, bundle, requestCode);
    }

    /**
     * Opens the company certification of the brand; the info comes back under "key_data" with
     * RequestCodes.RESULT_COMPANY_CERTIFICATION.
     */
    public void openAuthentication(Fragment fragment, BrandInfo brandInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_data", brandInfo);
        startNormalActivityForResult(fragment, CompanyCertificationFragment.class, bundle, RequestCodes.REQUEST_BRAND_AUTHENTICATION);
    }

    /**
     * Publishes a brand (Brand_Set, a RemarkData with its id).
     */
    public void publishBrand(JSONObject brand) {
        // With no pairs, this is just the base parameters.
        java.util.Map<String, Object> params = params();
        java.util.Iterator<?> keys = brand.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            // Every key of the brand JSON is copied as it is and overwrites a base parameter of
            // the same name. Unlike putAll in BusinessController, JSONObject.NULL values are
            // copied too.
            params.put(key, brand.opt(key));
        }
        request("brand/create", params, ActionType.Brand_Set, RemarkData.class, null, null);
    }

    /**
     * The brands (Brand_Query, a BrandListViewData); the Bundle's "tag" tells the asking screen.
     */
    public void queryBrands(String tag) {
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        // BrandListViewData is given as the bean type with no view-data type, so the parsed object
        // itself is what the views get.
        request("brand/list", params(), ActionType.Brand_Query, BrandListViewData.class, null, bundle);
    }
}
