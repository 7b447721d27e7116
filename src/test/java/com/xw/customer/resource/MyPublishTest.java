package com.xw.customer.resource;

import android.support.v4.app.Fragment;

import com.xw.common.constant.ExtraKeys;
import com.xw.customer.R;
import com.xw.customer.controller.MyPublishController;
import com.xw.customer.view.mypublish.MyPublishListFragment;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * What I published, per type; one item's detail, editable only while unclaimed.
 */
public class MyPublishTest extends ResourceTestCase {

    /** The list page of a type (the pager keeps the first page and its neighbour). */
    private Fragment page(String pluginId) {
        for (Fragment f : fragments()) {
            if (f instanceof MyPublishListFragment && pluginId.equals(f.getArguments().getString("plugin_id"))) {
                return f;
            }
        }
        throw new AssertionError("no page " + pluginId);
    }

    /** My transfers, newest first; an unclaimed one opens its editor. */
    @Test
    public void listsMyTransfersAndEditsAnUnclaimedOne() {
        started();
        MyPublishController.getInstance().open(fragment());
        host.settle();
        Fragment page = page("xw:transfer");
        List<String> names = titles(list(page.getView()));
        assertTrue(names.containsAll(Arrays.asList("海淀区奶茶店转让", "朝阳区火锅店整体转让", "朝阳区餐饮旺铺转让")));
        assertTrue("only transfers", !names.contains("海淀区找咖啡店铺"));
        assertTrue("only mine", !names.contains("朝阳区中餐馆转让"));

        clickRow(list(page.getView()), "海淀区奶茶店转让");
        assertEquals("海淀区奶茶店转让", text("tv_pu_tr_title"));
        android.app.Activity detail = host.top();
        tapTitleRight();
        assertTrue("the editor is open", host.top() != detail);
    }

    /** An unclaimed find-shop opens its editor with its city (北京, 110100), not its contact. */
    @Test
    public void anUnclaimedFindShopOpensItsEditorWithItsCity() {
        started();
        MyPublishController.getInstance().open(fragment());
        host.settle();
        clickRow(list(page("xw:siting").getView()), "找朝阳区临街餐饮铺");
        tapTitleRight();
        assertEquals("110100", host.top().getIntent().getBundleExtra(ExtraKeys.BUNDLE).getString(ExtraKeys.CITY_CODE_KEY));
    }

    /** An item already claimed can't be edited. */
    @Test
    public void aClaimedItemIsLocked() {
        started();
        MyPublishController.getInstance().open(fragment());
        host.settle();
        clickRow(list(page("xw:siting").getView()), "找西城区奶茶铺（已失效）");
        assertEquals("找西城区奶茶铺（已失效）", text("tv_pu_si_title"));
        android.app.Activity detail = host.top();
        tapTitleRight();
        assertEquals(string(R.string.xwc_my_publish_locked_hint), toast());
        assertTrue(host.top() == detail);
    }
}
