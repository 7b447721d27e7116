/*
 * Shows past search strings in a list and keeps them in the cache manager. The static
 * searchHistory list is shared by every instance; it is reloaded from the cache under HISTORY_KEY
 * when the view is built, and written back after each addHistory. Tapping an entry passes its text
 * to the parent fragment's search, and the clear row empties both the list and the cache entry.
 * The clear row is visible only while the list has entries.
 */
package com.xw.customer.view.myresource;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.component.exception.BusinessException;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.base.adapter.SimpleListAdapter;
import com.xw.base.adapter.ViewHolder;
import com.xw.customer.R;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.error.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

public class ResourceSearchHistoryFragment extends BaseViewFragment implements View.OnClickListener {

    /**
     * Static, so it outlives any single instance; the adapter wraps this same list, so changes
     * appear after notifyDataSetChanged.
     */
    public static List<String> searchHistory = new ArrayList<String>();

    /**
     * Cache key made of the class name followed by a fixed suffix.
     */
    public static final String HISTORY_KEY = ResourceSearchHistoryFragment.class.getName() + "SEARCH";

    @ViewInject(R.id.ls_search_history)
    private ListView historyList;

    @ViewInject(R.id.ll_search_clear)
    private LinearLayout clearLayout;

    private SimpleListAdapter<String> adapter;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.xwc_frag_search_resource_history, null);
        ViewInjector.inject(this, contentView);
        loadHistory();
        bindListeners();
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateClearVisibility();
    }

    private void loadHistory() {
        try {
            // Unchecked cast of the cached object; a cache error is only printed, and the list
            // shown is whatever is already in memory.
            List<String> history = (List<String>) ServiceLocator.getInstance().getCacheManager().get(HISTORY_KEY);
            // When nothing is cached, the static list keeps its current contents instead of being
            // emptied.
            if (null != history) {
                searchHistory.clear();
                searchHistory.addAll(history);
            }
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        // Each row shows one history string in its text view.
        adapter = new SimpleListAdapter<String>(
                getActivity(),
                searchHistory,
                R.layout.xwc_layout_recruit_history_search_list_item) {
            @Override
            public void convert(ViewHolder viewHolder, String data) {
                TextView name = (TextView) viewHolder.getView(R.id.tv_search_history);
                name.setText(data);
            }
        };
        historyList.setAdapter(adapter);
        // Also called from onResume, so the clear row matches the list after returning to this
        // screen.
        updateClearVisibility();
    }

    private void bindListeners() {
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Requires that this fragment is a child of ResourceSearchManagerFragment; the
                // parent fills in the text and runs the search.
                ResourceSearchManagerFragment fragment = (ResourceSearchManagerFragment) getParentFragment();
                fragment.search(searchHistory.get(position));
            }
        });
        clearLayout.setOnClickListener(this);
    }

    private void updateClearVisibility() {
        // The null check guards the public static field, which other code could set to null.
        if (null == searchHistory || searchHistory.isEmpty()) {
            clearLayout.setVisibility(View.GONE);
        } else {
            clearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Most recent first, at most 10 entries, no duplicates, and any string including empty is
     * stored. Example: with 10 entries and the item at index 3, index 9 is dropped, then the item,
     * leaving 8, and the item is reinserted at 0 for 9 entries. The shown list is notified
     * here when it exists.
     */
    public void addHistory(String item) {
        List<String> history = searchHistory;
        // Dropping the last entry first keeps the list at 10 or fewer after the insert at 0.
        if (history.size() == 10) {
            history.remove(9);
        }
        history.remove(item);
        history.add(0, item);
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }

        try {
            // Saved after every change so the next loadHistory sees the new order; if saving
            // fails, the in-memory list still keeps the change.
            ServiceLocator.getInstance().getCacheManager().put(HISTORY_KEY, history, -1L);
        } catch (BusinessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreatedComplete(View view,
                                      Bundle savedInstanceState, Object viewData) {
        // The list is local, so no request is made and the content view is shown at once.
        showNormalView();
    }

    @Override
    protected void onRegisterControllerActions() {
        //空实现
    }

    @Override
    public void updateViewWithSuccessData(RequestAction request, ActionType type, ResponseData data,
                                          Bundle extra) {
        //空实现
    }

    @Override
    public void updateViewWithFailData(RequestAction request, ActionType type, ErrorInfo errorInfo,
                                       Bundle extra) {
        //空实现
    }

    @Override
    public void onClick(View v) {
        if (v == clearLayout) {
            // adapter is created in onCreateContentView before this listener is bound, so it is
            // set whenever the row can be clicked.
            searchHistory.clear();
            ServiceLocator.getInstance().getCacheManager().remove(HISTORY_KEY);
            adapter.notifyDataSetChanged();
            clearLayout.setVisibility(View.GONE);
        }
    }
}
