/*
 * Edits opportunity 8002's area on its workbench and checks that the summary line shows the new
 * range. It then filters the find-shop lobby by an area range that holds the new range but not the
 * old one.
 */
package com.xw.customer.opportunity;

import com.xw.common.widget.LeftLabelEditText;
import com.xw.customer.controller.OpportunityController;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * An edited size holds everywhere: the workbench shows it on return, and the lobby's area
 * filter finds the opportunity by it.
 */
public class EditedSizeTest extends OpportunityTestCase {

    @Test
    public void theEditedAreaIsShownAndSearched() {
        OpportunityController.getInstance().openDetail(started(), 8002, 1);
        host.settle();
        // Before the edit, the summary reads area 30-60 and rent 5000-9000; only the area half is
        // changed below.
        assertEquals("30-60 ㎡ 5000-9000元/月", text("xwc_tv_info_bottom"));
        postTitleAction(1002);
        host.type("mETMinArea", "90");
        host.type("mETMaxArea", "100");
        host.tap("tv_source");
        // A source and a memo are filled as well, so the form is complete when it is saved.
        choose("员工录入");
        ((LeftLabelEditText) host.find("ed_memo")).setContentText("临街铺面");
        host.tap("tv_improve_save");
        assertEquals("保存成功", toast());
        // The rent half stays 5000-9000; only the area moves to 90-100.
        assertEquals("90-100 ㎡ 5000-9000元/月", text("xwc_tv_info_bottom"));

        openFindShopFilter();
        host.type("et_min_area", "80");
        host.type("et_max_area", "120");
        host.tap("xwc_confirm");
        // 80-120 holds the saved 90-100 and not the old 30-60, so the row is found only if the
        // filter reads the edited area.
        assertTrue(texts("tv_title").toString(), texts("tv_title").contains("海淀区找咖啡店铺"));
    }
}
