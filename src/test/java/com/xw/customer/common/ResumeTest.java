/*
 * Drives the résumé screens through the controller and taps on view ids, checking shown text and
 * toasts. The first test reads, refreshes and toggles the lock of a résumé that already exists.
 * The other two start from an account with no résumé and fill its form in. openMyResume is the
 * shared entry, and it is called again after host.back() so that a value is read from a freshly
 * opened screen rather than from the one just changed.
 */
package com.xw.customer.common;

import android.widget.CompoundButton;

import com.xw.common.widget.LeftLabelEditText;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.customer.controller.ResumeController;
import com.xw.customer.view.user.MyResumeFragment;
import com.xw.customer.view.user.UpdateResumeFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * My résumé (the side menu's 我的简历): see it, refresh it, lock it; fill it in and edit it.
 */
public class ResumeTest extends CommonTestCase {

    /**
     * Opens the résumé from the top screen and settles before asserting, so a failed navigation
     * shows up as a wrong-screen assertion rather than as a missing view later.
     */
    private void openMyResume() {
        ResumeController.getInstance().openMyResume(host.top());
        host.settle();
        assertOn(MyResumeFragment.class);
    }

    /**
     * The view is cast to CompoundButton so its checked state can be read.
     */
    private CompoundButton lockSwitch() {
        return (CompoundButton) host.find("xwc_switchbtn");
    }

    @Test
    public void myResumeShowsItsFactsAndIsRefreshedAndLocked() {
        startAs(MOBILE);
        openMyResume();
        assertEquals("王晓明", text("tv_name"));
        assertEquals("朝阳区 海淀区", text("tv_district"));
        assertEquals("服务员 店长", text("tv_job"));
        assertEquals("厨师", text("tv_work_history"));
        assertTrue("open to employers", lockSwitch().isChecked());

        host.tap("tv_refresh");
        assertEquals("简历已刷新", toast());

        // Reading the switch again only after reopening the screen is what shows the lock was
        // kept, not just toggled on screen.
        host.tap("xwc_switchbtn");
        assertFalse(lockSwitch().isChecked());
        host.back();
        openMyResume();
        assertFalse("the server keeps the lock", lockSwitch().isChecked());
    }

    @Test
    public void aResumeIsFilledInWithItsRequiredFieldsAndShownAfterTheSave() {
        startAs(MOBILE_2);
        openMyResume();
        host.tap("tv_refresh");
        // With no résumé yet, refresh is refused with a prompt instead of the success toast.
        assertEquals("no résumé to refresh yet", "请先完善简历", toast());

        tapTitle(true);
        assertOn(UpdateResumeFragment.class);
        // Each commit is refused with the toast for the first field still missing, in the order
        // name, gender, birthday; that field is then filled and commit is tried again.
        host.tap("btn_commit");
        assertEquals("请输入姓名", toast());
        ((LeftLabelEditText) host.find("tv_name")).getContentEditText().setText("李娜");
        host.tap("btn_commit");
        assertEquals("请选择性别", toast());
        host.tap("tv_gender");
        // Row 1 of the text1 list is the second choice, which the next line reads back as 女.
        host.tap("text1", 1);
        assertEquals("女", ((LeftLabelTextView) host.find("tv_gender")).getContent());
        host.tap("btn_commit");
        assertEquals("请选择出生日期", toast());
        host.tap("tv_birthday");
        // button2 closes the date picker and keeps a date, which is enough for the next commit to
        // pass the birthday check.
        host.tap("button2");
        host.tap("btn_commit");

        // A successful save returns to the résumé screen, which then shows the saved name.
        assertTrue("back on my résumé", fragment() instanceof MyResumeFragment);
        assertEquals("李娜", text("tv_name"));
        tapTitle(true);
        assertEquals("the saved résumé is edited next time", "李娜",
                ((LeftLabelEditText) host.find("tv_name")).getContent());
    }

    @Test
    public void anExperienceFilledInShowsOnMyResumeAfterTheSave() {
        startAs(MOBILE_2);
        openMyResume();
        tapTitle(true);
        ((LeftLabelEditText) host.find("tv_name")).getContentEditText().setText("李娜");
        host.tap("tv_gender");
        host.tap("text1", 1);
        host.tap("tv_birthday");
        host.tap("button2");
        host.tap("tv_work_time");
        // The work time is picked by its row text, and the résumé then shows it with 经验 appended.
        host.tap("1-3年");
        host.tap("btn_commit");

        assertOn(MyResumeFragment.class);
        assertEquals("1-3年经验", text("tv_experience"));
    }
}
