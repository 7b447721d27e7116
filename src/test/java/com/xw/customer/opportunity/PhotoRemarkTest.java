/*
 * Writes an image to a temporary file, hands it to the gallery picker and fills and saves an
 * interview remark on 8002's pre-sale tab. It then reads the remark list to check that the new
 * remark comes first and shows one photo.
 */
package com.xw.customer.opportunity;

import android.view.ViewGroup;

import com.xw.customer.controller.OpportunityController;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * An interview remark with a photo from the gallery is saved and heads the pre-sale
 * remarks with its photo; the photo's upload goes with it.
 */
public class PhotoRemarkTest extends OpportunityTestCase {

    @Test
    public void interviewRemarkWithAPhotoIsSavedAndListed() throws Exception {
        File photo = File.createTempFile("shop", ".png");
        photo.deleteOnExit();
        // The decoded bytes become the file's content, so the picker returns a real image file.
        Files.write(photo.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        started();
        OpportunityController.getInstance().openDetail(host.top(), 8002, 1);
        host.settle();
        host.tap("售前");
        host.tap("更多备注");
        host.tap("面谈备注");
        // The gallery's answer is set before the picker opens, so the taps below return this path.
        host.photo(photo.getPath());
        host.tap("xw_photo_item_image");
        host.tap("从相册选择");
        // Two image items are expected once the picked photo is in the grid.
        assertEquals(2, count("xw_photo_item_image"));
        host.tap("tv_interview_notes_mode");
        host.tap("到店面谈");
        host.tap("tv_interview_notes_time");
        // button2 closes the time dialog; no time is set by hand.
        host.tap("button2");
        host.type("xwc_lle_content", "麦香烘焙");
        host.tap("tv_interview_notes_person");
        host.tap("客户本人");
        host.type("et_interview_notes_remark", "到店谈了面积和租金");
        host.tap("xw_titlebar_right");

        // toasts() is checked for membership, since other toasts may follow 发布成功.
        assertTrue(host.toasts().contains("发布成功"));
        assertTrue(texts("tv_remark_content").toString(), texts("tv_remark_content").get(0).contains("到店谈了面积和租金"));
        // the remark shows its photo (the list reads photoUrl)
        assertEquals(1, count("sv_photos"));
        // The remark's photo row holds exactly one child.
        assertEquals(1, ((ViewGroup) host.find("ll_photos")).getChildCount());
    }
}
