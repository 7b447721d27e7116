/*
 * Walks through adding a résumé resource, which starts with entering a mobile number. A new number
 * leads to an empty résumé form whose required fields are reported one at a time. A known number
 * opens the résumé already stored for it. The saved result is read back from the server with ask,
 * so the test proves the data was stored and not only that a success toast appeared.
 */
package com.xw.customer.resource;

import com.xw.customer.R;
import com.xw.customer.controller.ResourceController;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Adding a résumé resource: the phone number is looked up first, then the résumé is filled in.
 */
public class AddResumeResourceTest extends ResourceTestCase {

    /** A new number leads to an empty résumé; its name and gender are required; it is saved. */
    @Test
    public void addsANewResumeResource() throws Exception {
        ResourceController.getInstance().openAddResource(started());
        host.settle();
        // Seven digits leave the title's next action disabled, and the full 11-digit number on the
        // following line enables it.
        host.type("xwc_input", "1392222");
        assertTrue("next needs 11 digits", !titleRightEnabled());
        host.type("xwc_input", "13922220099");
        tapTitleRight();
        // The number typed on the first step has to be carried into the résumé's mobile field.
        assertEquals("13922220099", ((com.xw.common.widget.LeftLabelTextView) host.find("mLLTVMobile")).getContent());

        // Each tap of save reports only the first missing field, in the order name, gender, date
        // of birth. Each field is therefore filled in just before the next tap.
        tapTitleRight();
        assertEquals(string(R.string.xwc_certification_identity_please_name), toast());
        host.type("mETName", "钱小多");
        tapTitleRight();
        assertEquals(string(R.string.xwc_resume_gender_hint), toast());
        host.tap("mLLTVGender");
        // Choosing the row at index 2 is what the server later holds as gender 2.
        host.tap("text1", 2);
        tapTitleRight();
        assertEquals(string(R.string.xwc_resume_date_of_birth_hint), toast());
        host.tap("mLLTVDateOfBirth");
        // Accepts the date picker as it opens, and the stored birthdayYear is then checked as
        // 1990.
        host.tap("button2");
        tapTitleRight();
        assertEquals(string(R.string.xwc_resume_add_success_hint), toast());

        JSONObject held = ask("resource/resume", "{\"mobile\": \"13922220099\"}");
        assertEquals("钱小多", held.getString("realName"));
        assertEquals(2, held.getInt("gender"));
        assertEquals(1990, held.getInt("birthdayYear"));
    }

    /** A number that has a résumé already opens it for completing. */
    @Test
    public void aKnownNumberOpensItsResume() {
        // 13922220011 is a number that already has a résumé, so next has to open it with its
        // stored name.
        ResourceController.getInstance().openAddResource(started());
        host.settle();
        host.type("xwc_input", "13922220011");
        tapTitleRight();
        assertEquals("赵小雨", text("mETName"));
    }
}
