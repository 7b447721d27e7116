package com.xw.customer.share;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.xw.common.util.ShareHelper;
import com.xw.customer.AppTestCase;
import com.xw.customer.controller.LoginController;
import com.xw.customer.controller.UserController;
import com.xw.share.ShareListener;
import com.xw.share.ShareManager;
import com.xw.share.ShareParameter;
import com.xw.share.activity.ShareActivity;
import com.xw.share.activity.ShareFitActivity;
import com.xw.share.platform.SharePlatform;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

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
     * Logs in and starts the app, letting the start screen's steps (a second apart) end; the
     * panels are opened from its first screen.
     */
    private void start() {
        LoginController.getInstance().requestLogin(MOBILE, PASSWORD);
        host.settle();
        assertTrue("logged in", UserController.getInstance().getUserInfo().isLogin());
        host.start();
        for (int i = 0; i < 3; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            host.settle();
        }
    }

    private void openOpportunityShare() {
        start();
        ShareHelper.share(host.top(), "", "王晓明", "三里屯临街旺铺转让", "120平米，月租2万", URL);
        host.settle();
        assertTrue(host.top() instanceof ShareFitActivity);
    }

    private List<String> buttons() {
        List<String> texts = new ArrayList<String>();
        try {
            for (int i = 0; ; i++) {
                texts.add(((TextView) host.find("xwshare_tv", i)).getText().toString());
            }
        } catch (IllegalArgumentException e) {
            return texts;
        }
    }

    @Test
    public void aShareToWechatTellsTheSharingScreenFirstAndSucceeds() {
        final List<SharePlatform> told = new ArrayList<SharePlatform>();
        ShareManager.getInstance().setShareListener(new ShareListener() {
            @Override
            public void onShare(SharePlatform platform, ShareParameter parameter) {
                told.add(platform);
            }
        });
        openOpportunityShare();
        assertEquals("[微信, 朋友圈, QQ, 短信, 转发文字, 复制链接]", buttons().toString());
        host.tap("xwshare_btn", 0);
        assertEquals("[Wechat]", told.toString());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertFalse("the panel closed", host.top() instanceof ShareFitActivity);
    }

    @Test
    public void copyLinkPutsThePagesUrlOnTheClipboard() {
        openOpportunityShare();
        host.tap("xwshare_btn", 5);
        ClipboardManager clipboard = (ClipboardManager) host.top().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(URL, clipboard.getText().toString());
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTapBesideThePanelClosesItWithoutSharing() {
        openOpportunityShare();
        host.tap("xwshare_root");
        assertFalse(host.top() instanceof ShareFitActivity);
        assertFalse("分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anInvitationIsSharedFromTheFullPanel() {
        start();
        ShareHelper.shareInvitation(host.top(), "http://127.0.0.1/h5/invite?uid=1001");
        host.settle();
        assertTrue(host.top() instanceof ShareActivity);
        host.tap("xwshare_btn_sms");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertFalse(host.top() instanceof ShareActivity);
    }
}
