/*
 * Puts a PullToRefreshLayout on an activity's screen with a counting BaseListAdapter attached. The
 * tests feed pages and errors to the adapter, call the layout's onLoadMore, and read back the
 * rows, the total, the request count and the layout that covers the list. coverText first asserts
 * that the list's empty view is visible, then collects the text beneath it.
 */
package com.xw.customer.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xw.base.adapter.ViewHolder;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.adapter.RefreshListAdapter;
import com.xw.common.net.RequestError;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * A paged list: BaseListAdapter takes the pages, PullToRefreshLayout asks for the next page and
 * shows the empty and error layouts.
 */
@RunWith(RobolectricTestRunner.class)
public class PagedListTest {

    /** Rows of text; counts the requests for a next page. */
    static class Adapter extends BaseListAdapter<String> {
        /**
         * Counts how often the layout asked for another page.
         */
        int loadMoreCalls;

        Adapter(Context context) {
            // Reuses the filter item layout, whose tv_tag view holds each row's text.
            super(context, R.layout.xwc_filter_item);
        }

        @Override
        public void convert(ViewHolder holder, String item) {
            holder.setText(R.id.tv_tag, item);
        }

        @Override
        public void onLoadMore() {
            loadMoreCalls++;
        }
    }

    private PullToRefreshLayout layout;
    private Adapter adapter;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new PullToRefreshLayout(activity);
        activity.setContentView(layout);
        adapter = new Adapter(activity);
        layout.setAdapter(adapter, true);
    }

    /** A page of two rows at most. */
    private static ListResponseData<String> page(int index, int total, String... items) {
        // Passes the items, the total, the page index and a page size of 2: page(2, 5, "c", "d")
        // is the second page of a five-row list.
        return new ListResponseData<String>(new ArrayList<String>(Arrays.asList(items)), total, index, 2);
    }

    /** The text of the layout shown in place of the list (it must be showing). */
    private String coverText() {
        // The list's empty view is whichever cover layout is showing; asserting it is visible
        // keeps a hidden layout's text from passing.
        View cover = layout.getListView().getEmptyView();
        assertEquals(View.VISIBLE, cover.getVisibility());
        return text(cover);
    }

    /**
     * Walks the views depth-first and joins the text of every TextView in child order; a view that
     * is neither contributes "".
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    @Test
    public void firstPageReplacesLaterPagesAppendAndTheTotalIsTheServers() {
        adapter.setData(page(1, 5, "a", "b"));
        adapter.setData(page(2, 5, "c", "d"));
        assertEquals(Arrays.asList("a", "b", "c", "d"), adapter.getItems());
        assertEquals(5, adapter.getTotalCount());

        // Page 1 again: the rows are replaced, not appended, and the total drops to 1.
        adapter.setData(page(1, 1, "x"));
        assertEquals(Arrays.asList("x"), adapter.getItems());
        assertEquals(1, adapter.getTotalCount());
    }

    @Test
    public void loadMoreAsksOncePerPageAndNotAfterTheLastPage() {
        adapter.setData(page(1, 5, "a", "b"));
        layout.onLoadMore();
        // The second call comes before page 2 has arrived, so it is not counted; each page allows
        // one request.
        layout.onLoadMore();
        assertEquals(1, adapter.loadMoreCalls);

        adapter.setData(page(2, 5, "c", "d"));
        layout.onLoadMore();
        assertEquals(2, adapter.loadMoreCalls);

        // Page 3 brings the fifth row, so 5 of 5 rows are loaded and no further request is made.
        adapter.setData(page(3, 5, "e"));
        layout.onLoadMore();
        assertEquals(2, adapter.loadMoreCalls);
    }

    @Test
    public void anEmptyFirstPageShowsTheEmptyLayout() {
        layout.setViewEmpty(R.layout.xwc_layout_collection_empty);
        // Page 1 with no items and a total of 0.
        adapter.setData(page(1, 0));
        assertEquals("暂无收藏", coverText());
    }

    @Test
    public void anEmptyFirstPageIsAlreadyEmptyWhenTheHostHearsOfIt() {
        final RefreshListAdapter<String> refreshAdapter = new RefreshListAdapter<String>(layout.getContext(), R.layout.xwc_filter_item) {
            @Override
            public void convert(ViewHolder holder, String item) {
            }
        };
        // A one-element array, so the anonymous host can store what it saw.
        final int[] heard = new int[1];
        refreshAdapter.setListHost(new BaseListAdapter.ListHost() {
            @Override
            public void onListData(BaseListAdapter<?> a, boolean firstPage, boolean hasMore) {
                // The status is read inside the callback, which proves it is already STATUS_EMPTY
                // when the host is told.
                heard[0] = refreshAdapter.getViewStatus();
            }

            @Override
            public void onListError(BaseListAdapter<?> a, ErrorInfo error) {
            }
        });
        refreshAdapter.setData(page(1, 0));
        assertEquals(RefreshListAdapter.STATUS_EMPTY, heard[0]);
    }

    @Test
    public void anErrorWithoutRowsShowsTheErrorLayoutOrTheNetworkOne() {
        layout.setViewError(R.layout.xwc_layout_expend_error);
        layout.setViewNetworkFail(R.layout.xwc_layout_expend_datanull);

        // A code of 500 shows the error layout.
        adapter.setError(new ErrorInfo(500, "服务器错误"));
        assertEquals("加载失败，点击重试", coverText());

        // An error with RequestError.NETWORK shows the network layout instead, whose text is
        // "暂无数据".
        adapter.setError(new ErrorInfo(RequestError.NETWORK, "网络不可用"));
        assertEquals("暂无数据", coverText());
    }

    @Test
    public void anErrorWithRowsKeepsThemAndToastsTheMessage() {
        adapter.setData(page(1, 5, "a", "b"));
        // Rows are already shown, so the list stays visible and the message goes to a toast.
        adapter.setError(new ErrorInfo(500, "服务器错误"));
        assertEquals(Arrays.asList("a", "b"), adapter.getItems());
        assertEquals(View.VISIBLE, layout.getListView().getVisibility());
        assertEquals("服务器错误", ShadowToast.getTextOfLatestToast());
    }
}
