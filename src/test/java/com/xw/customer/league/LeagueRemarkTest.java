package com.xw.customer.league;

import com.xw.customer.view.league.LeagueManageRemarkListFragment;
import com.xw.customer.view.league.LeagueRemarkListFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A league's remarks: added on the pre-sale tab, all of them read, one's own deleted.
 */
public class LeagueRemarkTest extends LeagueTestCase {

    /** An empty remark is refused; a written one heads the list; one's own is deleted after confirming. */
    @Test
    public void addReadAndDeleteRemarks() {
        started();
        openLeague(20002);
        host.tap("xwc_tv_add_remark");
        host.tap("button2");
        assertEquals("请填写备注", toast());

        host.tap("xwc_tv_add_remark");
        host.type("edit", "客户下周来公司面谈");
        host.tap("button2");
        assertEquals("客户下周来公司面谈", texts("tv_remark_content").get(0));

        host.tap("xwc_ll_see_more");
        assertTrue(fragment() instanceof LeagueRemarkListFragment);
        assertEquals(3, texts("tv_remark_content").size());

        host.tap("xwc_btn_manage");
        assertTrue(fragment() instanceof LeagueManageRemarkListFragment);
        host.tap("tv_delete", texts("tv_remark_content").indexOf("已电话沟通，约周六面谈"));
        host.tap("button1");
        assertEquals("只能修改自己的备注", toast());

        host.tap("tv_delete", texts("tv_remark_content").indexOf("客户下周来公司面谈"));
        host.tap("button1");
        assertFalse(texts("tv_remark_content").contains("客户下周来公司面谈"));
        host.back();
        assertTrue(fragment() instanceof LeagueRemarkListFragment);
        assertEquals(2, texts("tv_remark_content").size());
    }

    /** Each remark is labelled with its kind: 李娜's contact (phone) remark reads 电话 on the tab, the list and its manager. */
    @Test
    public void remarksAreLabelledByKind() {
        started();
        openLeague(20002);
        assertEquals("电话", text("tv_type"));
        host.tap("xwc_ll_see_more");
        assertTrue(fragment() instanceof LeagueRemarkListFragment);
        assertEquals("已电话沟通，约周六面谈", text("tv_remark_content"));
        assertEquals("电话", text("tv_type"));
        host.tap("xwc_btn_manage");
        assertEquals("电话", text("tv_type"));
    }
}
