/*
 * Runs a keyword place search within one city and returns the place the user picks to the calling
 * activity. The city comes from the launching bundle, or from the current location when it is
 * missing. Typing reveals the search button, and the keyboard's search action goes through the
 * same click path. Results fill the list or show a no-result message. Tapping a result with
 * coordinates sets RESULT_OK with its longitude and latitude and finishes the activity.
 */
package com.xw.customer.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.adapter.SimpleListAdapter;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.util.KeyboardUtil;
import com.xw.base.util.Logger;
import com.xw.common.util.NetworkUtils;
import com.xw.base.view.ToastManager;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.fragment.BaseFragment;
import com.xw.customer.R;

import java.util.ArrayList;
import java.util.List;

public class MapSearchAddressFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        OnGetPoiSearchResultListener {

    private View rootView;

    @ViewInject(id = R.id.tv_search_stub)
    private TextView searchButton;
    @ViewInject(id = R.id.edt_search)
    private EditText searchEdit;
    @ViewInject(id = R.id.xwb_TitleBarView_leftArea)
    private RelativeLayout titleLeftArea;
    @ViewInject(id = R.id.xwb_mLVLocations)
    private ListView resultList;
    @ViewInject(id = R.id.xwb_mTVNoResult)
    private TextView noResultText;

    private SimpleListAdapter<PoiInfo> resultAdapter;

    private PoiSearch poiSearch = null;
    /**
     * Never changed in this class, so every search requests page 0.
     */
    private int pageNum = 0;
    private String city;

    private List<PoiInfo> poiList = new ArrayList<PoiInfo>();


    @Override
    public View onCreateViewIfNull(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Intent intent = getActivityIntent();
        if (null != intent) {
            Bundle bundle = intent.getBundleExtra(ExtraKeys.BUNDLE);
            if (bundle != null) {
                city = bundle.getString(ExtraKeys.CITY);
            }
        }

        // Unlike MapFragment, there is no default-city fallback here, so city can still be empty
        // if no location is known.
        if (TextUtils.isEmpty(city)) {
            city = ServiceLocator.getInstance().getLocationManager().getCityName();
        }

        rootView = inflater.inflate(R.layout.xwc_layout_map_search_address, null);
        ViewInjector.inject(this, rootView);

        initViews();
        initSearch();
        bindListeners();
        return rootView;
    }

    private void initViews() {
        hideTitleBar();
        // The search button stays hidden until text is entered, and the no-result message until a
        // search fails.
        searchButton.setVisibility(View.GONE);
        noResultText.setVisibility(View.GONE);
    }

    private void initSearch() {
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);

        resultAdapter = new SimpleListAdapter<PoiInfo>(getActivity(), poiList, R.layout.xwc_layout_map_single_choice_item) {
            @Override
            public void convert(ViewHolder holder, final PoiInfo item) {
                holder.setText(R.id.xwb_mTVName, item.name);
                holder.setText(R.id.xwb_mTVDetail, item.address);
                // Only the checkmark is hidden, so the result rows reuse the same item layout as
                // the map screen's list.
                holder.getView(R.id.xwb_mIVChecked).setVisibility(View.GONE);
            }
        };
        resultList.setAdapter(resultAdapter);

    }

    private void bindListeners() {
        searchButton.setOnClickListener(this);
        titleLeftArea.setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Button visibility follows the text length, without trimming, so text made only
                // of spaces still shows the button; onClick then rejects it.
                if (searchEdit.getText().length() == 0) {
                    searchButton.setVisibility(View.GONE);
                } else {
                    searchButton.setVisibility(View.VISIBLE);
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Sends the keyboard's search action through the button's click handler, so both
                // paths share the same checks.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchButton.performClick();
                    return true;
                }
                return false;
            }
        });

        // Focus is requested before the keyboard is shown, so typing can start as soon as the
        // screen opens.
        searchEdit.requestFocus();
        KeyboardUtil.showSoftInput(getActivity(), searchEdit);

        resultList.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search_stub:

                Logger.log("搜索");

                // The keyboard is hidden before the checks, so it closes even when the search is
                // not sent.
                hideKeyboard();

                // An empty or whitespace-only keyword sends no request and leaves the list
                // unchanged.
                if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                    Logger.d("关键词为空！");
                    break;
                }
                // Without a network the request is not sent and a toast is shown; the loading
                // dialog is never opened, so nothing has to close it.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    ToastManager.getInstance().show(R.string.city_change_check_net);
                    break;
                }
                // The dialog is closed in onGetPoiResult, the only place that closes it.
                showLoadingDialog();
                poiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(searchEdit.getText().toString().trim()).pageNum(pageNum));
                break;

            case R.id.xwb_TitleBarView_leftArea:
                // The title bar's left area works as a back button; no result is set, so
                // MapFragment ignores the return.
                getActivity().onBackPressed();
                break;
            default:
                break;
        }

    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    /**
     * State 0 shows the result list and 1 shows the no-result message; any other value behaves
     * like 0.
     */
    private void showResultState(int state) {
        switch (state) {
            case 0:
                resultList.setVisibility(View.VISIBLE);
                noResultText.setVisibility(View.GONE);
                break;
            case 1:
                resultList.setVisibility(View.GONE);
                noResultText.setVisibility(View.VISIBLE);
                break;
            default:
                resultList.setVisibility(View.VISIBLE);
                noResultText.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        hideLoadingDialog();
        // The loading dialog is closed before any branch, so every result, including null, closes
        // it.
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Logger.log("未找到结果");
            showResultState(1);
            return;
        }
        // Results replace the previous list instead of being added to it. An empty hit list shows
        // the no-result message and keeps the old items behind it.
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            List<PoiInfo> poiInfos = result.getAllPoi();
            if (poiInfos != null && poiInfos.size() > 0) {
                showResultState(0);
                poiList.clear();
                poiList.addAll(poiInfos);
                resultAdapter.notifyDataSetChanged();
            } else {
                showResultState(1);
            }
        } else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
            Logger.log("关键词搜不到结果");
            showResultState(1);
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult result) {

    }

    @Override
    public void onDestroy() {
        // Releasing the search object and setting it to null stops it being used after the
        // fragment is destroyed. A failure is logged so super.onDestroy still runs.
        try {
            if (poiSearch != null) {
                poiSearch.destroy();
                poiSearch = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id, not the position, is used as the index into poiList; the bounds check keeps
        // the cast and get within range.
        if (id >= 0 && id < poiList.size()) {
            PoiInfo info = poiList.get((int) id);
            // Results without coordinates are ignored, and the screen stays open.
            if (info != null && info.location != null) {
                Intent intent = new Intent();
                intent.putExtra(ExtraKeys.LONGITUDE, info.location.longitude);
                intent.putExtra(ExtraKeys.LATITUDE, info.location.latitude);
                // MapFragment.onActivityResult reads these extras under
                // REQUEST_CODE_SEARCH_ADDRESS and moves its map to the point.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        } else {
            Logger.d("下标越界");
        }


    }
}
