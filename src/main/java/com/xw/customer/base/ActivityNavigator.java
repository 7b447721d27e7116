/*
 * Static entry points that move from a given Activity or Fragment to another screen. Native
 * activities open by Intent, in-app fragments through ActivityLauncher.startFragment, and server
 * pages through openWeb. openWeb joins UrlConfig's base URL with a relative path and puts it, with
 * a title, in a WebFragment bundle. The map pickers return their choice through the fragment's
 * onActivityResult, while gotoChooseClientType calls that callback itself without starting
 * anything. No state is kept; each method acts at once.
 */
package com.xw.customer.base;

import android.app.Activity;
import android.content.Intent;

import com.xw.base.view.ToastManager;
import com.xw.common.activity.ActivityLauncher;
import com.xw.common.fragment.WebFragment;
import com.xw.customer.R;
import com.xw.customer.ui.common.MapActivity;
import com.xw.customer.ui.setting.AboutUsFragment;
import com.xw.customer.view.promotion.PromotionFragment;
import com.xw.customer.view.user.LoginActivity;

/**
 * Opens the app's screens that are not a controller's.
 */
public class ActivityNavigator {

    /**
     * Leaves the start screen for the app's entry: the log-in screen.
     */
    public static void gotoEntry(Activity activity) {
        // A new task, as ActivityLauncher.gotoLogin opens it: after logging in, the log-in screen
        // opens the main screen.
        activity.startActivity(new Intent(activity, LoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // Finishing after startActivity removes the start screen, so pressing back on the log-in
        // screen does not return to it; CLEAR_TASK only takes effect together with NEW_TASK.
        activity.finish();
    }

    /**
     * Tells the reward for a recommendation that leads to a deal.
     */
    public static void gotoAward(Activity activity) {
        // Only shows a toast; no screen opens and the activity is not used.
        ToastManager.getInstance().show(R.string.xwc_recommend_deal_award_sign);
    }

    // user and settings

    /**
     * Opens the log-in screen as a new task (after log out, or from the menu).
     */
    public static void toLogin(Activity activity) {
        // The activity argument is not used; ActivityLauncher opens the screen by itself.
        ActivityLauncher.gotoLogin();
    }

    /**
     * Opens "about us".
     */
    public static void toAbout(Activity activity) {
        ActivityLauncher.startFragment(activity, AboutUsFragment.class, null);
    }

    /**
     * Opens the merchant app's download page.
     */
    public static void toMerchantAppDownload(Activity activity) {
        openWeb(activity, "app/merchant/download", activity.getString(R.string.xw_setting_xwm_app));
    }

    /**
     * Leaves the app for the phone's home screen.
     */
    public static void gotoHome(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Starting the home screen from an app needs NEW_TASK; this activity is not finished, so
        // the app's task stays where it is.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Opens the user agreement a new account accepts.
     */
    public static void gotoProtocol(Activity activity) {
        openWeb(activity, "protocol/register", activity.getString(R.string.xw_register_xw_protocol));
    }

    /**
     * The customer app has one kind of client (its app type), so there is nothing to choose: the
     * chooser answers at once.
     */
    public static void gotoChooseClientType(android.support.v4.app.Fragment fragment, int requestCode) {
        // Calls the fragment's callback directly with RESULT_OK and null data, before this method
        // returns, so the fragment's handler must accept a null Intent and rely on no extra.
        fragment.onActivityResult(requestCode, Activity.RESULT_OK, null);
    }

    /**
     * Opens my QR code: my invite code to share.
     */
    public static void openQrCode(Activity activity) {
        ActivityLauncher.startFragment(activity, PromotionFragment.class, null);
    }

    /**
     * Opens what the medals mean.
     */
    public static void showMedals(Activity activity) {
        openWeb(activity, "help/medals", activity.getString(R.string.xw_my_profile));
    }

    /**
     * Opens the company's site from "about us".
     */
    public static void navigate(Activity activity) {
        openWeb(activity, "about", activity.getString(R.string.xw_setting_about));
    }

    /**
     * Opens a web page by its full address (a remark's link); the page's own title shows.
     */
    public static void openUrl(Activity activity, String url) {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString(com.xw.common.constant.ExtraKeys.WEB_URL, url);
        // The url is passed as given, so it must be absolute; unlike openWeb, no base URL is put
        // in front.
        ActivityLauncher.startFragment(activity, WebFragment.class, bundle);
    }

    private static void openWeb(Activity activity, String path, String title) {
        android.os.Bundle bundle = new android.os.Bundle();
        // The path is appended directly to UrlConfig.getBaseUrl(): for "help/medals" the page is
        // the base URL followed by help/medals. Any query string travels inside the path, as
        // gotoContract's does.
        bundle.putString(com.xw.common.constant.ExtraKeys.WEB_URL, com.xw.common.config.UrlConfig.getBaseUrl() + path);
        bundle.putString(com.xw.common.constant.ExtraKeys.WEB_TITLE, title);
        ActivityLauncher.startFragment(activity, WebFragment.class, bundle);
    }

    /**
     * Picks a place on the map (MapActivity); the result (ExtraKeys.ADDRESS, LONGITUDE, LATITUDE,
     * CITY_NAME) comes back for ExtraKeys.REQUEST_LOCATION.
     */
    public static void gotoLocationMap(android.support.v4.app.Fragment fragment, String city, String area, String district, String address) {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString(com.xw.common.constant.ExtraKeys.CITY, city);
        bundle.putString(com.xw.common.constant.ExtraKeys.AREA, area);
        // This key is the literal "district", not an ExtraKeys constant, so MapActivity has to
        // read it by that same string.
        bundle.putString("district", district);
        bundle.putString(com.xw.common.constant.ExtraKeys.ADDRESS, address);
        Intent intent = new Intent(fragment.getActivity(), MapActivity.class);
        // The four values travel as one nested bundle under ExtraKeys.BUNDLE, not as top-level
        // extras.
        intent.putExtra(com.xw.common.constant.ExtraKeys.BUNDLE, bundle);
        fragment.startActivityForResult(intent, com.xw.common.constant.ExtraKeys.REQUEST_LOCATION);
    }

    /**
     * Picks a place on the map (MapActivity); the result (ExtraKeys.ADDRESS, LONGITUDE, LATITUDE,
     * CITY_NAME) comes back for requestCode.
     */
    public static void openLocationPicker(android.support.v4.app.Fragment fragment, int requestCode) {
        // No starting place is passed, unlike gotoLocationMap.
        Intent intent = new Intent(fragment.getActivity(), MapActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    // quotes and signing

    /**
     * Opens the service contract of a quote (its terms as priced, in cents): the contract's page
     * when it has one (contractId), else the preview of the quote's terms.
     */
    public static void gotoContract(Activity activity, String contractId, int opportunityId,
                                    com.xw.common.constant.PluginType pluginType,
                                    com.xw.customer.protocolbean.business.PriceInfoBean priceInfo) {
        // A non-empty contractId wins and nothing else is sent; otherwise the query lists
        // opportunity, plugin and, when priceInfo is present, its terms. Example: contractId null,
        // opportunityId 7, pluginType null and priceInfo null give "opportunityId=7&pluginId=";
        // contractId "c9" gives just "contractId=c9".
        String query = contractId != null && !contractId.isEmpty() ? "contractId=" + contractId
                : "opportunityId=" + opportunityId + "&pluginId=" + (pluginType == null ? "" : pluginType.getValue())
                + (priceInfo == null ? "" : "&mode=" + priceInfo.mode + "&days=" + priceInfo.days
                + "&price=" + priceInfo.discountPrice + "&prepay=" + priceInfo.prepayPrice);
        openWeb(activity, "contract/preview?" + query, activity.getString(R.string.xwc_quote_contract));
    }

    /**
     * Opens the service contract of a business's terms: cycle (days), price, advert and its days,
     * rebate rate and prepayment (cents).
     */
    public static void startContractActivity(Activity activity, int businessId, int cycle, long price, int advertising,
                                             int advertisingDays, String pluginId, int rate, int prepay, long prepayPrice) {
        // Every argument is sent as is, in this fixed order; pluginId is a string here, while
        // gotoContract takes a PluginType.
        openWeb(activity, "contract/preview?businessId=" + businessId + "&pluginId=" + pluginId + "&days=" + cycle
                + "&price=" + price + "&advertising=" + advertising + "&advertisingDays=" + advertisingDays
                + "&rate=" + rate + "&prepay=" + prepay + "&prepayPrice=" + prepayPrice,
                activity.getString(R.string.xwc_quote_contract));
    }
}
