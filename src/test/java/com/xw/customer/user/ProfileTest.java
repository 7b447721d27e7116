/*
 * Walks the profile screen and the invite code screen, both reached from the side menu. The first
 * test reads the nickname and city rows and rejects a blank nickname. It then saves a real one and
 * checks it both in the controller's user data and in the row. The second test copies the code to
 * the clipboard, then changes it through tv_update: a too-short code is refused, a valid one is
 * stored in lowercase, and the change entry disappears.
 */
package com.xw.customer.user;

import android.content.ClipboardManager;
import android.content.Context;

import com.xw.customer.controller.UserController;
import com.xw.customer.view.promotion.PromotionFragment;
import com.xw.customer.view.user.ModifyNicknameFragment;
import com.xw.customer.view.user.MyProfileFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * My profile from the side menu and the nickname editor; my invite code (the menu's QR code) and
 * its one change.
 */
public class ProfileTest extends UserTestCase {

    @Test
    public void profileShowsTheUserAndTheNicknameIsEditedThere() {
        started();
        menu();
        host.tap("iv_head");
        assertTrue(fragment() instanceof MyProfileFragment);
        assertEquals("王晓明", ((com.xw.common.widget.SettingItemView) host.find("xw_nickname")).getSecondaryEndPart().getText().toString());
        assertEquals("北京市", ((com.xw.common.widget.SettingItemView) host.find("xw_city")).getSecondaryEndPart().getText().toString());
        host.tap("xw_nickname");
        assertTrue(fragment() instanceof ModifyNicknameFragment);
        // Two spaces count as empty input, so the title button refuses them with a toast and the
        // editor stays on top.
        host.type("xw_edit_text", "  ");
        tapTitle(true);
        assertEquals("请输入内容", toast());
        host.type("xw_edit_text", "晓明店长");
        tapTitle(true);
        assertTrue(fragment() instanceof MyProfileFragment);
        assertEquals("晓明店长", UserController.getInstance().getUserInfo().getNickname());
        assertEquals("晓明店长", ((com.xw.common.widget.SettingItemView) host.find("xw_nickname")).getSecondaryEndPart().getText().toString());
    }

    @Test
    public void inviteCodeIsCopiedAndChangedOnce() {
        started();
        menu();
        host.tap("iv_qr_code");
        assertTrue(fragment() instanceof PromotionFragment);
        assertEquals("XW1001", text("tv_promotion_code"));
        host.tap("ll_copy");
        ClipboardManager clipboard = (ClipboardManager) host.top().getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getText().toString().contains("XW1001"));
        host.tap("tv_update");
        host.type("et_new_code", "Ab1");
        // The field lowers the case as it is typed, so Ab1 reads ab1; at 3 characters it is still
        // under the 4 the rule needs.
        assertEquals("ab1", text("et_new_code"));
        tapTitle("确定");
        assertEquals("邀请码为4-16位小写字母或数字", toast());
        host.type("et_new_code", "WangXM88");
        tapTitle("确定");
        assertTrue(fragment() instanceof PromotionFragment);
        // WangXM88 is stored as wangxm88: 8 lowercase letters and digits, inside the 4 to 16
        // range.
        assertEquals("wangxm88", text("tv_promotion_code"));
        assertEquals("wangxm88", UserController.getInstance().getUserInfo().getPromoCode());
        // No tv_update text is left on the screen, so the code can be changed only once.
        assertTrue(texts("tv_update").isEmpty());
    }
}
