/*
 * Helpers the audit tests share for acting on list screens and reading results back from the
 * server. tapRow and statusOf look a title up among the visible xwc_tv_title texts and use its
 * position, so the list must already be settled on screen. record asks the server's audit detail,
 * so a test can check what a tap changed rather than trust the screen.
 */
package com.xw.customer.audit;

import android.view.View;
import android.widget.AdapterView;

import com.xw.customer.AppTestCase;

import org.json.JSONObject;
import org.robolectric.annotation.Config;

/**
 * The audits part's tests: logged in with the example account (王晓明, who holds the audit
 * permissions), screens opened the way the app opens them; what the server now holds is asked of
 * it directly. The part's example data: opportunities 13001 (西城区烤鸭店转让, a 20000 yuan
 * contract) and 13002 (东城区找面馆铺位), their requests and contracts, reports 13851 and 13852.
 */
@Config(qualifiers = "w400dp-h4000dp")
abstract class AuditTestCase extends AppTestCase {

    /** Taps the list row whose title (xwc_tv_title) is this text. */
    protected void tapRow(String title) {
        // A missing title fails with the current screen dump attached. The position found here is
        // reused as the index for host.find, so both must count title views in the same order.
        int index = texts("xwc_tv_title").indexOf(title);
        if (index < 0) {
            throw new AssertionError("no row " + title + "\n" + host.screen());
        }
        View row = host.find("xwc_tv_title", index);
        // Climbs from the title view to the list's direct child, the row itself, because clicks
        // and positions belong to that view; the title must sit inside an AdapterView.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        // A row with its own click handler takes a plain click; otherwise the list's item click is
        // fired with the row's position and id, as a real tap would.
        if (row.isClickable()) {
            row.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
        host.settle();
    }

    /** The status shown on the row of this title. */
    protected String statusOf(String title) {
        // Takes status and title texts as parallel lists, one of each per row. An unknown title
        // gives index -1, and get then throws.
        return texts("xwc_tv_status").get(texts("xwc_tv_title").indexOf(title));
    }

    /** A record of an audit (1 achievement, 2 allocation, 3 refund, 4 delay, 5 pause) as held. */
    protected JSONObject record(int id, int kind) throws Exception {
        // Every entrance type answers under the same supplyAchievementInfoBean key.
        return ask("audit/detail", "{\"id\": " + id + ", \"entranceType\": " + kind + "}").getJSONObject("supplyAchievementInfoBean");
    }
}
