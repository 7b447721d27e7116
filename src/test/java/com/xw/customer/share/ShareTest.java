/*
 * Drives the share panels that ShareHelper opens from the top activity under a logged-in account:
 * the compact panel for an opportunity and the full panel for an invitation. Each test opens a
 * panel and taps one platform button, by index or by id. It then checks what followed: the
 * listener registered on the ShareManager singleton, the toast, the clipboard, and whether the
 * panel activity is still on top.
 */
package com.xw.customer.share;

import android.content.ClipboardManager;
import android.content.Context;

import com.xw.common.util.ShareHelper;
import com.xw.customer.AppTestCase;
import com.xw.share.ShareListener;
import com.xw.share.ShareManager;
import com.xw.share.ShareParameter;
import com.xw.share.activity.ShareActivity;
import com.xw.share.activity.ShareFitActivity;
import com.xw.share.platform.SharePlatform;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The share panel a screen opens (ShareHelper): the platforms it offers, the sharing screen told
 * before each share, a copied link, and a tap beside the panel.
 */
public class ShareTest extends AppTestCase {

    private static final String URL = "http://127.0.0.1/h5/opportunity/8001";

    /**
     * Shared start for the compact-panel tests; it fails at once if the opportunity share does not
     * put ShareFitActivity on top.
     */
    private void openOpportunityShare() {
        startAs(MOBILE);
        // The last argument is the page URL that the copy-link test later reads back from the
        // clipboard.
        ShareHelper.share(host.top(), "", "王晓明", "三里屯临街旺铺转让", "120平米，月租2万", URL);
        host.settle();
        assertTrue(host.top() instanceof ShareFitActivity);
    }

    @Test
    public void aShareToWechatTellsTheSharingScreenFirstAndSucceeds() {
        final List<SharePlatform> told = new ArrayList<SharePlatform>();
        // Registered before the panel opens. It only records each platform it is called with, so
        // the list shows how many shares were reported and for which platform.
        ShareManager.getInstance().setShareListener(new ShareListener() {
            @Override
            public void onShare(SharePlatform platform, ShareParameter parameter) {
                told.add(platform);
            }
        });
        openOpportunityShare();
        assertEquals("[微信, 朋友圈, QQ, 短信, 转发文字, 复制链接]", texts("xwshare_tv").toString());
        host.tap("xwshare_btn", 0);
        // Exactly one entry, Wechat: the listener was called once, for the first button.
        assertEquals("[Wechat]", told.toString());
        assertEquals("分享成功", toast());
        assertFalse("the panel closed", host.top() instanceof ShareFitActivity);
    }

    @Test
    public void copyLinkPutsThePagesUrlOnTheClipboard() {
        openOpportunityShare();
        // Index 5 is the sixth button, 复制链接 in the order checked above.
        host.tap("xwshare_btn", 5);
        ClipboardManager clipboard = (ClipboardManager) host.top().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(URL, clipboard.getText().toString());
        assertEquals("链接已复制", toast());
    }

    @Test
    public void aTapBesideThePanelClosesItWithoutSharing() {
        openOpportunityShare();
        host.tap("xwshare_root");
        assertFalse(host.top() instanceof ShareFitActivity);
        // Checks only that no success toast appeared; another toast, or none, passes.
        assertFalse("分享成功".equals(toast()));
    }

    @Test
    public void anInvitationIsSharedFromTheFullPanel() {
        startAs(MOBILE);
        ShareHelper.shareInvitation(host.top(), "http://127.0.0.1/h5/invite?uid=1001");
        host.settle();
        // The invitation opens ShareActivity rather than ShareFitActivity, and its SMS button is
        // found by its own id instead of by an index.
        assertTrue(host.top() instanceof ShareActivity);
        host.tap("xwshare_btn_sms");
        assertEquals("分享成功", toast());
        assertFalse(host.top() instanceof ShareActivity);
    }
}
