/*
 * Hosts the search screen: an edit box and search trigger at the top, and a content area that
 * swaps between a history page and a result page. Both pages are made along with this fragment and
 * reused. switchPage puts one of them into the content area and records which one is current.
 * Emptying the edit box, or touching it while it holds text, returns to history. The trigger, the
 * keyboard's search key and a tapped history keyword all run the same click path, which shows
 * results and passes the edit text to resultFragment.search. Back on the result page returns to
 * history instead of leaving.
 */
package com.xw.customer.view.service;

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
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

public class SearchServiceMainFragment extends BaseViewFragment implements View.OnClickListener {

	@ViewInject(value = R.id.xwbase_TitleBarView_leftArea)
	private RelativeLayout titleLeftArea;

	@ViewInject(value = R.id.ll_search_content)
	private LinearLayout searchContent;

	@ViewInject(value = R.id.edt_search)
	private EditText searchEdit;

	@ViewInject(value = R.id.tv_search_stub)
	private TextView searchStub;

	/**
	 * Holds the index into pages of the page last passed to switchPage, and onBackPressed reads
	 * it. It starts at 0, the same as historyPageIndex.
	 */
	private int currentPageIndex;
	private int historyPageIndex = 0;
	private int resultPageIndex = 1;

	private SearchServiceListHistoryFragment historyFragment = new SearchServiceListHistoryFragment();
	private SearchServiceListFragment resultFragment = new SearchServiceListFragment();

	/**
	 * The order of this array matters: historyPageIndex 0 and resultPageIndex 1 index into it.
	 */
	private Fragment[] pages = new Fragment[] {historyFragment, resultFragment};

	@Override
	public void onViewCreatedComplete(View view, Bundle savedInstanceState,
                                      Object wrapDataWithControlAction) {
		showNormalView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideTitleBar();
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xwc_frag_search_my_service_main,
				null);
		injectViews(view);
		initListeners();
		showInitialPage();

		return view;
	}

	private void injectViews(View view) {
		ViewInjector.inject(this, view);
		// The search trigger stays hidden until the user clicks the edit box or types into it.
		searchStub.setVisibility(View.GONE);
	}

	private void initListeners() {
		searchStub.setOnClickListener(this);
		titleLeftArea.setOnClickListener(this);

		searchEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch unconsumed, so the edit box still handles it
				// normally, including its click listener.
				if(searchEdit.getText().length() != 0){
					switchPage(historyPageIndex);
				}
				return false;
			}
		});
		searchEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchStub.setVisibility(View.VISIBLE);
			}
		});
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Once the text becomes empty the history page returns. Any non-empty text shows
				// the trigger so the search can be started.
				if(searchEdit.getText().length() == 0){
					switchPage(historyPageIndex);
				}else {
					searchStub.setVisibility(View.VISIBLE);
				}

			}
		});

		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the keyboard's search action is routed to the trigger's click handler.
				// Other actions return false, leaving them to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchStub.performClick();
					handled = true;
				}
				return handled;
			}
		});

		searchEdit.setHint(R.string.xwc_servie_lobby_search_hint);
	}

	/**
	 * Each switch is added to the back stack and committed while allowing state loss, so it still
	 * runs after the state has been saved. The fade animations apply to the entering and leaving
	 * page.
	 */
	private void switchPage(int targetPageIndex) {
		currentPageIndex = targetPageIndex;

		FragmentManager fragmentManager = this.getChildFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,
				android.R.anim.fade_out);
		fragmentTransaction.replace(R.id.ll_search_content, pages[targetPageIndex]);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();

	}

	private void showInitialPage() {
		switchPage(historyPageIndex);
	}


	@Override
	protected void onRegisterControllerActions() {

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
		case R.id.xwbase_TitleBarView_leftArea:{
			getActivity().onBackPressed();
			break;
		}
		case R.id.tv_search_stub:{
			// The result page is shown before the search runs. The full edit text, even an empty
			// one, goes to search, which itself stops early on an empty keyword.
			switchPage(resultPageIndex);
			// 搜索逻辑
			KeyboardUtil.hideSoftInput(getActivity(), searchEdit);
			String keyword = searchEdit.getText().toString();
			resultFragment.search(keyword);
			break;
		}
		default:
			break;
		}

	}
	
	/**
	 * The history list uses this method. Setting the text fires afterTextChanged, which shows the
	 * trigger for a non-empty keyword, and performClick then runs the same search path as a manual
	 * tap.
	 */
	public void searchKeyword(String keyword) {
		searchEdit.setText(keyword);
		searchStub.performClick();
	}

	@Override
	public boolean onBackPressed() {
		// The keyboard is hidden before deciding. Back is consumed on the result page by returning
		// to history; on the history page the result comes from the base class.
		KeyboardUtil.hideSoftInput(getActivity(), searchContent);
		
		if(currentPageIndex == resultPageIndex) {
			switchPage(historyPageIndex);
			return true;
		} else {
			return super.onBackPressed();
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
