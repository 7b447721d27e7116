/*
 * Base for the work tests, adding helpers that read the texts inside one row view and choose a row
 * in a dialog list. The 4000dp tall screen lets long lists lay out all their rows at once, so
 * their texts can be read.
 */
package com.xw.customer.work;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xw.customer.AppTestCase;

import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The work management part's tests: logged in with the example account (王晓明, manager of 北京销售一部,
 * authorised for 北京分公司 and its departments and for 北京市; his groups 部门经理 and 业务主管 hold the
 * organisation permissions), screens opened the way the app opens them; what the server now holds
 * is asked of it directly. The part's example data: departments 北京分公司 (3) over 北京销售一部 (1, over
 * 朝阳加盟店), 北京销售二部 (5) and 北京客服部 (7); employees 王晓明, 李娜, 陈建国, 刘强, 周敏; users who are
 * not employees 孙丽, 吴磊 (disabled), 郑爽; permission groups 部门经理, 业务主管, 客服专员.
 */
@Config(qualifiers = "w400dp-h4000dp")
abstract class WorkTestCase extends AppTestCase {

    /** The text of a LeftLabelTextView / LeftLabelEditText row: the texts of its views. */
    protected String rowText(String idName) {
        // The row is found by id and its TextViews are read in layout order, so a label and its
        // value print as [label, value].
        return texts(host.find(idName)).toString();
    }

    /**
     * Depth-first: a TextView, EditText included, adds its text and stops there; a ViewGroup adds
     * its children's texts in child order; any other view adds nothing.
     */
    private static List<String> texts(View view) {
        List<String> found = new ArrayList<String>();
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** Checks the dialog list's row with this text (a choice list: clicked as the list's item). */
    protected void chooseListRow(String text) {
        android.widget.ListView list = (android.widget.ListView) host.find("xw_dlg_list");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by String.valueOf of the adapter item, so the item's toString must
            // equal the text; the first match wins.
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                // The click goes through the list's item listener with no row view, and then the
                // screen settles.
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                host.settle();
                return;
            }
        }
        // When no row matches, the test fails with the current screen dump for diagnosis.
        throw new AssertionError("no row " + text + "\n" + host.screen());
    }
}
