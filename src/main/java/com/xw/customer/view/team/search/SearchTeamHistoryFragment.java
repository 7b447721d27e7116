/*
 * Shows earlier search keywords from the static searchHistory list as the history page inside
 * SearchTeamMainFragment. Tapping an entry hands its keyword to the parent's searchKeyword, which
 * runs the search and switches pages. Tapping the clear area empties the list, removes the cached
 * entry under historyKey, refreshes the adapter and hides the clear area. The controller callbacks
 * are empty because this page makes no requests.
 */
package com.xw.customer.view.team.search;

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
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.customer.R;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史
 */
public class SearchTeamHistoryFragment extends BaseViewFragment implements View.OnClickListener {

	public SearchTeamHistoryFragment() {
		super();
	}

	/**
	 * Being static, the list is shared by every instance of this fragment and outlives any one of
	 * them.
	 */
	public static List<String> searchHistory = new ArrayList<String>();
	/**
	 * The cache key is the class name with "SEARCH" appended, so clearing removes exactly that one
	 * cache entry.
	 */
	public static final String historyKey = SearchTeamHistoryFragment.class.getName() + "SEARCH";

	@ViewInject(id = R.id.ls_search_history)
	private ListView historyList;
	@ViewInject(id = R.id.ll_search_clear)
	private LinearLayout clearLayout;

	private SimpleListAdapter<String> historyAdapter;

	@Override
	protected void onRegisterControllerActions() {
	}

	@Override
	public void updateViewWithSuccessData(RequestAction action, ActionType type, ResponseData responseData, Bundle loadingData) {
	}

	@Override
	public void updateViewWithFailData(RequestAction action, ActionType type, ErrorInfo error, Bundle loadingData) {
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xwc_layout_search_history_of_opprtunity, null);
		// Injection must come first, because the listener and adapter setup use historyList and
		// clearLayout.
		injectViews(view);
		setupListeners();
		setupAdapter();
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setTitle(R.string.xwc_recruitment_title);
	}

	@Override
	public TitleBar2 onCreateTitleBar() {
		TitleBar2 tb = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
		tb.setTitle(getTitle());
		tb.rightAction.iconResId = R.drawable.xwc_ic_search;
		return tb;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Rechecked each time the page starts, so the clear area matches the list's current
		// contents and not only its state when the adapter was built.
		updateClearVisibility();
	}

	@Override
	public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object data) {
		super.showNormalView();
	}

	private void injectViews(View view) {
		ViewInjector.inject(this, view);
	}

	private void setupListeners() {
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The position indexes searchHistory directly, and the parent fragment is cast to
			// SearchTeamMainFragment to run the search.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((SearchTeamMainFragment) getParentFragment()).searchKeyword(searchHistory.get(position));
			}
		});
		clearLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_search_clear:
			// Both the in-memory list and the cached copy are cleared, so the history stays empty
			// however it is next read; the adapter is then told to redraw the now-empty list.
			searchHistory.clear();
			ServiceLocator.getInstance().getCacheManager().remove(historyKey);
			historyAdapter.notifyDataSetChanged();
			clearLayout.setVisibility(View.GONE);
			break;
		}
	}

	private void setupAdapter() {
		historyAdapter = new SimpleListAdapter<String>(getActivity(), searchHistory, R.layout.xwc_layout_recruit_history_search_list_item) {
			@Override
			public void convert(ViewHolder holder, String t) {
				TextView tv = (TextView) holder.getView(R.id.tv_search_history);
				tv.setText(t);
			}

		};
		historyList.setAdapter(historyAdapter);
		updateClearVisibility();
	}

	private void updateClearVisibility() {
		// A null list is treated like an empty one, and both hide the clear area.
		if (searchHistory == null || searchHistory.isEmpty()) {
			clearLayout.setVisibility(View.GONE);
		} else {
			clearLayout.setVisibility(View.VISIBLE);
		}
	}

}
