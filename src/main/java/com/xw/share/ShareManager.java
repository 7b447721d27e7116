/*
 * One instance keeps the app context, the activity a share starts from and three listeners. share
 * first lets the sharing screen's listener edit the parameter. For CopyLink it copies to the
 * clipboard, for ForwardText it does nothing more, and for the other platforms it logs the
 * parameter. The outcome goes to the share panel's listener when that panel belongs to the current
 * activity; otherwise a toast shows it. mShareCallback is only stored and returned here.
 */
package com.xw.share;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.xw.base.util.ClipboardUtil;
import com.xw.base.util.Logger;
import com.xw.base.view.ToastManager;
import com.xw.customer.R;
import com.xw.share.model.ShareAction;
import com.xw.share.platform.SharePlatform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shares the app's pages to other apps. The sharing service here is a stand-in: a share to a
 * platform is reported (logged) and succeeds without leaving the app; copying a link is real.
 */
public class ShareManager {

    private static final String TAG = "ShareManager";

    private static final ShareManager INSTANCE = new ShareManager();

    /**
     * Used as the clipboard context when no activity is set.
     */
    private Context mContext;
    private ShareConfig mConfig;
    private String mAppCode;
    /**
     * Set by setActivity before a share; it decides both the clipboard context and whether the
     * panel's listener hears the outcome.
     */
    private Activity mActivity;
    /** the sharing screen's: told before each share */
    private ShareListener mShareListener;
    /** the share panel's: told how each share from its activity ended */
    private ShareCallback mResultListener;
    /** the caller's, forwarded by a panel opened with "share_had_set_callback" */
    private ShareCallback mShareCallback;

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, ShareConfig config, String appCode) {
        mContext = context;
        mConfig = config;
        mAppCode = appCode;
    }

    /** The activity the next share starts from. */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /** The sharing screen's listener, told before each share (null: none). */
    public void setShareListener(ShareListener listener) {
        mShareListener = listener;
    }

    /** The share panel's listener, told how the shares from its activity end. */
    public void setShareListener(ShareCallback listener) {
        mResultListener = listener;
    }

    public ShareCallback getShareCallback() {
        return mShareCallback;
    }

    public void setShareCallback(ShareCallback callback) {
        mShareCallback = callback;
    }

    /** The platforms a share panel offers when it is given none. */
    public List<SharePlatform> getPlatformList() {
        // Builds a new list on each call, so callers may change it; TencentWeibo and ForwardText
        // are not offered.
        return new ArrayList<SharePlatform>(Arrays.asList(SharePlatform.Wechat, SharePlatform.WechatMoments,
                SharePlatform.QQ, SharePlatform.QZone, SharePlatform.SinaWeibo, SharePlatform.Sms, SharePlatform.CopyLink));
    }

    /**
     * Shares the parameter to the platform: the sharing screen's listener may adjust it first; a
     * copy-link puts the url (or the text) on the clipboard; the other platforms get the content.
     */
    public void share(SharePlatform platform, ShareParameter parameter) {
        if (parameter == null) {
            // A null parameter becomes an empty one, so the listeners and the log never get null.
            parameter = new ShareParameter();
        }
        if (mShareListener != null) {
            mShareListener.onShare(platform, parameter);
        }
        Context context = mActivity != null ? mActivity : mContext;
        ShareAction action = ShareAction.Share;
        try {
            if (SharePlatform.CopyLink.equals(platform)) {
                // The url wins when it is not empty; otherwise the content is copied, or the text
                // when the content is empty.
                String link = !TextUtils.isEmpty(parameter.url) ? parameter.url : text(parameter);
                ClipboardUtil.copy(context, link);
                action = ShareAction.Copy;
            } else if (!SharePlatform.ForwardText.equals(platform)) {
                // the stand-in sharing service: reports what would be sent
                Logger.i(TAG, "share>>>" + platform + ": " + parameter + (mAppCode != null ? " app=" + mAppCode : ""));
            }
        } catch (RuntimeException e) {
            // A runtime failure of the copy or of the log ends here and skips the success report.
            finishError(platform, action, e);
            return;
        }
        ShareCallback listener = listenerOfActivity();
        // With no listener for this activity, a toast tells the outcome instead, except for
        // ForwardText.
        if (listener != null) {
            listener.onShareComplete(platform, parameter, action);
        } else if (!SharePlatform.ForwardText.equals(platform)) {
            ToastManager.getInstance().show(action == ShareAction.Copy ? R.string.xwshare_copylink_success
                    : R.string.xwshare_share_success);
        }
    }

    private void finishError(SharePlatform platform, ShareAction action, Throwable t) {
        Logger.e(TAG, "share>>>" + platform + " failed: " + t);
        ShareCallback listener = listenerOfActivity();
        if (listener != null) {
            listener.onShareError(platform, action, t);
        } else {
            ToastManager.getInstance().show(R.string.xwshare_share_fail);
        }
    }

    /** The panel's listener when the share starts from the panel's own activity. */
    private ShareCallback listenerOfActivity() {
        // A panel that is a Fragment hears only shares from its own activity: with the panel in
        // activity A and mActivity set to B, the result is null and a toast is shown. A listener
        // that is not a Fragment always hears.
        if (mResultListener instanceof Fragment) {
            Activity panel = ((Fragment) mResultListener).getActivity();
            return panel != null && panel == mActivity ? mResultListener : null;
        }
        return mResultListener;
    }

    private static String text(ShareParameter parameter) {
        // Used only for CopyLink when the url is empty.
        return !TextUtils.isEmpty(parameter.content) ? parameter.content : parameter.text;
    }
}
