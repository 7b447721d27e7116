/*
 * Runs the keyword search over a stub list. SearchedList records every key it is given in a static
 * list, so the test reads what the search passed on without any real data behind it. The search is
 * opened through ResourceController with the stub's class name. The test then checks an empty
 * keyword, a typed keyword, the history row and clearing the history in that order, because each
 * step builds on the history left by the one before.
 */
package com.xw.customer.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.xw.customer.controller.ResourceController;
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
 * The keyword search over a list (opened from the lists that have a search row), with its history.
 */
public class SearchTest extends CommonTestCase {

    /** A list searched by keyword, as the lists the app searches are (they get setKey). */
    public static class SearchedList extends BaseViewFragment implements ISearchList {
        /**
         * The list is static so the keys outlive each stub instance the search creates. Because it
         * is shared across tests, it is cleared at the start of the test.
         */
        static final List<String> KEYS = new ArrayList<String>();

        @Override
        public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A bare TextView is enough, since only setKey matters to the test.
            return new TextView(getActivity());
        }

        @Override
        public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object data) {
            // The stub shows its normal view as soon as the view is made, because it has nothing
            // to load.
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
            // Each search appends, so a repeated keyword appears twice and the list keeps the
            // order of the searches.
            KEYS.add(key);
        }
    }

    private void openSearch() {
        ResourceController.getInstance().gotoSearch(fragment(), SearchedList.class.getName(), 2);
        host.settle();
        assertOn(BaseSearchMainFragment.class);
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
        assertEquals("[朝阳]", texts("tv_search_history").toString());
        host.tap("tv_search_history");
        // Tapping the history row searches the same keyword again, which adds a second entry.
        assertEquals("[朝阳, 朝阳]", SearchedList.KEYS.toString());
        host.type("edt_search", "");
        // The field is emptied before ll_search_clear is tapped; after that, no history row may
        // remain.
        host.tap("ll_search_clear");
        assertTrue(texts("tv_search_history").isEmpty());
    }
}
