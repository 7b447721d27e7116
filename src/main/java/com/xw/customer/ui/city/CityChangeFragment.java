/*
 * Hosts the screen for choosing a service city: it inflates a layout holding a child
 * CityChangeItemFragment and a clearable search box, then wires the two together. Text typed in
 * the search box goes to the child's search listener, and touches on the child's list hide the
 * soft keyboard. When the child reports a city change, the host activity finishes with a
 * city-selected result code. initViews must run before setupListeners, because setupListeners uses
 * the injected search box and the child fragment that initViews looks up.
 */
package com.xw.customer.ui.city;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.fragment.BaseFragment;
import com.xw.common.fragment.CityChangeItemFragment;
import com.xw.common.widget.EditTextClear;
import com.xw.customer.R;

/**
 * 切换服务城市页面
 *
 */
public class CityChangeFragment extends BaseFragment {

    @ViewInject(value= R.id.et_search) private EditTextClear searchInput;
    private Activity hostActivity;
    private CityChangeItemFragment changeItemFragment;
    private CityChangeItemFragment.SearchTextListener itemListener;

    @Override
    public View onCreateViewIfNull(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_city_change, null);
        initViews(view);
        initData();
        setupListeners();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle(R.string.xwc_city_change_text);
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        // 已有城市时显示关闭按钮,否则不显示
        if(!TextUtils.isEmpty(ServiceLocator.getInstance().getLocationManager().getCityName())){
            titleBar.leftButton.iconRes = R.drawable.xwc_ic_x;
            titleBar.leftButton.text = "";
        }else{
            // With no city known yet, the title bar gets no left button; onBackPressed also
            // swallows back in this case, so the screen cannot be left without choosing a city.
            titleBar.leftButton = null;
        }
        titleBar.setTitle(getTitle());
        return titleBar;
    }

    private void initViews(View v) {
        ViewInjector.inject(this, v);
        hostActivity = this.getActivity();
        // setupListeners uses this reference without a null check, so the inflated layout must
        // declare a fragment with this id.
        changeItemFragment = (CityChangeItemFragment) getChildFragmentManager().findFragmentById(R.id.cityChangeItem);
    }

    private void initData() {

    }

    private View.OnTouchListener hideKeyboardListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            InputMethodManager imm = (InputMethodManager) hostActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(),0);
            // Returning false leaves the touch unconsumed, so the list still scrolls and handles
            // clicks after the keyboard is hidden.
            return false;
        }
    };

    private CityChangeItemFragment.OnCityChangedListener changeItemListener = new CityChangeItemFragment.OnCityChangedListener() {
        @Override
        public void onCityChanged() {
            //城市切换回调
            Intent intent = new Intent();
            // The intent carries no extras; the caller learns of the change only from the result
            // code.
            hostActivity.setResult(ExtraKeys.RESULT_CITY_SELECTED,intent);
            hostActivity.finish();
        }
    };

    private void setupListeners() {
        changeItemFragment.setOnListTouchListener(hideKeyboardListener);
        changeItemFragment.setOnCityChangedListener(changeItemListener);
        searchInput.setTextChangedCallBack(new SearchTextChangedListener());
        // Read after the child is wired; it may be null, which is why SearchTextChangedListener
        // checks it before forwarding.
        itemListener = changeItemFragment.getSearchTextListener();
    }

    private class SearchTextChangedListener implements EditTextClear.TextChangedCallBack{

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if(itemListener != null) itemListener.onTextChanged(charSequence,start,before,count);
        }
    }

    @Override
    public boolean onBackPressed(){
        // Returning true consumes the back press. Typed text is cleared first, so one press
        // empties the search and a second one leaves. Input of only spaces trims to empty and
        // falls through to the city check.
        String input = searchInput.getText().toString().trim();
        if(!TextUtils.isEmpty(input)){
            searchInput.setText("");
            return true;
        }else if(!TextUtils.isEmpty(ServiceLocator.getInstance().getLocationManager().getCityName())){
            return super.onBackPressed();
        }else {
            return true;
        }
    }
}
