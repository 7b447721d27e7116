/*
 * Drives a search screen: an edit box on top and a container that swaps between a history fragment
 * (index 0) and a target list fragment (index 1). The target's class name, hint, input type,
 * length limit and arguments come from the activity's bundle, and the target is created by
 * reflection. A search starts from the stub tap, the keyboard's search action or a history tap,
 * and each of these goes through onClick. That switches to the target, records the keyword in
 * history, and hands it to the target if it implements ISearchList. Emptying the edit box or
 * touching it while it has text switches back to history.
 */
package com.xw.customer.view.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.util.KeyboardUtil;
import com.xw.base.util.Logger;
import com.xw.common.constant.ExtraKeys;
import com.xw.customer.R;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 搜索主界面：在搜索历史与目标列表之间切换。
 * 目标列表由参数中的类名创建，实现 {@link com.xw.customer.view.common.ISearchList} 时接收搜索关键字。
 */
public class BaseSearchMainFragment extends BaseViewFragment implements View.OnClickListener {


    @ViewInject(id = R.id.xwbase_TitleBarView_leftArea)
    private RelativeLayout leftArea;
    @ViewInject(id = R.id.edt_search)
    private EditText searchEdit;
    @ViewInject(id = R.id.tv_search_stub)
    private TextView searchStub;



    /**
     * These two indexes select positions in the fragments array used by switchFragment.
     */
    private int historyIndex = 0;
    private int resultIndex = 1;
    /**
     * This first instance is used only for its default cacheKey in initFragments, then replaced by
     * one made with newInstance.
     */
    private BaseSearchHistoryFragment historyFragment = new BaseSearchHistoryFragment();
    private BaseViewFragment targetFragment = null;
    private int currentIndex;
    private android.support.v4.app.Fragment[] fragments = null;
    private String targetClassName;
    private Bundle targetArguments;
    private String hint = "";
    /**
     * Only values above zero are applied, so -1 leaves the edit box's own input type; a maxLength
     * of 0 or less adds no length filter.
     */
    private int inputType = -1;
    private int maxLength = 20;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.xwc_frag_search_my_service_main, null);

        // A missing KEY_INPUT_TYPE reads as 0, which is also skipped, while a missing length falls
        // back to 20.
        Bundle bundle = getActivityParamBundle();
        if (bundle != null) {
            targetClassName = bundle.getString(ExtraKeys.KEY_TARGET_CLASS);
            hint = bundle.getString("key_hint");
            inputType = bundle.getInt("KEY_INPUT_TYPE");
            maxLength = bundle.getInt("KEY_INPUT_LENGTH", 20);
            targetArguments = bundle.getBundle("search_bundle");
        }
        // setListeners reads the hint, input type and length set above, and initFragments needs
        // the injected views, so this order must hold.
        initView(layout);
        setListeners();
        initFragments();
        hideTitleBar();
        return layout;
    }

    private void initView(View view) {
        ViewInjector.inject(this, view);
        // The stub acts as the search button and stays hidden until the box has text.
        searchStub.setVisibility(View.GONE);
    }

    private void setListeners() {
        searchStub.setOnClickListener(this);
        leftArea.setOnClickListener(this);
        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets the edit box still handle the touch normally after
                // switching to history.
                if (searchEdit.getText().length() != 0) {
                    switchFragment(historyIndex);
                }
                return false;
            }
        });
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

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
            public void afterTextChanged(Editable editable) {
                // Clearing the text returns to history and hides the stub, so an empty search
                // cannot be started by tapping it.
                if (searchEdit.getText().length() == 0) {
                    switchFragment(historyIndex);
                    searchStub.setVisibility(View.GONE);
                } else {
                    searchStub.setVisibility(View.VISIBLE);

                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyboard's search key reuses the stub's click path, so both run the same
                    // search.
                    searchStub.performClick();
                    return true;
                }
                return false;
            }
        });

        //如果设置了输入的hint文字
        if (!TextUtils.isEmpty(hint)) {
            searchEdit.setHint(hint);
        }
        //如果是设置了输入的文字格式
        if (inputType > 0) {
            searchEdit.setInputType(inputType);
        }
        //如果设置了输入文字的长度限制
        if (maxLength > 0) {
            searchEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    private void switchFragment(int index) {
        // Each switch replaces the content and is pushed on the child back stack;
        // commitAllowingStateLoss lets it commit even after state is saved, where the change is
        // not restored.
        currentIndex = index;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.ll_search_content, fragments[index]);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    private void initFragments() {
        // The history key is the target class name followed by the default key, e.g. "a.B" gives
        // "a.BSEARCH", so each target keeps its own history.
        historyFragment = BaseSearchHistoryFragment.newInstance(targetClassName + historyFragment.cacheKey);

        if (!TextUtils.isEmpty(targetClassName)) {
            try {
                // The target needs a public no-arg constructor; a missing class, a failed
                // construction or a class that is not a BaseViewFragment is logged and leaves
                // targetFragment null.
                targetFragment = (BaseViewFragment) Class.forName(targetClassName).newInstance();
                targetFragment.setArguments(targetArguments);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        // Without a target the screen has nothing to show, so the activity is closed.
        if (targetFragment == null) {
            finishActivity();
        } else {
            fragments = new android.support.v4.app.Fragment[]{historyFragment, targetFragment};
            switchFragment(historyIndex);
        }
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object createViewResult) {
        super.onViewCreatedComplete(view, savedInstanceState, createViewResult);
        showNormalView();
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
            case R.id.xwbase_TitleBarView_leftArea:
                getActivity().onBackPressed();
                break;
            case R.id.tv_search_stub:

                // The keyboard is hidden before the empty check, so it closes even when nothing is
                // searched.
                KeyboardUtil.hideSoftInput(getActivity(), searchEdit);

                String key = searchEdit.getText().toString();
                if (TextUtils.isEmpty(key)) {
                    return;
                }

                // The target is shown first, then the keyword is recorded, and only then passed to
                // the target.
                switchFragment(resultIndex);
                historyFragment.addRecord(key);
                if (targetFragment instanceof ISearchList) {
                    ((ISearchList) targetFragment).setKey(key);
                }

                break;
        }
    }

    /**
     * 外部可以出发搜索
     */
    public void setKeywordAndSearch(String keyword) {
        // Setting the text makes afterTextChanged show the stub, and performClick runs its
        // listener and so the search.
        searchEdit.setText(keyword);
        searchStub.performClick();
    }

    @Override
    public boolean onBackPressed() {
        //do not support animation
        getActivity().finish();
        getActivity().overridePendingTransition(0, 0);
        // The activity is already finishing when the parent's result is returned.
        return super.onBackPressed();
    }
}
