/*
 * Each share target pairs a string resource for its button with a drawable for its icon;
 * ShareManager compares constants to choose the copy-link, forward-text or general path, and
 * leaves TencentWeibo and ForwardText out of its default list.
 */
package com.xw.share.platform;

import com.xw.customer.R;

/**
 * The places content can be shared to, with their button text and icon.
 */
public enum SharePlatform {
    Wechat(R.string.xwshare_wechat, R.drawable.xwshare_ic_wechat),
    WechatMoments(R.string.xwshare_wechat_moments, R.drawable.xwshare_ic_wechat_moments),
    QQ(R.string.xwshare_qq, R.drawable.xwshare_ic_qq),
    QZone(R.string.xwshare_qzone, R.drawable.xwshare_ic_qzone),
    SinaWeibo(R.string.xwshare_sina_weibo, R.drawable.xwshare_ic_sina_weibo),
    TencentWeibo(R.string.xwshare_tencent_weibo, R.drawable.xwshare_ic_tencent_weibo),
    Sms(R.string.xwshare_sms, R.drawable.xwshare_ic_sms),
    CopyLink(R.string.xwshare_copylink, R.drawable.xwshare_ic_copylink),
    /** the content as text to forward (the sharing screen shows it itself) */
    ForwardText(R.string.xwshare_forward_text, R.drawable.xwshare_ic_forward_text);

    /**
     * Both are resource ids fixed per constant and read only through the getters.
     */
    private final int textResId;
    private final int iconResId;

    SharePlatform(int textResId, int iconResId) {
        this.textResId = textResId;
        this.iconResId = iconResId;
    }

    public int getTextResId() {
        return textResId;
    }

    public int getIconResId() {
        return iconResId;
    }
}
