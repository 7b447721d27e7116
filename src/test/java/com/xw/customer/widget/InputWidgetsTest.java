/*
 * Runs each input widget inside a Robolectric activity and drives it the way a user would: it
 * types into a box, taps list rows and dialog buttons, and idles the main looper so posted work
 * runs. Each test then checks what the widget kept or reported. The filter-menu tests share the
 * `selected` list, which the menu's listener fills. JUnit gives every test a fresh instance, so
 * each test starts with an empty list.
 */
package com.xw.customer.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.xw.base.adapter.ViewHolder;
import com.xw.common.widget.CenterPageIndicator;
import com.xw.common.widget.DecimalInputFilter;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.filtermenu.FilterMenu;
import com.xw.common.widget.verification.CountDownButton;
import com.xw.customer.R;
import com.xw.customer.ui.widget.BaseMultiPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules of the input widgets: the decimal filter, the multi picker's limit, the filter
 * menu's levels, the SMS code button and the page indicator.
 */
@RunWith(RobolectricTestRunner.class)
public class InputWidgetsTest {

    /**
     * A new activity is built before every test and is the context of each widget made here.
     */
    private Activity activity;
    /** What the filter menu's listener heard: "item@position". */
    private final List<String> selected = new ArrayList<String>();

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so views set as its content
        // get attached and laid out.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Types the keys one by one into a box limited to 4 integer and 2 decimal digits. */
    private String typed(String keys) {
        // A new box per call, so one call's text never leaks into the next.
        EditText box = new EditText(activity);
        box.setFilters(new InputFilter[]{new DecimalInputFilter(4, 2)});
        // Keys are appended one at a time so that the filter judges each key against the text
        // already there, as it would for real typing.
        for (char key : keys.toCharArray()) {
            box.append(String.valueOf(key));
        }
        return box.getText().toString();
    }

    @Test
    public void decimalFilterTakesFourIntegerAndTwoDecimalDigits() {
        assertEquals("1234.56", typed("1234.56"));
        // With four integer digits already in the box, the fifth key is refused, so "12345" leaves
        // "1234".
        assertEquals("1234", typed("12345"));
        // After two decimal digits the third is refused: "1.234" leaves "1.23".
        assertEquals("1.23", typed("1.234"));
    }

    @Test
    public void multiPickerKeepsNoMoreThanMaxCount() {
        LeftLabelTextView row = new LeftLabelTextView(activity);
        BaseMultiPicker<Integer> picker = new BaseMultiPicker<Integer>(activity, row) {
            @Override
            protected List<Integer> getItems() {
                return Arrays.asList(1, 2, 3, 4, 5, 6, 7);
            }

            @Override
            protected String getName(Integer item) {
                return "第" + item + "项";
            }

            @Override
            protected int getId(Integer item) {
                return item;
            }
        };
        // Allows five of the seven items that getItems offers.
        picker.setMaxCount(5);
        // Tapping the row is what opens the picker dialog read on the next line.
        row.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // Every one of the seven rows is tapped in order; only the first five may stay checked.
        for (int i = 0; i < 7; i++) {
            list.performItemClick(null, i, i);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The choice may be delivered through posted work, so the looper is drained before the
        // selected ids are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new int[]{1, 2, 3, 4, 5}, picker.getSelectedIds());
    }

    @Test
    public void smsButtonWithItsDefaultCountDownIsEnabledByAValidPhone() {
        CountDownButton button = new CountDownButton(activity);
        // The button starts disabled and becomes enabled only after a phone number passes
        // checkPhoneNumber.
        assertFalse(button.isEnabled());
        assertTrue(button.checkPhoneNumber("13800000001"));
        assertTrue(button.isEnabled());
        assertEquals("点击获取验证码~", button.getText().toString());
    }

    /** A menu of two top entries, each with two entries below ("parent/全部", "parent/一"). */
    private FilterMenu<String> menu(int[] layouts) {
        // Level 0 returns the two top names; any deeper level builds its two entries from the
        // parent, so tapping "零售百货" yields "零售百货/全部" and "零售百货/一".
        FilterMenu<String> menu = new FilterMenu<String>(activity, layouts) {
            @Override
            public List<String> getItems(int level, String parent) {
                if (level == 0) {
                    return Arrays.asList("餐饮美食", "零售百货");
                }
                return Arrays.asList(parent + "/全部", parent + "/一");
            }

            @Override
            public void bindItem(int level, ViewHolder holder, String item) {
                holder.setText(R.id.tv_tag, item);
            }
        };
        menu.setOnSelectListener(new FilterMenu.OnFilterSelectListener() {
            @Override
            public void onSelect(Object item, int position) {
                // Each report is kept as "item@position", so a test can check both the item and
                // its position with one list comparison.
                selected.add(item + "@" + position);
            }
        });
        // The menu is set as the content so that its lists are attached and findViewById finds
        // them.
        activity.setContentView(menu);
        return menu;
    }

    @Test
    public void twoLevelMenuFillsTheSecondLevelAndReportsItsChoice() {
        FilterMenu<String> menu = menu(new int[]{R.layout.xwc_filter_item, R.layout.xwc_filter_item_sec});
        ListView top = (ListView) menu.findViewById(R.id.xw_filter_list_1);
        ListView below = (ListView) menu.findViewById(R.id.xw_filter_list_2);

        // Tapping the second top row only fills the lower list; nothing is reported yet, as the
        // empty check shows.
        top.performItemClick(null, 1, 1);
        assertEquals("零售百货/全部", below.getAdapter().getItem(0));
        assertEquals("零售百货/一", below.getAdapter().getItem(1));
        assertTrue(selected.isEmpty());

        // The lower tap is the one reported, with its own position in the lower list (1).
        below.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList("零售百货/一@1"), selected);
    }

    @Test
    public void oneLevelMenuReportsTheChoiceAtOnce() {
        // With a single layout there is no second level.
        FilterMenu<String> menu = menu(new int[]{R.layout.xwc_filter_item});
        ListView top = (ListView) menu.findViewById(R.id.xw_filter_list_1);
        // The top tap is reported at once, as "零售百货@1".
        top.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList("零售百货@1"), selected);
    }

    /** An indicator on screen whose pager has no pages is measured again when told of a change. */
    @Test
    public void pageIndicatorWithoutPagesMeasuresAgain() {
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Zero pages: the indicator has nothing to draw.
                return 0;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        CenterPageIndicator indicator = new CenterPageIndicator(activity);
        indicator.setViewPager(pager);
        activity.setContentView(indicator);
        // The first idle lets the indicator be laid out before it is told of a change.
        shadowOf(Looper.getMainLooper()).idle();
        indicator.notifyDataSetChanged();
        // A second idle runs the measuring that notifyDataSetChanged requests, and the width is
        // read only after that.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(indicator.getWidth() > 0);
    }
}
