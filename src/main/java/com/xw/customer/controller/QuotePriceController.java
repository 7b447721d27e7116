/*
 * Starts the quote, merchant-quote and sign-detail screens and sends the price, quote, payment and
 * sign requests. Every price goes through one private price routine, which adds the plugin,
 * opportunity, mode, cycle and advert fields to any extra fields. Every quote goes through one
 * private bargain routine, which adds the business id. Each public method only fixes the mode and
 * the fields that mode needs. All quotes, the rebate included, answer under Price_bargain and all
 * prices under Price_get, so a screen can't tell their variants apart by action.
 */
package com.xw.customer.controller;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.view.quote.BusinessQuoteFragment;
import com.xw.customer.view.quote.QuoteSignFragment2;
import com.xw.customer.view.quote.SignDetailsFragment;
import com.xw.customer.viewdata.price.AdPositionListData;
import com.xw.customer.viewdata.quotesign.SignDetailsViewData;
import com.xw.fwcore.data.SuccessResponse;
import com.xw.fwcore.result.SuccessResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * Quoting and signing a business: the quote screens (shop transfer, shop finding and recruitment;
 * a reservation shop's rebate), the standard price of a service, the advert positions a quote may
 * add, the quote itself (the deal's terms), asking the customer to pay, the offline payment of a
 * deal and a signed service's details. Prices in cents.
 * <p>
 * A quote's mode: 1 by transfer fee (transfer) or by area (shop finding), 2 by a service cycle in
 * days, 3 a custom package.
 */
public class QuotePriceController extends BaseController {

    private QuotePriceController() {
    }

    public static QuotePriceController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final QuotePriceController INSTANCE = new QuotePriceController();
    }

    // ---------------------------------------------------------------- screens

    /**
     * Opens the quote of a shop-transfer business (its transfer fee in yuan, TransferType value);
     * a signed quote comes back as RESULT_QUOTE_SUCCESS.
     */
    public void requestTransferQuote(Fragment fragment, int opportunityId, int businessId, String pluginId, long transferFee, int transferType) {
        // The transfer quote adds the fee and the TransferType to the shared quote bundle. All
        // three quote screens share QuoteSignFragment2 and REQUEST_SIGNING_UPDATE, so the bundle's
        // fields are what tell them apart.
        Bundle bundle = quoteBundle(opportunityId, businessId, pluginId);
        bundle.putLong("transferFee", transferFee);
        bundle.putInt(ExtraKeys.TRANSFER_TYPE, transferType);
        startNormalActivityForResult(fragment, QuoteSignFragment2.class, bundle, RequestCodes.REQUEST_SIGNING_UPDATE);
    }

    /**
     * Opens the quote of a shop-finding business (the wanted area and industry).
     */
    public void requestSitingQuote(Fragment fragment, int opportunityId, int businessId, String pluginId, int area, int industry) {
        Bundle bundle = quoteBundle(opportunityId, businessId, pluginId);
        bundle.putInt("area", area);
        bundle.putInt("industry", industry);
        startNormalActivityForResult(fragment, QuoteSignFragment2.class, bundle, RequestCodes.REQUEST_SIGNING_UPDATE);
    }

    public void requestRecruitmentQuote(Fragment fragment, int opportunityId, int businessId, String pluginId) {
        startNormalActivityForResult(fragment, QuoteSignFragment2.class, quoteBundle(opportunityId, businessId, pluginId),
                RequestCodes.REQUEST_SIGNING_UPDATE);
    }

    /**
     * Opens the merchant quote of a reservation shop (its rebate).
     */
    public void requestReservationQuote(Context context, int businessId, String pluginId) {
        // The bundle is built by hand with the same plugin and business keys as quoteBundle but no
        // QUOTE_ID, and the screen starts without a result.
        Bundle bundle = new Bundle();
        bundle.putString("plugin_id", pluginId);
        bundle.putInt("BUSINESS_ID", businessId);
        startNormalActivity(context, BusinessQuoteFragment.class, bundle);
    }

    private static Bundle quoteBundle(int opportunityId, int businessId, String pluginId) {
        Bundle bundle = new Bundle();
        bundle.putString("plugin_id", pluginId);
        bundle.putInt("BUSINESS_ID", businessId);
        // QUOTE_ID carries the opportunity id, not a quote id.
        bundle.putInt(BundleKeys.QUOTE_ID, opportunityId);
        return bundle;
    }

    /**
     * Opens the signing and payment details of a service.
     */
    public void gotoSignDetails(Context context, String pluginId, int serviceId) {
        Bundle bundle = new Bundle();
        bundle.putString("plugin_id", pluginId);
        bundle.putInt("serviceId", serviceId);
        startNormalActivity(context, SignDetailsFragment.class, bundle);
    }

    // ---------------------------------------------------------------- prices

    public void requestAdPositionsByChannel(int sourceType, int channel) {
        // The answer is parsed as AdPositionListData under Price_getByChannel, separate from the
        // Price_get answers of the price methods.
        request("price/adPositions", params("sourceType", sourceType, "channel", channel), ActionType.Price_getByChannel,
                AdPositionListData.class, null, null);
    }

    /** The price of transferring a shop by its transfer fee (yuan), with an advert. */
    public void getPriceWithTransferFee(int opportunityId, int advertising, int advertisingDays, long transferFee) {
        // Mode 1 sends cycle 0, since this price is by fee, not by days.
        price(PluginType.TransferShop, opportunityId, 1, 0, advertising, advertisingDays, "transferFee", transferFee);
    }

    public void getTransferPriceWithCycle(int opportunityId, int advertising, int advertisingDays, int cycle) {
        price(PluginType.TransferShop, opportunityId, 2, cycle, advertising, advertisingDays);
    }

    /** The price of finding a shop by the wanted area (㎡) and industry, with an advert. */
    public void getFindShopPrice(int opportunityId, int advertising, int advertisingDays, int area, int industry) {
        price(PluginType.FindShop, opportunityId, 1, 0, advertising, advertisingDays, "area", area, "industry", industry);
    }

    public void getFindShopPriceWithCycle(int opportunityId, int advertising, int advertisingDays, int cycle) {
        price(PluginType.FindShop, opportunityId, 2, cycle, advertising, advertisingDays);
    }

    public void getRecruitmentPrice(int opportunityId, int cycle) {
        // Recruitment has no advert, so advertising and advertisingDays go as 0.
        price(PluginType.Recruitment, opportunityId, 2, cycle, 0, 0);
    }

    /** The price of a recruitment service of a kind (typeId) for a cycle. */
    public void requestPrice(int typeId, int cycle) {
        // With no opportunity, opportunityId goes as 0 and the kind is sent as typeId.
        price(PluginType.Recruitment, 0, 2, cycle, 0, 0, "typeId", typeId);
    }

    private void price(PluginType plugin, int opportunityId, int mode, int cycle, int advertising, int advertisingDays, Object... more) {
        // The extra pairs go in first and the fixed fields are put over them, so an extra with the
        // same name as a fixed field is replaced. For example, getFindShopPrice(7, 1, 30, 120, 5)
        // sends area 120 and industry 5, then FindShop's pluginId value, opportunityId 7, mode 1,
        // cycle 0, advertising 1 and advertisingDays 30.
        Map<String, Object> params = params(more);
        params.putAll(params("pluginId", plugin.getValue(), "opportunityId", opportunityId, "mode", mode, "cycle", cycle,
                "advertising", advertising, "advertisingDays", advertisingDays));
        request("price/get", params, ActionType.Price_get, SuccessResponse.class, null, null);
    }

    // ---------------------------------------------------------------- quotes

    public void bargainTransfer(int businessId, long transferFee, int advertising, int advertisingDays, long discountPrice, long prepayPrice) {
        // Mode 1 quotes by fee; discountPrice and prepayPrice are sent as given, and neither is
        // checked against the other.
        bargain(businessId, params("mode", 1, "transferFee", transferFee, "advertising", advertising,
                "advertisingDays", advertisingDays, "discountPrice", discountPrice, "prepayPrice", prepayPrice));
    }

    public void bargainTransferWithCycle(int businessId, int advertising, int advertisingDays, int cycle, long discountPrice, long prepayPrice) {
        // Quotes name the cycle "days", whereas price requests name it "cycle".
        bargain(businessId, params("mode", 2, "days", cycle, "advertising", advertising, "advertisingDays", advertisingDays,
                "discountPrice", discountPrice, "prepayPrice", prepayPrice));
    }

    public void bargainFindShop(int businessId, int area, int industry, int advertising, int advertisingDays, long discountPrice, long prepayPrice) {
        bargain(businessId, params("mode", 1, "area", area, "industry", industry, "advertising", advertising,
                "advertisingDays", advertisingDays, "discountPrice", discountPrice, "prepayPrice", prepayPrice));
    }

    public void bargainFindShopWithCycle(int businessId, int area, int industry, int advertising, int advertisingDays, int cycle,
                                         long discountPrice, long prepayPrice) {
        bargain(businessId, params("mode", 2, "days", cycle, "area", area, "industry", industry, "advertising", advertising,
                "advertisingDays", advertisingDays, "discountPrice", discountPrice, "prepayPrice", prepayPrice));
    }

    public void bargainRecruitment(int businessId, int cycle, long discountPrice) {
        // Recruitment quotes send only mode 2, the days and the discounted price, with no advert
        // or prepay fields.
        bargain(businessId, params("mode", 2, "days", cycle, "discountPrice", discountPrice));
    }

    /**
     * Quotes a custom package (mode 3): what it holds, as the quote screen builds it.
     */
    public void bargainCustom(int businessId, JSONObject content) {
        Map<String, Object> params = params();
        // Every key of the screen's JSON is trimmed and copied with its value. Two keys that are
        // equal after trimming leave whichever comes later in the JSON's key order.
        for (Iterator<String> keys = content.keys(); keys.hasNext(); ) {
            String key = keys.next();
            params.put(key.trim(), content.opt(key));
        }
        // mode is put after the copy, so any "mode" in content is replaced by 3; bargain then does
        // the same with businessId.
        params.put("mode", 3);
        bargain(businessId, params);
    }

    /** The merchant quote of a recruitment service: its cycle and price. */
    public void quotePrice(int businessId, int cycle, long price) {
        // This sends exactly the fields bargainRecruitment sends, and both answer under
        // Price_bargain.
        bargain(businessId, params("mode", 2, "days", cycle, "discountPrice", price));
    }

    /** The merchant quote of a reservation shop: its rebate (percent) for a cycle. */
    public void quoteRebate(int businessId, int cycle, int rate) {
        // The rebate goes to its own endpoint without passing through bargain, yet it answers
        // under the same Price_bargain action.
        request("price/rebate", params("businessId", businessId, "cycle", cycle, "rate", rate), ActionType.Price_bargain,
                SuccessResult.class, null, null);
    }

    private void bargain(int businessId, Map<String, Object> params) {
        // businessId is put last over whatever the map holds, so it always wins. The caller's map
        // is changed in place.
        params.put("businessId", businessId);
        request("price/bargain", params, ActionType.Price_bargain, SuccessResult.class, null, null);
    }

    // ---------------------------------------------------------------- payment and details

    /**
     * Asks the customer of a quoted business to pay (the payment is collected by the payment
     * provider; it isn't paid by this).
     */
    public void requestAutoPay(int businessId, String remark) {
        // The answer is a SuccessResult under Price_AutoPay; nothing here waits for the payment
        // itself.
        request("price/autoPay", params("businessId", businessId, "remark", remark), ActionType.Price_AutoPay,
                SuccessResult.class, null, null);
    }

    /**
     * Records that the customer paid a business's deal offline (way, day, remark, vouchers and
     * contract photos as file ids).
     */
    public void payOffline(int businessId, int payMode, int year, int month, int day, String remark, boolean hasContract,
                           JSONArray payImages, JSONArray contractImages) {
        // The date goes as three fields and both image arrays are sent as given; hasContract is
        // sent alongside contractImages and is not checked against it.
        request("sign/payOffline", params("businessId", businessId, "payMode", payMode, "year", year, "month", month, "day", day,
                "remark", remark, "hasContract", hasContract, "payImages", payImages, "contractImages", contractImages),
                ActionType.Sign_AutoPayOffline, SuccessResult.class, null, null);
    }

    public void requestSignDetails(int serviceId) {
        request("sign/details", params("serviceId", serviceId), ActionType.Sign_Details, SignDetailsViewData.class, null, null);
    }
}
