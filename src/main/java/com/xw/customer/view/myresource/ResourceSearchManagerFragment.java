/*
 * Runs a search screen that swaps two child pages in one container: the history list as page 0 and
 * a RecommendFragment results page as page 1. The hidden stub view works as the search trigger:
 * typing shows it, the keyboard's search key clicks it, and its click records the text in history,
 * passes it to the results page and shows page 1. Clearing the text, touching the field while it
 * has text, or pressing back on page 1 returns to the history page. currentPage records the page
 * last shown so that back can decide what to do.
 */
package com.xw.customer.view.myresource;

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

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.util.KeyboardUtil;
import com.xw.customer.R;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.view.recommendation.RecommendFragment;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;

public class ResourceSearchManagerFragment extends BaseViewFragment implements View.OnClickListener{

    @ViewInject(R.id.tv_search_stub)
    private TextView stubView;

    @ViewInject(R.id.xwbase_TitleBarView_leftArea)
    private RelativeLayout backArea;

    @ViewInject(R.id.edt_search)
    private EditText searchEdit;

    @ViewInject(R.id.ll_search_content)
    private LinearLayout contentLayout;

    private ResourceSearchHistoryFragment historyFragment;
    /**
     * Indexed by the page number passed to showPage: 0 is history, 1 is results.
     */
    private Fragment[] pages = new Fragment[2];
    private int currentPage;

    /**
     * Read in onCreate and given to the results page as its arguments.
     */
    private Bundle activityParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityParams = getActivityParamBundle();
        // This screen uses its own search bar and back area from the layout in place of the title
        // bar.
        hideTitleBar();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.xwc_frag_resource_search, null);
        ViewInjector.inject(this, contentView);
        // The stub stays hidden until there is text to search; initPages then shows page 0, and
        // the listeners are bound last.
        hideStub();
        initPages();
        setListeners();

        return contentView;
    }

    private void hideStub() {
        stubView.setVisibility(View.GONE);
    }

    private void initPages() {
        historyFragment = new ResourceSearchHistoryFragment();
        pages[0] = historyFragment;

        pages[1] = new RecommendFragment();
        // Arguments are set while the fragment is not yet added, which is when setArguments
        // accepts them.
        pages[1].setArguments(activityParams);

        showPage(0);
    }

    private void setListeners() {
        stubView.setOnClickListener(this);
        backArea.setOnClickListener(this);
        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the field while it holds text brings back the history page; returning
                // false lets the EditText still handle the touch for cursor and keyboard.
                if (searchEdit.getText().length() != 0) {
                    showPage(0);
                }
                return false;
            }
        });
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stubView.setVisibility(View.VISIBLE);
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //空实现
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //空实现
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the field goes back to history; any text shows the stub so a search can
                // be run.
                if(searchEdit.getText().length() == 0){
                    showPage(0);
                }else{
                    stubView.setVisibility(View.VISIBLE);
                }
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                // Only the IME search action is consumed, and it runs the same path as tapping the
                // stub.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    stubView.performClick();
                    result = true;
                }
                return result;
            }
        });
    }


    @Override
    protected void onRegisterControllerActions() {
        //空实现
    }

    @Override
    public void updateViewWithSuccessData(RequestAction request, ActionType type, ResponseData data, Bundle extra) {
        //空实现
    }

    @Override
    public void updateViewWithFailData(RequestAction request, ActionType type, ErrorInfo errorInfo, Bundle extra) {
        //空实现
    }

    @Override
    public void onViewCreatedComplete(View view,
                                      Bundle savedInstanceState, Object viewData) {
        showNormalView();
    }

    /**
     * setText fires afterTextChanged before the click; for an empty item that shows page 0, then
     * performClick still records "" and shows page 1.
     */
    public void search(String item) {
        searchEdit.setText(item);
        stubView.performClick();
    }

    private void showPage(int page) {
        currentPage = page;
        // Each switch replaces the container's content with a fade and adds a back-stack entry;
        // commitAllowingStateLoss does not throw if state was already saved, but such a commit may
        // be lost when the screen is restored.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(
                android.R.anim.fade_in,
                android.R.anim.fade_out);
        transaction.replace(R.id.ll_search_content, pages[page]);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        if (v == stubView) {
            KeyboardUtil.hideSoftInput(getActivity(), searchEdit);
            // Any text, including an empty string, is searched and stored.
            String text = searchEdit.getText().toString();
            // Updates the shared static history even while page 1 is shown, and then passes the
            // keyword to the results page before switching to it.
            historyFragment.addHistory(text);
            ((RecommendFragment) pages[1]).setQueryKeyword(text);
            showPage(1);
        } else if (v == backArea) {
            // Sends the back area through the activity's back handling, which reaches
            // onBackPressed here.
            getActivity().onBackPressed();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Hides the keyboard before the back press is handled in either case.
        KeyboardUtil.hideSoftInput(getActivity(), contentLayout);
        // On the results page, back is consumed and history is shown; on the history page it goes
        // to the base class.
        if (currentPage == 1) {
            showPage(0);
            return true;
        } else {
            return super.onBackPressed();
        }
    }
}
