/*
 * Keeps a list of past search keywords per cache key, loaded from the CacheManager when the view
 * is built and shown in a ListView. Tapping an entry sends it to the parent
 * BaseSearchMainFragment, which runs the search. addRecord moves a keyword to the front and writes
 * the whole list back to the cache, and the clear row empties both the list and the cache entry.
 * The adapter is built over the same history list, so each change is followed by
 * notifyDataSetChanged.
 */
package com.xw.customer.view.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.adapter.SimpleListAdapter;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.component.exception.BusinessException;
import com.xw.base.util.Logger;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.customer.R;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;
import com.xw.fwcore.interfaces.ActionType;

/**
 * 搜索的历史记录
 */
public class BaseSearchHistoryFragment extends BaseViewFragment implements View.OnClickListener {
    @ViewInject(id = R.id.ls_search_history)
    private ListView historyListView;
    @ViewInject(id = R.id.ll_search_clear)
    private LinearLayout clearLayout;
    /**
     * Shared with the adapter by reference, so it is mutated in place and never reassigned.
     */
    public List<String> history =new ArrayList();
    private SimpleListAdapter<String> historyAdapter;

    /**
     * Starts as the default suffix and is replaced by the argument in onCreateContentView;
     * BaseSearchMainFragment reads this default from a fresh instance to build the key it passes
     * in.
     */
    public String cacheKey="SEARCH";
    /**
     * The key is stored under KEY_CACHE_KEY and read in onCreateContentView.
     */
    public static BaseSearchHistoryFragment newInstance(String path) {
        BaseSearchHistoryFragment fragment = new BaseSearchHistoryFragment();
        Bundle args = new Bundle();
        args.putString("KEY_CACHE_KEY", path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object createViewResult) {
        showNormalView();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_layout_search_history_of_opprtunity, null);
        // Assumes the fragment was made through newInstance; with no arguments getArguments
        // returns null and this throws.
        cacheKey = getArguments().getString("KEY_CACHE_KEY");
        initView(view);
        setListeners();
        loadHistory();
        return view;
    }

    private void initView(View view) {
        ViewInjector.inject(this, view);
    }

    private void setListeners() {
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Assumes the parent is a BaseSearchMainFragment; any other parent causes a
                // ClassCastException.
                BaseSearchMainFragment parentFragment = (BaseSearchMainFragment) getParentFragment();
                parentFragment.setKeywordAndSearch(history.get(i));
            }
        });
        clearLayout.setOnClickListener(this);
    }

    private void loadHistory() {
        try {
            // A cache miss returns null and leaves the current list as it is; a cache error is
            // logged and also leaves it unchanged.
            List<String> historyListTmp = (List<String>) ServiceLocator.getInstance().getCacheManager().get(cacheKey);
            if (historyListTmp != null) {
                // Copies into the existing list rather than replacing it, so the adapter keeps
                // pointing at the same data.
                history.clear();
                history.addAll(historyListTmp);
            }

        } catch (BusinessException e) {
            Logger.logException(e);
        }

        historyAdapter = new SimpleListAdapter<String>(getActivity(), history, R.layout.xwc_layout_recruit_history_search_list_item) {
            @Override
            public void convert(ViewHolder holder, String item) {
                ((TextView) holder.getView(R.id.tv_search_history)).setText(item);
            }
        };
        historyListView.setAdapter(historyAdapter);
        // The clear row is shown only when at least one keyword was loaded.
        updateClearVisibility();
    }

    @Override
    public void onStart() {
        super.onStart();
        // addRecord changes history without touching the clear button, so visibility is
        // recomputed each time the fragment starts.
        updateClearVisibility();
    }

    @Override
    protected void onRegisterControllerActions() {

    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, ActionType actionType, ResponseData responseData, Bundle bundle) {

    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, ActionType actionType, ErrorInfo errorInfo, Bundle bundle) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_search_clear:
                Logger.e("BaseSearchHistoryFragment", "handle>>>to clear history !  ll_search_clear ");
                // The in-memory list and the cache entry are both cleared, so the history stays
                // empty after reopening.
                history.clear();
                ServiceLocator.getInstance().getCacheManager().remove(cacheKey);
                historyAdapter.notifyDataSetChanged();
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

    /**
     * 添加一条搜索历史记录，最多保留10条
     */
    public void addRecord(String key) {
        Logger.log("BaseSearchHistoryFragment", "add record cacheKey:" + cacheKey + " keyword:" + key);
        // Trace with 10 entries and a new key: index 9 is removed, leaving 9, and the key is
        // inserted at 0, giving 10. A key already at index 3 of 5 entries is moved to the front
        // and the size stays 5.
        if (history.size() == 10) {
            history.remove(9);
        }
        history.remove(key);
        history.add(0, key);
        // The parent calls addRecord when a search runs, which can happen before loadHistory has
        // built the adapter.
        if (historyAdapter != null) {
            historyAdapter.notifyDataSetChanged();
        }
        try {
            // The whole list is written back after every change, so the cache always holds the
            // current order.
            ServiceLocator.getInstance().getCacheManager().put(cacheKey, history, -1L);
        } catch (BusinessException e) {
            Logger.logException(e);
        }
    }
}
