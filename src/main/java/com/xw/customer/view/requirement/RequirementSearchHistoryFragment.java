/*
 * Shows recent search keywords as a tappable list that is kept in a static list shared with
 * FindShopListFragment, which adds each new keyword and writes the list back to the cache manager.
 * onCreateContentView injects the views, wires the listeners and then loads the cached history
 * into that list before building the adapter over it. onStart refreshes the adapter so that
 * keywords added elsewhere show up. Tapping a keyword hands it to the parent fragment's search,
 * and the clear row empties both the in-memory list and the cached copy.
 */
package com.xw.customer.view.requirement;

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
import com.xw.base.ui.titlebar.TitleBar2;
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
 * 搜索记录
 * 
 */
public class RequirementSearchHistoryFragment extends BaseViewFragment implements View.OnClickListener{

	/**
	 * Static, so every instance and FindShopListFragment.search work on this one list object; it
	 * is only cleared and refilled, never reassigned, so the adapter and other users keep seeing
	 * the same list.
	 */
	public static List<String> searchHistory = new ArrayList<String>();
	/**
	 * Cache key built from the fully qualified class name plus "SEARCH"; FindShopListFragment
	 * writes under the same key.
	 */
	public static final String SEARCH_HISTORY_KEY = RequirementSearchHistoryFragment.class.getName()+"SEARCH";
	@ViewInject(id=R.id.ls_search_history)
	private ListView historyListView;
	@ViewInject(id=R.id.ll_search_clear)
	private LinearLayout clearLayout;
	private SimpleListAdapter<String> historyAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setTitle(R.string.xwc_recruitment_title);
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xwc_frag_search_history_of_rec, null);
		bindViews(view);
		setListeners();
		loadHistory();
		return view;
	}
	
	private void bindViews(View root) {
		ViewInjector.inject(this,root);
	}
	

	private void setListeners() {
		// The position indexes searchHistory directly because this list has no header rows; the
		// cast requires the parent fragment to be a RequirementSearchCommonManagerFragment.
		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				((RequirementSearchCommonManagerFragment)getParentFragment()).search(searchHistory.get(position));
			}
		});
		clearLayout.setOnClickListener(this);
	}

	@SuppressWarnings("unchecked")
	private void loadHistory() {
		try {
			// A BusinessException from the cache read is logged below, and the in-memory list then
			// keeps whatever it already held.
			List<String> _searchHistory = (List<String>)ServiceLocator.getInstance().getCacheManager().get(SEARCH_HISTORY_KEY);
			// A null result means nothing is cached, so the current in-memory keywords are left as
			// they are.
			if (_searchHistory != null) {
				// Cleared and refilled in place so that the shared static list object is kept.
				searchHistory.clear();
				searchHistory.addAll(_searchHistory);
			}
		} catch (BusinessException e) {
			Logger.e("RequirementSearchHistoryFragment", "///////////////initData/Exception:"+e.getMessage());
			e.printStackTrace();
		}
		//搜索数据
        historyAdapter = new SimpleListAdapter<String>(getActivity(), searchHistory, 
        		R.layout.xwc_layout_recruit_history_search_list_item) {
        	
        	@Override
        	public void convert(ViewHolder holder, String data) {
        		TextView text = (TextView) holder.getView(R.id.tv_search_history);
        		text.setText(data);
        	}
        	
        };
        historyListView.setAdapter(historyAdapter);
        updateClearVisibility();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Picks up keywords that a search added to the shared list since the adapter last drew.
		historyAdapter.notifyDataSetChanged();
		updateClearVisibility();
	};

	@Override
	protected void onRegisterControllerActions() {
	}

	@Override
	public void updateViewWithSuccessData(RequestAction action, ActionType actionType, ResponseData responseData, Bundle data) {
	}

	@Override
	public void updateViewWithFailData(RequestAction action, ActionType actionType, ErrorInfo error, Bundle data) {
	}

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titlebar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titlebar.setTitle(getTitle());
        titlebar.leftAction.iconResId = R.drawable.xwc_ic_search;
        return titlebar;
    }

    @Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.ll_search_clear:
			Logger.e("RequirementSearchHistoryFragment", "handle>>>to clear history !  ll_search_clear ");
			searchHistory.clear();
			// Removes the persisted copy as well, so a later loadHistory cannot bring the keywords
			// back.
			ServiceLocator.getInstance().getCacheManager().remove(SEARCH_HISTORY_KEY);
			historyAdapter.notifyDataSetChanged();
			clearLayout.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * The clear row is shown only while at least one keyword exists.
	 */
	private void updateClearVisibility() {
		if (searchHistory == null || searchHistory.isEmpty()) {
			clearLayout.setVisibility(View.GONE);
		} else {
			clearLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object refs) {
		showNormalView();
	}
}
