/*
 * Opens a transfer case from the main screen's examples and checks by its title that it belongs to
 * its service's opportunity. It then follows 查看服务记录 and expects that service's remark among the
 * listed records.
 */
package com.xw.customer.requirement;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A case is its service's: the opportunity it names is the service's (as writing a case sets it),
 * so 查看服务记录 → 当前 lists that service's records.
 */
public class CaseOfItsServiceTest extends RequirementTestCase {

    @Test
    public void theCasesServiceRecordsAreListed() {
        started();
        host.tap("tv_tranfer_shop_example");
        tapText("tv_example_title", "朝阳区便利店20天转出");
        assertEquals("吴记便利店", text("xwc_tv_title"));
        host.tap("xwc_tv_goto_service_remark");
        // The listed remarks are the failure message, so a missing remark shows what was listed
        // instead.
        assertTrue(texts("tv_remark_content").toString(), texts("tv_remark_content").contains("带两位意向客户看店"));
    }
}
