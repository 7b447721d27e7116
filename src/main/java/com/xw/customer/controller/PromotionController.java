/*
 * Opens the promo-code editor for a result and sends the promo-code change. The change's answer is
 * broadcast under User_ModifyPromoCode with no bean or view data to parse.
 */
package com.xw.customer.controller;

import android.support.v4.app.Fragment;

import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.view.promotion.ModifyPromotionFragment;

/**
 * The user's promo (invite) code.
 */
public class PromotionController extends BaseController {

    private PromotionController() {
    }

    public static PromotionController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final PromotionController INSTANCE = new PromotionController();
    }

    /**
     * Opens the change of the promo code for RequestCodes.REQUEST_MODIFY_PROMO_CODE; it answers
     * RequestCodes.RESULT_MODIFY_PROMO_CODE once changed.
     */
    public void gotoModifyPromotion(Fragment fragment) {
        startNormalActivityForResult(fragment, ModifyPromotionFragment.class, null, RequestCodes.REQUEST_MODIFY_PROMO_CODE);
    }

    /**
     * Changes the user's promo code; it may be changed once (User_ModifyPromoCode).
     */
    public void modifyPromoCode(String promoCode) {
        // Both result types are null, so listeners of User_ModifyPromoCode get only the outcome,
        // not parsed content. The code is sent exactly as given.
        request("user/modifyPromoCode", params("promoCode", promoCode), ActionType.User_ModifyPromoCode, null, null, null);
    }
}
