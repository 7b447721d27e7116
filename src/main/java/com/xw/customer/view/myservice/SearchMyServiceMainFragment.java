/*
 * Hosts the search box and switches a child container between the history page and the result
 * page. The text watcher, touch listener and back handling return to history, while the search
 * stub, the keyboard's search action and searchFor (called by the history page) run a search. A
 * search shows the result page and passes the typed keyword to the list fragment. currentPage
 * tracks which page was last shown, and back presses use it.
 */
package com.xw.customer.view.myservice;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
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

/**
 * @功能描述: 搜索我的服务主框架页
 */
public class SearchMyServiceMainFragment extends BaseViewFragment implements View.OnClickListener {

    /**
     * historyPage and resultPage are indexes into fragments; currentPage is set only by showPage.
     */
    private int historyPage = 0;
    private int resultPage = 1;
    private int currentPage;

    @ViewInject(id = R.id.ll_search_content)
    private LinearLayout contentLayout;

    @ViewInject(id = R.id.edt_search)
    private EditText searchEdit;

    @ViewInject(id = R.id.tv_search_stub)
    private TextView searchStub;

    @ViewInject(id = R.id.xwbase_TitleBarView_leftArea)
    private RelativeLayout leftArea;

    private SearchMyServiceListHistoryFragment historyFragment = new SearchMyServiceListHistoryFragment();

    private SearchMyServiceListFragment listFragment = new SearchMyServiceListFragment();

    /**
     * Order must match historyPage (0) and resultPage (1).
     */
    private Fragment[] fragments = new Fragment[]{historyFragment, listFragment};

    public SearchMyServiceMainFragment() {
    }

    @Override
    public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object customControlData) {
        showNormalView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTitleBar();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.xwc_frag_search_my_service_main, null);
        findViews(contentView);
        setListeners();
        showHistory();
        return contentView;
    }

    private void findViews(View contentView) {
        ViewInjector.inject(this, contentView);
        // The stub stays hidden while the box is empty; the text watcher shows it once text is
        // typed.
        searchStub.setVisibility(View.GONE);
    }

    private void setListeners() {
        searchStub.setOnClickListener(this);
        leftArea.setOnClickListener(this);
        searchEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching a non-empty box while results are shown goes back to the history page;
                // returning false lets the EditText still handle the touch.
                if (searchEdit.getText().length() != 0 && currentPage != historyPage) {
                    showPage(historyPage);
                }
                return false;
            }
        });
        searchEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box returns to history and hides the stub, so an empty search
                // cannot be started from the stub.
                if (searchEdit.getText().length() == 0) {
                    showPage(historyPage);
                    searchStub.setVisibility(View.GONE);
                } else {
                    searchStub.setVisibility(View.VISIBLE);
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The keyboard's search key runs the same path as tapping the stub.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    searchStub.performClick();
                    handled = true;
                }
                return handled;
            }
        });
        searchEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * Replaces the container content with the chosen page and records the index for onBackPressed
     * and the touch listener.
     */
    private void showPage(int page) {
        currentPage = page;
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        ft.replace(R.id.ll_search_content, fragments[page]);
        ft.addToBackStack(null);
        // Commits even after the state is saved, so a page switch can still happen at that point.
        ft.commitAllowingStateLoss();
    }

    private void showHistory() {
        showPage(historyPage);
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
            case R.id.xwbase_TitleBarView_leftArea:
                getActivity().onBackPressed();
                break;
            case R.id.tv_search_stub: {
                KeyboardUtil.hideSoftInput(getActivity(), searchEdit);
                String key = searchEdit.getText().toString();
                // An empty box does nothing beyond hiding the keyboard; otherwise the result page
                // is shown and the search starts.
                if (!TextUtils.isEmpty(key)) {
                    showPage(resultPage);
                    listFragment.search(key);
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Setting the text fires the text watcher, which shows the stub, and the click then runs the
     * search.
     */
    public void searchFor(String key) {
        searchEdit.setText(key);
        searchStub.performClick();
    }

    @Override
    public boolean onBackPressed() {
        KeyboardUtil.hideSoftInput(getActivity(), contentLayout);
        // From results, back returns to history and consumes the press; otherwise the base
        // fragment handles it.
        if (currentPage == resultPage) {
            showPage(historyPage);
            return true;
        } else {
            return super.onBackPressed();
        }
    }
}
