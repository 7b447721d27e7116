/*
 * Checks the rules of the common dialog widgets on a bare Activity, without any app screen.
 * Listeners append what they receive to heard, so each test asserts on its contents and order;
 * JUnit makes a new instance per test, so heard starts empty each time. Buttons are pressed
 * through findViewById(...).performClick() and list rows through performItemClick. Dialogs and
 * toasts raised indirectly are read through Robolectric's ShadowDialog and ShadowToast.
 */
package com.xw.customer.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.xw.base.component.district.District;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DateSelectDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.common.widget.dialog.DistrictPickerDialog;
import com.xw.common.widget.dialog.InputDialog;
import com.xw.customer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules of the dialogs: the date wheels' ranges, the input's least length, the call
 * dialog's buttons, the call button's numbers and the district picker's limit.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * Rebuilt before each test, so no dialog from one test stays attached to the next.
     */
    private Activity activity;
    /** What the listeners heard. */
    private final List<String> heard = new ArrayList<String>();

    @Before
    public void setUp() {
        // setup() runs the activity through create, start and resume, so dialogs can be shown on
        // its window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Each dialog made here reports into heard: a chosen date as year, month and day joined by
     * dashes, and a cancel as the word cancel. Its range is years 2000 to 2020, with least month 3
     * and least day 10.
     */
    private DateSelectDialog dateDialog() {
        DateSelectDialog dialog = new DateSelectDialog(activity);
        dialog.setOnDateSelectListener(new DateSelectDialog.OnDateSelectListener() {
            @Override
            public void onDateSelected(String year, String month, String day) {
                heard.add(year + "-" + month + "-" + day);
            }

            @Override
            public void onCancel() {
                heard.add("cancel");
            }
        });
        dialog.setMinYear(2000);
        dialog.setMaxYear(2020);
        dialog.setMinMonth(3);
        dialog.setMinDay(10);
        return dialog;
    }

    @Test
    public void dateWheelsMoveAValueIntoItsRange() {
        DateSelectDialog dialog = dateDialog();
        // 1990 lies below the least year and is raised to 2000; in that year, month 1 becomes 3
        // and day 1 becomes 10.
        dialog.setYear(1990);
        assertEquals("2000", dialog.getYear());
        dialog.setMonth(1);
        assertEquals("3", dialog.getMonth());
        dialog.setDay(1);
        assertEquals("10", dialog.getDay());

        // February 2019 has 28 days, so day 31 is brought down to 28.
        dialog.setYear(2019);
        dialog.setMonth(2);
        dialog.setDay(31);
        assertEquals("28", dialog.getDay());
    }

    @Test
    public void dateConfirmReportsTheDateWithoutLeadingZerosAndCloses() {
        DateSelectDialog dialog = dateDialog();
        dialog.setYear(2019);
        dialog.setMonth(2);
        dialog.setDay(5);
        dialog.show();
        // In this dialog button2 confirms. The listener hears 2019-2-5, with month and day free of
        // leading zeros, and the test expects month 2 and day 5 to be kept although they are under
        // the least month and day.
        dialog.findViewById(android.R.id.button2).performClick();
        assertEquals(Arrays.asList("2019-2-5"), heard);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void inputDialogRefusesTextShorterThanMinLength() {
        InputDialog dialog = new InputDialog(activity, null, "备注", new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm(String content) {
                heard.add(content);
            }
        });
        // With a least length of 1, confirming the empty field calls no listener and leaves the
        // dialog open; one character then passes.
        dialog.setMinLength(1);
        dialog.show();
        dialog.findViewById(android.R.id.button2).performClick();
        assertTrue(heard.isEmpty());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(android.R.id.edit)).setText("好");
        dialog.findViewById(android.R.id.button2).performClick();
        assertEquals(Arrays.asList("好"), heard);
    }

    /** Taps a call dialog's button; returns what it reported, checking the dialog closed. */
    private int tapCallDialog(int buttonId) {
        // A one-element array lets the anonymous listener write the result back. It stays 0 if the
        // listener never fires, which differs from BUTTON_POSITIVE (-1) and BUTTON_NEGATIVE (-2).
        final int[] which = {0};
        CallDialog dialog = new CallDialog(activity);
        dialog.setDialogClickListener(new DialogClickListener() {
            @Override
            public void onClick(DialogInterface d, int button) {
                which[0] = button;
            }
        });
        dialog.show();
        dialog.findViewById(buttonId).performClick();
        // Either button must close the dialog as well as report.
        assertFalse(dialog.isShowing());
        return which[0];
    }

    @Test
    public void callDialogFirstButtonIsPositiveSecondNegativeBothClose() {
        assertEquals(DialogInterface.BUTTON_POSITIVE, tapCallDialog(android.R.id.button1));
        assertEquals(DialogInterface.BUTTON_NEGATIVE, tapCallDialog(android.R.id.button2));
    }

    /** Taps the call button and, in its list of numbers, the first; returns the number dialled. */
    private String dialFirstOf(CallPhoneButton button) {
        button.performClick();
        // The call button shows its numbers as a list in the latest dialog, and position 0 is the
        // first number.
        ListView numbers = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.xw_dlg_list);
        numbers.performItemClick(null, 0, 0);
        // getSchemeSpecificPart drops the URI scheme and its colon, leaving the bare number to
        // compare.
        return shadowOf(activity).getNextStartedActivity().getData().getSchemeSpecificPart();
    }

    @Test
    public void callButtonDialsTheNumbersItWasLastGiven() {
        CallPhoneButton button = new CallPhoneButton(activity);
        button.setNameAndPhones("王先生", "13900000001", "13900000002");
        assertEquals("13900000001", dialFirstOf(button));
        // The second pair replaces the first, so its first number is dialled, not 13900000001.
        button.setNameAndPhones("李女士", "13900000003", "13900000004");
        assertEquals("13900000003", dialFirstOf(button));

        // With a single number, the call dialog is shown instead of the list of numbers.
        button.setNameAndNumber("李女士", "13900000005");
        button.performClick();
        assertTrue("one number: the call dialog", ShadowDialog.getLatestDialog() instanceof CallDialog);
    }

    @Test
    public void districtPickerRefusesACheckOverMaxCount() {
        DistrictPickerDialog dialog = new DistrictPickerDialog(activity);
        dialog.setMaxCount(2);
        dialog.setDistrictSelectListener(new DistrictPickerDialog.DistrictSelectListener() {
            @Override
            public void onDistrictSelected(List<District> districts) {
                for (District district : districts) {
                    heard.add(district.getName());
                }
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
        ListView provinces = (ListView) dialog.findViewById(R.id.xw_filter_list_1);
        ListView cities = (ListView) dialog.findViewById(R.id.xw_filter_list_2);
        // Province 3 and its cities 1 and 2 fill both places. Checking city 1 of province 0 would
        // make a third choice and is refused with a toast.
        provinces.performItemClick(null, 3, 3);
        cities.performItemClick(null, 1, 1);
        cities.performItemClick(null, 2, 2);
        provinces.performItemClick(null, 0, 0);
        cities.performItemClick(null, 1, 1);
        assertEquals("最多选择2项", ShadowToast.getTextOfLatestToast());

        // button2 confirms; the listener gets only the two cities checked first, in order, and not
        // the refused one.
        dialog.findViewById(android.R.id.button2).performClick();
        assertEquals(Arrays.asList("广州市", "深圳市"), heard);
    }
}
