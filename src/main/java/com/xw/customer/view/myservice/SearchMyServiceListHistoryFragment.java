/*
 * Shows and manages the list of past search keywords. The static history list is filled from the
 * cache in loadHistory, written to by SearchMyServiceListFragment.search, and cleared together
 * with its cache entry by the clear button. Tapping an entry hands it to the parent
 * SearchMyServiceMainFragment, which reruns the search. The clear button is visible only while the
 * list has entries.
 */
package com.xw.customer.view.myservice;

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
import com.xw.base.adapter.SimpleListAdapter;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.component.exception.BusinessException;
import com.xw.base.util.Logger;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.customer.R;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

public class SearchMyServiceListHistoryFragment extends BaseViewFragment implements View.OnClickListener {

    /**
     * Static and shared with SearchMyServiceListFragment, which inserts keywords here newest
     * first, so both fragments see one list.
     */
    public static List<String> history = new ArrayList<String>();

    @ViewInject(id = R.id.ls_search_history)
    private ListView historyList;

    @ViewInject(id = R.id.ll_search_clear)
    private LinearLayout clearLayout;

    private SimpleListAdapter<String> adapter;

    /**
     * Cache key under which the list fragment stores the history and loadHistory reads it.
     */
    public static final String historyKey = SearchMyServiceListHistoryFragment.class.getName() + "SEARCH";

    public SearchMyServiceListHistoryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object customControlData) {
        showNormalView();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.xwc_layout_search_history_of_opprtunity, null);
        findViews(contentView);
        setListeners();
        // Runs each time the view is created, so the view shows the cached history rather than
        // only what is in memory.
        loadHistory();
        return contentView;
    }

    private void findViews(View contentView) {
        ViewInjector.inject(this, contentView);
    }

    private void setListeners() {
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Relies on the parent being a SearchMyServiceMainFragment; the keyword is read from
            // history by row position.
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                ((SearchMyServiceMainFragment) getParentFragment()).searchFor(history.get(position));
            }
        });
        clearLayout.setOnClickListener(this);
    }

    @SuppressWarnings("unchecked")
    private void loadHistory() {
        try {
            // The in-memory list is replaced only when the cache holds data; on a cache miss or
            // error it keeps its current contents.
            List<String> lastData = (List<String>) ServiceLocator.getInstance().getCacheManager().get(historyKey);
            if (lastData != null) {
                history.clear();
                history.addAll(lastData);
            }
        } catch (BusinessException e) {
            Logger.log(e);
        }

        adapter = new SimpleListAdapter<String>(getActivity(), history, R.layout.xwc_layout_recruit_history_search_list_item) {

            @Override
            public void convert(ViewHolder helper, String item) {
                TextView textView = (TextView) helper.getView(R.id.tv_search_history);
                textView.setText(item);
            }

        };
        historyList.setAdapter(adapter);
        // Must run after ViewInjector.inject, because it uses clearLayout.
        updateClearVisibility();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes the clear button when the fragment returns, since searches since the last view
        // creation may have added entries.
        updateClearVisibility();
    }

    @Override
    protected void onRegisterControllerActions() {
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, ActionType actionType, ResponseData data, Bundle extraBundle) {

    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, ActionType actionType, ErrorInfo errorInfo, Bundle extraBundle) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search_clear:
                Logger.e("SearchMyServiceListHistoryFragment", "handle>>>to clear history !  ll_search_clear ");
                // Clears both the memory list and the cache entry, so loadHistory will not restore
                // the old keywords later.
                history.clear();
                ServiceLocator.getInstance().getCacheManager().remove(historyKey);
                adapter.notifyDataSetChanged();
                clearLayout.setVisibility(View.GONE);
                break;
        }
    }

    private void updateClearVisibility() {
        if (history == null || history.isEmpty()) {
            clearLayout.setVisibility(View.GONE);
        } else {
            clearLayout.setVisibility(View.VISIBLE);
        }
    }
}
