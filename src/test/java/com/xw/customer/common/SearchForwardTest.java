package com.xw.customer.common;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.xw.base.util.KeyValuePair;
import com.xw.common.activity.ActivityLauncher;
import com.xw.common.constant.ExtraKeys;
import com.xw.customer.controller.ResourceController;
import com.xw.customer.ui.requirement.ForwardFragment;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.view.common.BaseSearchMainFragment;
import com.xw.customer.view.common.ISearchList;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The keyword search over a list, with its history; a requirement's text to forward.
 */
public class SearchForwardTest extends CommonTestCase {

    /** A list searched by keyword, as the lists the app searches are (they get setKey). */
    public static class SearchedList extends BaseViewFragment implements ISearchList {
        static final List<String> KEYS = new ArrayList<String>();

        @Override
        public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new TextView(getActivity());
        }

        @Override
        public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object data) {
            showNormalView();
        }

        @Override
        protected void onRegisterControllerActions() {
        }

        @Override
        public void updateViewWithSuccessData(RequestAction action, ActionType type, ResponseData data, Bundle bundle) {
        }

        @Override
        public void updateViewWithFailData(RequestAction action, ActionType type, ErrorInfo error, Bundle bundle) {
        }

        @Override
        public void setKey(String key) {
            KEYS.add(key);
        }
    }

    private void openSearch() {
        ResourceController.getInstance().gotoSearch(fragment(), SearchedList.class.getName(), 2);
        host.settle();
        assertOn(BaseSearchMainFragment.class);
    }

    private List<String> history() {
        List<String> found = new ArrayList<String>();
        try {
            for (int i = 0; ; i++) {
                found.add(((TextView) host.find("tv_search_history", i)).getText().toString());
            }
        } catch (IllegalArgumentException e) {
            return found;
        }
    }

    @Test
    public void aKeywordSearchesTheListAndStaysInTheHistory() {
        SearchedList.KEYS.clear();
        startAs(MOBILE);
        openSearch();
        ((EditText) host.find("edt_search")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.settle();
        assertTrue("an empty keyword searches nothing", SearchedList.KEYS.isEmpty());

        host.type("edt_search", "朝阳");
        host.tap("tv_search_stub");
        assertEquals("[朝阳]", SearchedList.KEYS.toString());
        host.back();

        openSearch();
        assertEquals("[朝阳]", history().toString());
        host.tap("tv_search_history");
        assertEquals("[朝阳, 朝阳]", SearchedList.KEYS.toString());
        host.type("edt_search", "");
        host.tap("ll_search_clear");
        assertTrue(history().isEmpty());
    }

    @Test
    public void aRequirementIsForwardedWithItsContactOrMine() {
        startAs(MOBILE);
        ArrayList<KeyValuePair<String, String>> details = new ArrayList<KeyValuePair<String, String>>();
        details.add(new KeyValuePair<String, String>("面积:", "120平米"));
        details.add(new KeyValuePair<String, String>("租金", "2万/月"));
        Bundle bundle = new Bundle();
        bundle.putString(ExtraKeys.FORWARD_TITLE, "三里屯临街旺铺转让");
        bundle.putString(ExtraKeys.FORWARD_NOTE, "客流大");
        bundle.putString(ExtraKeys.CONTACT_NAME, "张先生");
        bundle.putString(ExtraKeys.CONTACT_MOBILE, "13911112222");
        bundle.putSerializable(ExtraKeys.KEY_VALUE_LIST, details);
        ActivityLauncher.startFragment(host.top(), ForwardFragment.class, bundle);
        host.settle();

        assertEquals("三里屯临街旺铺转让\n客流大\n张先生 13911112222\n面积：120平米\n租金：2万/月", text("xwc_forward_content"));
        host.tap("xwc_cb_my_phone");
        assertTrue(text("xwc_forward_content").contains("联系：王晓明 13800000001"));
        host.tap("xwc_btn_copy");
        assertEquals("已复制到剪贴板", toast());
        ClipboardManager clipboard = (ClipboardManager) host.top().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text("xwc_forward_content"), clipboard.getText().toString());
    }
}
