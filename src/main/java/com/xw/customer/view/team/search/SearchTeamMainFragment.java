/*
 * Hosts the team search screen: an input, a search trigger (searchStub) and a content area that
 * swaps between a history page and a results page through the child fragment manager. Typing
 * reveals the trigger, and emptying the input returns to history. The keyboard's search action and
 * taps on history entries both go through searchStub.performClick, which hides the keyboard,
 * passes the text to listFragment.searchTeam and shows the results. currentPage records the last
 * page shown, so back from the results returns to history instead of leaving.
 */
package com.xw.customer.view.team.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.util.KeyboardUtil;
import com.xw.customer.R;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.view.team.SearchTeamListEntranceFragment;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;

/**
 * 团队搜索入口
 */
public class SearchTeamMainFragment extends BaseViewFragment implements View.OnClickListener {

	public SearchTeamMainFragment() {
		super();
	}

	@ViewInject(id = R.id.tv_search_stub)
	private TextView searchStub;
	@ViewInject(id = R.id.edt_search)
	private EditText searchInput;
	@ViewInject(id = R.id.ll_search_content)
	private LinearLayout searchContent;
	@ViewInject(id = R.id.xwbase_TitleBarView_leftArea)
	private RelativeLayout leftArea;

	/**
	 * These are indexes into pages; the array order must stay history first, results second.
	 */
	private final int historyPageIndex = 0;
	private final int listPageIndex = 1;

	/**
	 * Both child pages are created once with this fragment, and the same instances are reused on
	 * every switch.
	 */
	private final SearchTeamHistoryFragment historyFragment = new SearchTeamHistoryFragment();
	private final SearchTeamListEntranceFragment listFragment = new SearchTeamListEntranceFragment();
	private final Fragment[] pages = new Fragment[] { historyFragment, listFragment };
	private int currentPage;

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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar is hidden; the inflated layout supplies its own left area, and a tap on it
		// leads to back navigation through onClick.
		super.hideTitleBar();
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xwc_frag_search_recruit_main, null);
		initViews(view);
		bindListeners();
		// Marks the results page as search-active before the history page is shown first.
		resetSearch();
		return view;
	}

	private void resetSearch() {
		listFragment.setSearchActive(true);
		showPage(0);
	}

	@Override
	public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object data) {
		super.showNormalView();
	}

	private void bindListeners() {
		searchStub.setOnClickListener(this);
		leftArea.setOnClickListener(this);
		searchInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the input while it holds text goes back to history; returning false
				// leaves the touch unconsumed, so the input still gets its normal focus and cursor
				// handling.
				if (searchInput.getText().length() != 0) {
					showPage(historyPageIndex);
				}
				return false;
			}
		});
		searchInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchStub.setVisibility(View.VISIBLE);
			}
		});
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty input shows history again, and any text reveals the search trigger.
				if (searchInput.getText().length() == 0) {
					showPage(historyPageIndex);
				} else {
					searchStub.setVisibility(View.VISIBLE);
				}
			}
		});
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean processed = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// The search key is routed through the trigger's click so both paths share
					// onClick; only this action is reported as processed.
					searchStub.performClick();
					processed = true;
				}
				return processed;
			}
		});
	}

	private void initViews(View view) {
		ViewInjector.inject(this, view);
		// The trigger stays hidden until the input is clicked or gets text.
		searchStub.setVisibility(View.GONE);
		searchInput.setHint(R.string.xwc_my_team_search_hint);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search_stub:
			KeyboardUtil.hideSoftInput(getActivity(), searchInput);
			// The raw input text is passed on untrimmed.
			String keyword = searchInput.getText().toString();
			listFragment.searchTeam(keyword);
			showPage(listPageIndex);
			break;
		case R.id.xwbase_TitleBarView_leftArea:
			getActivity().onBackPressed();
			break;
		}
	}

	/**
	 * 通过历史记录输入关键字进行查找
	 */
	public void searchKeyword(String keyword) {
		// setText fires the text watcher first, so for a non-empty keyword the trigger is made
		// visible before the click runs the search.
		searchInput.setText(keyword);
		searchStub.performClick();
	}

	private void showPage(int page) {
		// Set before the transaction so that onBackPressed sees the new page at once.
		currentPage = page;
		FragmentManager fm = super.getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		ft.replace(R.id.ll_search_content, pages[page]);
		// Each switch is pushed onto the back stack, and commitAllowingStateLoss lets a switch go
		// through even after the state has been saved.
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	@Override
	public boolean onBackPressed() {
		boolean consumed = false;
		KeyboardUtil.hideSoftInput(getActivity(), searchContent);
		// Back on the results page is consumed and shows history; anywhere else it falls through
		// to the base handling.
		if (currentPage == listPageIndex) {
			consumed = true;
			showPage(historyPageIndex);
		} else {
			consumed = super.onBackPressed();
		}
		return consumed;
	}
}
