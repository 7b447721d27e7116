/*
 * Shows saved search keywords as a tappable list with a clear control, and passes a tapped keyword
 * back to the parent search fragment. The keyword list is a static field shared with the result
 * fragment, which adds keywords and caches them. When the content view is built, loadHistory
 * refills that list from the cache under historyKey, binds it to the list view through an adapter
 * and sets whether the clear control shows. Views must be injected before listeners and the
 * adapter are attached, because both use the injected fields.
 */
package com.xw.customer.view.service;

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

/**
 * 搜索历史列表
 * 
 */
public class SearchServiceListHistoryFragment extends BaseViewFragment implements View.OnClickListener {

    /**
     * This list is static, so every instance and SearchServiceListFragment see the same object.
     * The adapter is bound to this exact list, so it is cleared and refilled in place and never
     * replaced.
     */
    public static List<String> historyList = new ArrayList<String>();
    
    /**
     * The cache key is the class name plus a fixed suffix. The result fragment writes under this
     * same constant, so both sides stay in step only while they use it.
     */
    public static final String historyKey = SearchServiceListHistoryFragment.class.getName() + "SEARCH";
    
    @ViewInject(value = R.id.ls_search_history)
    private ListView historyListView;
    
    @ViewInject(value = R.id.ll_search_clear)
    private LinearLayout clearLayout;
    
    private SimpleListAdapter<String> historyAdapter;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object wrapDataWithControlAction) {
        showNormalView();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_layout_search_history_of_opprtunity, null);
        injectViews(view);
        initListeners();
        
        // This runs after injection and listener setup because it sets the adapter on
        // historyListView and toggles clearLayout.
        loadHistory();
        
        
        return view;
    }

    private void injectViews(View view) {
        ViewInjector.inject(this, view);
    }

    // 初始化事件监听
    private void initListeners() {
    	historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	((SearchServiceMainFragment) getParentFragment()).searchKeyword(historyList.get(position));
            }
        });
        
        clearLayout.setOnClickListener(this);
    }

    @Override
    protected void onRegisterControllerActions() {
        
    }
    
    private void loadHistory() {
    	try {
            List<String> historyListTemp = 
                    (List<String>) ServiceLocator.getInstance().getCacheManager().get(historyKey);
            // If the cache has no entry, the static list keeps what it already holds, so keywords
            // from an earlier instance remain. A cache failure is only logged, and the list is
            // still bound.
            if(historyListTemp != null) {
                historyList.clear();
                historyList.addAll(historyListTemp);
            }
        } catch (BusinessException e) {
            Logger.logException(e);
        }
        
        // Each row shows just the keyword text. The adapter reads the shared list directly, so
        // changes to it appear after notifyDataSetChanged.
        historyAdapter = new SimpleListAdapter<String>(getActivity(), 
                historyList, R.layout.xwc_layout_recruit_history_search_list_item) {
            @Override
            public void convert(final ViewHolder holder, final String item) {
                TextView keywordTextView = (TextView) holder.getView(R.id.tv_search_history); 
                keywordTextView.setText(item);
            }
        };
        
        historyListView.setAdapter(historyAdapter);
        
        updateClearVisibility();
    }

    @Override
    public void updateViewWithSuccessData(RequestAction request,
            ActionType actionType, ResponseData wrapData, Bundle extraData) {
    }

    @Override
    public void updateViewWithFailData(RequestAction request,
            ActionType actionType, ErrorInfo wrapData, Bundle extraData) {
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search_clear:
                Logger.e("SearchServiceListHistoryFragment", "handle>>>to clear history !  ll_search_clear ");
                // The in-memory list and the cached copy are cleared together so the old history
                // does not come back from the cache on the next load. The list is then refreshed
                // and the clear control hidden.
                historyList.clear();
                ServiceLocator.getInstance().getCacheManager().remove(historyKey);
                historyAdapter.notifyDataSetChanged();
                clearLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void updateClearVisibility() {
    	// The clear control is hidden when there is nothing to clear and shown otherwise.
    	if(historyList == null || historyList.isEmpty()) {
    		clearLayout.setVisibility(View.GONE);
    	} else {
    		clearLayout.setVisibility(View.VISIBLE);
    	}
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    	// Visibility is checked again on start because the result fragment may have changed the
    	// static list while another page was shown.
    	updateClearVisibility();
    }

}
