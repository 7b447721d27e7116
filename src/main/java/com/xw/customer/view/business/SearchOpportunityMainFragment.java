/*
 * Hosts the search screen: an edit box over a content area that swaps two child fragments, the
 * keyword history (index 0) and the result list (index 1). Clearing the text or tapping into
 * non-empty text shows the history, while entering text reveals the search stub. The stub's click,
 * also fired by the keyboard's search key and by search(text), shows the result list, hides the
 * keyboard and passes the edit text to SearchOpportunityListFragment.search. History rows call
 * search(text) on this fragment, so every search takes the same path.
 */
package com.xw.customer.view.business;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.util.KeyboardUtil;
import com.xw.customer.R;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;

public class SearchOpportunityMainFragment extends BaseViewFragment implements View.OnClickListener{
    @ViewInject(id = R.id.xwbase_TitleBarView_leftArea)
    private RelativeLayout leftArea;
    @ViewInject(id = R.id.ll_search_content)
    private LinearLayout contentLayout;
    @ViewInject(id = R.id.edt_search)
    private EditText searchEdit;
    @ViewInject(id = R.id.tv_search_stub)
    private TextView searchStub;

    /**
     * Each child fragment is created once and reused on every switch, so the list fragment keeps
     * its filters and keyword between switches.
     */
    private SearchOpportunityHistoryFragment historyFragment = new SearchOpportunityHistoryFragment();
    private SearchOpportunityListFragment listFragment = new SearchOpportunityListFragment();

    /**
     * Array order must match historyIndex (0) and listIndex (1), since showFragment indexes
     * straight into it.
     */
    private final Fragment[] fragments = new Fragment[] {
            historyFragment, listFragment
    };

    private int historyIndex = 0;
    private int listIndex = 1;

    private int currentIndex;

    @Override
    protected void onRegisterControllerActions() {

    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, ActionType actionType, ResponseData responseData, Bundle bundle) {

    }

    @Override
    public void updateViewWithFailData(RequestAction action, ActionType actionType, ErrorInfo errorInfo, Bundle bundle) {

    }

    @Override
    public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object data) {
        showNormalView();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_search_recruit_main, null);
        initViews(view);
        initListeners();
        initContent();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The built-in title bar is hidden; the layout supplies its own back area and search box.
        hideTitleBar();
    }

    private void initViews(View view) {
        ViewInjector.inject(this, view);
        // The stub stays hidden until the user clicks the box or types.
        searchStub.setVisibility(View.GONE);
        searchEdit.setHint(R.string.xwc_my_business_search_hint);
    }

    private void initListeners() {
        searchStub.setOnClickListener(this);
        leftArea.setOnClickListener(this);

        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the EditText still handle the touch (focus, cursor) after
                // the history is shown.
                if(event.getAction() == MotionEvent.ACTION_UP && searchEdit.getText().length() != 0){
                    showFragment(historyIndex);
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box returns to the history; any non-empty text shows the stub.
                if (searchEdit.getText().length() == 0) {
                    showFragment(historyIndex);
                } else {
                    searchStub.setVisibility(View.VISIBLE);
                }
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyboard's search key reuses the stub's click handler so both run the
                    // same steps; returning true tells the editor the action was handled.
                    searchStub.performClick();
                    handled = true;
                }
                return handled;
            }
        });

    }

    private void showFragment(int showIndex) {
        currentIndex = showIndex;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        // Replace swaps out whichever child is showing; each call pushes a back-stack entry, so
        // back returns to the previous child, even when the same index is shown twice in a row.
        transaction.replace(R.id.ll_search_content, fragments[showIndex]);
        transaction.addToBackStack(null);
        // The commit runs later, so the newly shown fragment's view may not exist when the next
        // line runs; allowing state loss avoids an exception when the state has already been
        // saved.
        transaction.commitAllowingStateLoss();
    }

    private void initContent() {
        listFragment.setFromHistory(true);
        showFragment(historyIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search_stub:
                showFragment(listIndex);
                KeyboardUtil.hideSoftInput(getActivity(), searchEdit);
                //搜索结果生效
                String keyword = searchEdit.getText().toString();
                // Called right after the switch is queued, so the list's own refresh may be
                // skipped here and the first load then happens when its view is created, using
                // this keyword.
                listFragment.search(keyword);
                break;

            case R.id.xwbase_TitleBarView_leftArea:
                // The back area is handed to the activity's back handling instead of popping the
                // child fragment directly.
                getActivity().onBackPressed();
                break;

        }

    }

    public void search(String text) {
        // Setting the text fires the text watcher, which shows the stub, before the stub's click
        // runs the search.
        searchEdit.setText(text);
        searchStub.performClick();

    }

    @Override
    public boolean onBackPressed() {
        // The keyboard is hidden before the usual back handling runs.
        KeyboardUtil.hideSoftInput(getActivity(), contentLayout);

        return super.onBackPressed();
    }


}
