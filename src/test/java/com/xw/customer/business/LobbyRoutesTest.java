/*
 * Navigates from the home title bar to my business, into the lobby, and then into one plugin,
 * checking that the lobby lists only that plugin's opportunities. The second test logs in as an
 * uncertified account. There the lobby button leads to a dialog offering certification, and after
 * applying, the certification list shows the kind in audit.
 */
package com.xw.customer.business;

import com.xw.customer.view.business.SearchBusinessSpecialListFragment;
import com.xw.customer.view.certification.CertificationFragment;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * 我的业务 → 去大厅领取业务 → one plugin of the business lobby: the lobby of that plugin's
 * opportunities (SearchBusinessSpecialListFragment, which reads the plugin id); without
 * certification the lobby asks for it.
 */
public class LobbyRoutesTest extends BusinessTestCase {

    /** 招聘 and 消费 list only their own plugin's opportunities (the tabs show no lobby button of their own). */
    @Test
    public void aPluginOfTheBusinessLobbyListsOnlyThatPlugin() {
        started();
        host.tap("xw_titlebar_right");
        host.tap("iv_business");
        // Exactly one lobby button must exist here, so tapping it by id hits the screen's own
        // button.
        assertEquals("one 去大厅领取业务, the screen's own", 1, count("btn_gotoLobby"));
        host.tap("btn_gotoLobby");
        host.tap("ll_recruitment");
        assertOn(SearchBusinessSpecialListFragment.class);
        assertFalse(texts("tv_ser_op_type").isEmpty());
        // The expected list is 招聘 repeated as many times as there are type labels, so any row of
        // another type breaks equality.
        assertEquals(Collections.nCopies(count("tv_ser_op_type"), "招聘"), texts("tv_ser_op_type"));
        host.back();

        host.tap("ll_consumption");
        assertEquals(Arrays.asList("指尖美甲到店约惠"), texts("tv_ser_op_name"));
        assertEquals(Arrays.asList("消费"), texts("tv_ser_op_type"));
    }

    /** 李娜 (not certified): 去认证 opens the certifications, where one is applied for. */
    @Test
    public void withoutCertificationTheLobbyLeadsToApplyingForOne() {
        startedAs("13800000002");
        host.tap("xw_titlebar_right");
        host.tap("iv_business");
        // The last lobby button is tapped by index, count minus one, which works whether one or
        // several are on screen.
        host.tap("btn_gotoLobby", count("btn_gotoLobby") - 1);
        // The dialog's two buttons are read by their standard ids before the second is tapped.
        assertEquals(Arrays.asList("额度规则", "去认证"), Arrays.asList(text("button1"), text("button2")));
        host.tap("button2");
        assertOn(CertificationFragment.class);
        tapText("tv_title", "招聘认证");
        host.tap("tv_apply");
        host.type("edit", "三年门店招聘经验");
        host.tap("button2");
        assertOn(CertificationFragment.class);
        // Back on the list, the kind just applied for reads as in audit.
        assertEquals("审核中", text("tv_state"));
    }
}
