/*
 * Each public method builds a ShareParameter from its arguments, chooses which platforms to offer,
 * and starts a share screen with them packed into the intent. All but the invitation go through
 * open, which adds the platform list and, when a rule title is given, the sharing-rule texts.
 * Requirement and reservation shares first append tracking query parameters to the page url.
 */
package com.xw.common.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.xw.common.config.UrlConfig;
import com.xw.customer.R;
import com.xw.share.ShareManager;
import com.xw.share.ShareParameter;
import com.xw.share.activity.ShareActivity;
import com.xw.share.activity.ShareFitActivity;
import com.xw.share.platform.SharePlatform;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Opens the share panel for the app's pages: the panel (com.xw.share) lists the platforms and
 * shares through ShareManager; the sharing screen's ShareListener may adjust the SMS text or show
 * the forward text itself.
 */
public class ShareHelper {

    private ShareHelper() {
    }

    /**
     * Shares a page (an opportunity, a shop) to WeChat, Moments, QQ, SMS, as forward text or as a
     * copied link.
     *
     * @param sharer who shares (a name, mobile or avatar; the stand-in service does not send it)
     */
    public static void share(Activity activity, String imageUrl, String sharer, String title, String text, String url) {
        // Offers all six platforms; only this page share and the photo share include ForwardText.
        open(activity, ShareFitActivity.class, parameter(title, text, url, imageUrl), null, null,
                SharePlatform.Wechat, SharePlatform.WechatMoments, SharePlatform.QQ, SharePlatform.Sms,
                SharePlatform.ForwardText, SharePlatform.CopyLink);
    }

    /**
     * Shares a photo (its address is the shared link too), e.g. from the full-screen photo viewer.
     */
    public static void share(Activity activity, String imageUrl, String sharer, String title, String text) {
        // The image address is passed twice, as the picture and as the link, so the shared link
        // opens the photo itself.
        share(activity, imageUrl, sharer, title, text, imageUrl);
    }

    /**
     * Shares a success example's page to WeChat, Moments, QQ, SMS or as a copied link.
     */
    public static void share(Activity activity, String imageUrl, String sharer, String title, String text, int exampleId) {
        // The link is built from the configured base url plus the example path; for id 12 it ends
        // in "h5/example/12".
        open(activity, ShareFitActivity.class, parameter(title, text, UrlConfig.getBaseUrl() + "h5/example/" + exampleId,
                imageUrl), null, null, SharePlatform.Wechat, SharePlatform.WechatMoments, SharePlatform.QQ,
                SharePlatform.Sms, SharePlatform.CopyLink);
    }

    /**
     * Shares a requirement (a customer's transfer or siting) to WeChat, Moments, QQ or SMS, with the
     * link to the sharing rules; the shared url tells who shared which requirement.
     */
    public static void share(Activity activity, String url, String ruleTitle, String imageUrl, int userId,
                             String title, String text, String requirementId) {
        // Picks the separator from the url so the tracking parameters are joined correctly. For
        // example, "h5/req" with userId 5 and requirementId "a1" gives
        // "h5/req?uid=5&requirementId=a1", while "h5/req?t=1" gives
        // "h5/req?t=1&uid=5&requirementId=a1".
        String link = url + (url.contains("?") ? "&" : "?") + "uid=" + userId + "&requirementId=" + requirementId;
        // A non-null ruleTitle is what makes open attach the sharing-rule texts and show them.
        open(activity, ShareFitActivity.class, parameter(title, text, link, imageUrl), null, ruleTitle,
                SharePlatform.Wechat, SharePlatform.WechatMoments, SharePlatform.QQ, SharePlatform.Sms);
    }

    /**
     * Shares a reservation (a business's offer) to WeChat, Moments, QQ or SMS, with the link to the
     * sharing rules; the shared url tells who shared it.
     */
    public static void share(Activity activity, String url, String ruleTitle, int id, String title, String text,
                             String imageUrl, String uid) {
        // With an empty or null uid the url is shared unchanged; otherwise uid is appended with
        // "?" or "&" as for requirements, but without a requirement id.
        String link = TextUtils.isEmpty(uid) ? url : url + (url.contains("?") ? "&" : "?") + "uid=" + uid;
        open(activity, ShareFitActivity.class, parameter(title, text, link, imageUrl), null, ruleTitle,
                SharePlatform.Wechat, SharePlatform.WechatMoments, SharePlatform.QQ, SharePlatform.Sms);
    }

    /**
     * Shares a picture (a file) to WeChat, Moments or QQ.
     */
    public static void shareImage(Activity activity, String imagePath) {
        // Only the image is set; title, text and url are left null, and the platforms offered are
        // limited to the three that take a picture.
        open(activity, ShareFitActivity.class, parameter(null, null, null, imagePath), null, null,
                SharePlatform.Wechat, SharePlatform.WechatMoments, SharePlatform.QQ);
    }

    /**
     * Invites a customer to the app: the invitation link on the full panel of platforms.
     */
    public static void shareInvitation(Activity activity, String url) {
        // Uses the invitation title and text from resources instead of caller text, and passes no
        // image.
        ShareParameter parameter = parameter(activity.getString(R.string.xwshare_invitation_title),
                activity.getString(R.string.xwshare_invitation_text), url, null);
        // Starts ShareActivity rather than ShareFitActivity, and adds no platform list or rule
        // extras, so the choice of platforms is left to that screen.
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("SHARE_PARAMETER", parameter);
        activity.startActivity(intent);
    }

    /**
     * Only fills the four fields; any of them may be null, as shareImage and shareInvitation do.
     */
    private static ShareParameter parameter(String title, String text, String url, String imageUrl) {
        ShareParameter parameter = new ShareParameter();
        parameter.title = title;
        parameter.text = text;
        parameter.url = url;
        parameter.imageUrl = imageUrl;
        return parameter;
    }

    /**
     * The extra keys are strings that the share screens read back, so a key changed here must
     * change there too.
     */
    private static void open(Activity activity, Class<? extends Activity> panel, ShareParameter parameter,
                             String title, String ruleTitle, SharePlatform... platforms) {
        Intent intent = new Intent(activity, panel);
        intent.putExtra("SHARE_PARAMETER", parameter);
        intent.putExtra("KEY_TITLE_OF_VIEW", title);
        // The varargs array is copied into an ArrayList so the list can be put into the intent as
        // an extra.
        intent.putExtra("SHARE_PLATFORM_LIST", new ArrayList<SharePlatform>(Arrays.asList(platforms)));
        // When no rule title is given, none of the rule extras are set at all.
        if (ruleTitle != null) {
            intent.putExtra("share_rule_text", activity.getString(R.string.xwshare_rule_text));
            // The rule page is always the configured base url plus "h5/share/rule", whichever page
            // is shared.
            intent.putExtra("share_rule_url", UrlConfig.getBaseUrl() + "h5/share/rule");
            intent.putExtra("share_rule_title", ruleTitle);
            intent.putExtra("share_rule_visibility", View.VISIBLE);
        }
        activity.startActivity(intent);
    }
}
