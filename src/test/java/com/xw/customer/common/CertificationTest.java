/*
 * Walks the certification list and its detail, apply and identity-form screens through the host as
 * a given mobile user. It checks the state column, the toasts and which fragment is on top. Tests
 * tap titles by the index constants: a certified or in-audit kind keeps the list in place, while
 * an open kind leads to its detail.
 */
package com.xw.customer.common;

import com.xw.common.constant.ExtraKeys;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.customer.controller.CertificationController;
import com.xw.customer.view.certification.CertificationDetailFragment;
import com.xw.customer.view.certification.CertificationFragment;
import com.xw.customer.view.certification.CertificationIdentityDetailFragment;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * My certifications (opened where a business needs one): the list, applying with a remark, and
 * the identity certification with name, ID number and photos.
 */
public class CertificationTest extends CommonTestCase {

    /** The names of the list, in order: 消费, 招聘, 转店, 找店, 身份. */
    private static final int CONSUMPTION = 0, RECRUITMENT = 1, TRANSFER = 2, IDENTITY = 4;

    /**
     * Asserts the list is showing, so each test starts from it.
     */
    private void openCertifications() {
        CertificationController.getInstance().gotoCertification(fragment(), ExtraKeys.REQUEST_CERTIFICATION);
        host.settle();
        assertOn(CertificationFragment.class);
    }

    /**
     * states() can be shorter than the title list: three states against five titles here, and four
     * once 消费 is applied for. That is why states are compared as a whole, not by title index.
     */
    private List<String> states() {
        return texts("tv_state");
    }

    @Test
    public void theListShowsEachStateAndOnlyOpenKindsOpen() {
        startAs(MOBILE);
        openCertifications();
        assertEquals("转店认证", texts("tv_title").get(TRANSFER));
        assertEquals("in audit, certified, certified", "[审核中, 已认证, 已认证]", states().toString());
        host.tap("tv_title", RECRUITMENT);
        assertTrue("in audit: no detail", fragment() instanceof CertificationFragment);
        host.tap("tv_title", IDENTITY);
        assertTrue("certified: no detail", fragment() instanceof CertificationFragment);
    }

    @Test
    public void applyingWithARemarkPutsTheKindInAudit() {
        startAs(MOBILE);
        openCertifications();
        host.tap("tv_title", CONSUMPTION);
        assertOn(CertificationDetailFragment.class);
        assertTrue(text("tv_describe").contains("消费认证"));
        // Applying asks for a remark in a dialog, and button2 submits it.
        host.tap("tv_apply");
        host.type("edit", "开了两家奶茶店");
        host.tap("button2");
        assertEquals("认证申请已提交，请等待审核", toast());
        assertOn(CertificationFragment.class);
        assertEquals("[审核中, 审核中, 已认证, 已认证]", states().toString());
    }

    @Test
    public void identityNeedsNameIdNumberAndPhotosThenGoesToAudit() {
        startAs(MOBILE_2);
        openCertifications();
        host.tap("tv_title", IDENTITY);
        assertOn(CertificationDetailFragment.class);
        host.tap("tv_apply");
        assertOn(CertificationIdentityDetailFragment.class);

        // Submitting blank names the first missing field, and each fix brings the next check. The
        // order is name, then an 18-character ID number (the 14-digit one is refused), then the
        // hand-held photo.
        host.tap("xwc_identity_bt_submit");
        assertEquals("请输入真实姓名", toast());
        ((LeftLabelEditText) host.find("xwc_identity_name")).getContentEditText().setText("李娜");
        ((LeftLabelEditText) host.find("xwc_identity_idcard")).getContentEditText().setText("11010119900101");
        host.tap("xwc_identity_bt_submit");
        assertEquals("请输入正确的身份证号", toast());
        ((LeftLabelEditText) host.find("xwc_identity_idcard")).getContentEditText().setText("110101199001011234");
        host.tap("xwc_identity_bt_submit");
        assertEquals("请上传手持身份证照片", toast());

        // the photos' upload ends in their file ids; the screen sends them with the name and number
        CertificationController.getInstance().submitIdentity("李娜", "110101199001011234", 21, 22, 23);
        host.settle();
        assertEquals("认证申请已提交，请等待审核", toast());
        assertTrue("form and detail closed", fragment() instanceof CertificationFragment);
        assertTrue(states().contains("审核中"));
        // For MOBILE_2 the list shows a single state in all, the identity now in audit.
        assertEquals(1, states().size());
    }

    @Test
    public void aPhotoWhoseUploadFailedIsAskedForAgainAndTheFormStaysUsable() throws Exception {
        // createTempFile leaves this file with zero bytes; it serves as the hand-held photo.
        File empty = File.createTempFile("hand", ".jpg");
        empty.deleteOnExit();
        File photo = File.createTempFile("card", ".png");
        photo.deleteOnExit();
        // The second file gets fixed bytes written, so its upload does not fail like the empty
        // one.
        Files.write(photo.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        startAs(MOBILE_2);
        openCertifications();
        host.tap("tv_title", IDENTITY);
        host.tap("tv_apply");
        ((LeftLabelEditText) host.find("xwc_identity_name")).getContentEditText().setText("李娜");
        ((LeftLabelEditText) host.find("xwc_identity_idcard")).getContentEditText().setText("110101199001011234");
        // the empty hand-held photo's upload fails; front and back upload
        for (int i = 0; i < 3; i++) {
            // The host's next picked photo is set before each tap: index 0 gets the empty file,
            // and 1 and 2 get the written one.
            host.photo((i == 0 ? empty : photo).getPath());
            host.tap("xw_photo_item_image", i);
            host.tap("从相册选择");
        }
        assertEquals("上传失败", text("xw_photo_item_status"));

        // A failed upload counts as no photo, so the same prompt as for an empty slot comes back.
        host.tap("xwc_identity_bt_submit");
        assertEquals("请上传手持身份证照片", toast());
        assertNull("no loading dialog left over the form", host.dialog());
        assertOn(CertificationIdentityDetailFragment.class);
    }
}
