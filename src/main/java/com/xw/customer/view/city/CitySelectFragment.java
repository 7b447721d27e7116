/*
 * Lets the user pick a city from a searchable alphabetical district list, a grid of hot cities, or
 * the device's located city, and returns the choice to the calling activity. onCreateContentView
 * injects the views, wires the listeners and loads both lists from the district manager, then
 * starts a location request whose answer arrives in onLocationResult. Every pick, from any source,
 * goes through selectCity, which matches the name against allDistricts, applies the permission
 * check when permissionMode is 1, and finishes the activity with the city's name, id and
 * coordinates. The refresh icon's visibility is shared state: GONE marks a successful location,
 * and a tap on the location row then selects that city.
 */
package com.xw.customer.view.city;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.component.district.District;
import com.xw.base.component.geomap.LocationInfo;
import com.xw.base.component.geomap.OnLocationListener;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.view.ToastManager;
import com.xw.common.adapter.CityListAdapter;
import com.xw.common.adapter.HotCityAdapter;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.location.CityLocationManager;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.CityChangeSideBar;
import com.xw.common.widget.EditTextClear;
import com.xw.common.widget.NoScrollGridView;
import com.xw.customer.R;
import com.xw.customer.controller.UserController;
import com.xw.customer.protocolbean.authorization.CityItem;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click, touch, item-click and location listener, so the handlers below tell
 * their sources apart by view id.
 */
public class CitySelectFragment extends BaseViewFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, OnLocationListener {

    @ViewInject(id = R.id.et_search)
    private EditTextClear searchEditText;

    private View headerView;

    @ViewInject(id = R.id.m_lv)
    private ListView cityListView;
    @ViewInject(id = R.id.pinyin_list_position)
    private TextView pinyinPosition;

    private CityListAdapter cityListAdapter;

    @ViewInject(id = R.id.sideBar)
    private CityChangeSideBar sideBar;

    @ViewInject(id = R.id.vF)
    private ViewFlipper viewFlipper;

    private NoScrollGridView hotCityGrid;

    private HotCityAdapter hotCityAdapter;

    /**
     * Both are set by selectCity just before the result intent is built.
     */
    private String selectedCityName;
    private int selectedCityId;

    private CityLocationManager cityManager;

    private LinearLayout locationLayout;
    private LinearLayout refreshLayout;
    private TextView locationText;
    private ImageView refreshIcon;
    private TextView refreshHint;
    private Animation refreshAnimation;

    /**
     * Starts empty and is replaced in initData; the search filter and every name lookup in
     * selectCity, restoreLocatedCity and onClick scan it in list order.
     */
    private List<District> allDistricts = new ArrayList<District>();
    private List<District> hotDistricts = new ArrayList<District>();
    /**
     * A value of 1 turns on the city-permission check in selectCity.
     */
    private int permissionMode = 0;
    /**
     * City permissions keyed by district id, read once when the fragment object is constructed; in
     * permission mode 1, a null map or a missing key blocks selection.
     */
    private Map<Integer, String> cityItems = UserController.getInstance().getUserInfo().getCityPermissions();

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, ActionType actionType, ResponseData responseData, Bundle fargmentBundle) {
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, ActionType actionType, ErrorInfo errorInfo, Bundle bundle) {
    }

    @Override
    protected void onRegisterControllerActions() {
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object data) {
        super.showNormalView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle(R.string.xwc_city_select_text);

        // If the intent or its bundle is absent, permissionMode keeps its default of 0.
        Intent intent = getActivityIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra(ExtraKeys.BUNDLE);
            if (bundle != null) {
                permissionMode = bundle.getInt(ExtraKeys.PERMISSION_MODE);
            }
        }
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        // The left button shows a close icon with empty text only when the location manager
        // already holds a city name; otherwise the left action is set to null.
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        String token = ServiceLocator.getInstance().getLocationManager().getCityName();
        if (!TextUtils.isEmpty(token)) {
            titleBar.leftAction.iconResId = R.drawable.xwc_ic_x;
            titleBar.leftAction.text = "";
        } else {
            titleBar.leftAction = null;
        }
        titleBar.setTitle(getTitle());
        return titleBar;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_city_select, null);
        // Views must be injected and the header inflated first, because bindListeners and initData
        // both dereference those fields.
        initViews(view);
        bindListeners();
        initData();
        return view;
    }

    private void initViews(View contentView) {
        ViewInjector.inject(this, contentView);
        // The header holds the location row and the hot-city grid; initData adds it to the list,
        // so it scrolls with the cities.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.xw_view_city_change_head, null);
        locationLayout = (LinearLayout) headerView.findViewById(R.id.llayout);
        hotCityGrid = (NoScrollGridView) headerView.findViewById(R.id.GV);
        locationText = (TextView) headerView.findViewById(R.id.btn_tv);
        refreshIcon = (ImageView) headerView.findViewById(R.id.refreshIV);

        refreshLayout = (LinearLayout) headerView.findViewById(R.id.refresh_layout);
        refreshHint = (TextView) headerView.findViewById(R.id.refresh_hint);
    }

    private void initData() {
        cityManager = ServiceLocator.getInstance().getLocationManager();

        refreshAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.location_refresh_animation);

        allDistricts = ServiceLocator.getInstance().getDistrictManager().getCities();
        cityListAdapter = new CityListAdapter(getActivity(), allDistricts, R.layout.xw_view_city_list_contact_item);

        sideBar.setTextView(pinyinPosition);
        sideBar.setListView(cityListView);

        // The header is added before setAdapter, the order that older Android versions require for
        // ListView headers; it also shifts every list position by one, which onItemClick undoes.
        cityListView.addHeaderView(headerView);
        cityListView.setAdapter(cityListAdapter);

        hotDistricts = ServiceLocator.getInstance().getDistrictManager().getHotCities();
        hotCityAdapter = new HotCityAdapter(getActivity(), hotDistricts, R.layout.xw_city_grid_hot_item);

        hotCityGrid.setAdapter(hotCityAdapter);

        // The spinner runs until onLocationResult clears it; the listener is registered before
        // startLocation, so any result delivered during that call reaches this fragment.
        refreshIcon.startAnimation(refreshAnimation);
        ServiceLocator.getInstance().getLocationManager().addListener(this);
        ServiceLocator.getInstance().getLocationManager().startLocation();

    }

    private void bindListeners() {
        refreshLayout.setOnClickListener(this);
        cityListView.setOnItemClickListener(this);
        hotCityGrid.setOnItemClickListener(this);
        cityListView.setOnTouchListener(this);
        sideBar.setOnTouchListener(this);
        searchEditText.setTextChangedCallBack(new EditTextClear.TextChangedCallBack() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the search restores browsing: the list page, the header at zero
                // padding, the full list and the side bar.
                if (s.toString().equals("")) {
                    viewFlipper.setDisplayedChild(0);
                    headerView.setPadding(0, 0, 0, 0);
                    headerView.setVisibility(View.VISIBLE);
                    cityListAdapter.setData(allDistricts);
                    sideBar.setVisibility(View.VISIBLE);
                } else {
                    filterCities(s.toString());
                    // A negative top padding equal to the header's height pulls the header out of
                    // view without removing it from the list; for example, a 300 px header gets a
                    // top padding of -300.
                    headerView.setPadding(0, -headerView.getHeight(), 0, 0);
                    sideBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Builds a new match list from allDistricts; when nothing matches, the flipper shows its
     * second child and the adapter keeps its previous data.
     */
    private void filterCities(String s) {
        List<District> datas = new ArrayList<District>();
        if (TextUtils.isEmpty(s)) {
            datas = allDistricts;
        } else {
            datas.clear();
            for (District district : allDistricts) {
                String name = district.getName();
                String domains = district.getDomain();
                String pinyin = district.getPinyin();
                // The name is matched against the text as typed, but pinyin and domain are matched
                // against its lowercase form, so typing "Sh" looks for "Sh" in the name and "sh"
                // in the other two.
                if (name.indexOf(s.toString()) != -1 ||
                        pinyin.indexOf(s.toString().toLowerCase()) != -1
                        || domains.indexOf(s.toString().toLowerCase()) != -1) {
                    datas.add(district);
                }
            }
        }

        if (datas.size() == 0) {
            viewFlipper.setDisplayedChild(1);
        } else {
            viewFlipper.setDisplayedChild(0);
            cityListAdapter.setData(datas);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        if (adapterView.getId() == R.id.m_lv) {
            // position 0 is the header view
            int pos = position - 1;
            if (pos >= 0 && pos <= cityListAdapter.getItems().size()) {
                selectCity(cityListAdapter.getItems().get(pos).getName());
            }
        } else if (adapterView.getId() == R.id.GV) {
            // Grid positions index hotDistricts directly; the name is then resolved again through
            // allDistricts, so a hot city that no full-list name matches selects nothing.
            selectCity(hotDistricts.get(position).getName());
        }
    }

    /**
     * Takes the first district in allDistricts whose name is a substring of the chosen name; if
     * none matches, the method returns with no result and no message.
     */
    private void selectCity(String selectedCityName) {
        this.selectedCityName = selectedCityName;
        for (District district : allDistricts) {
            if (this.selectedCityName.contains(district.getName())) {
                // In permission mode 1, a district missing from cityItems stops the selection with
                // a toast, and the activity stays open.
                if (permissionMode == 1
                        && (cityItems == null || cityItems.get(district.getId()) == null)) {
                    ToastManager.getInstance().show(R.string.xwc_department_has_no_permission);
                    return;
                }
                district.getId();

                selectedCityId = district.getId();
                double cityLatitude = district.getLatitude();
                double cityLongitude = district.getLongitude();

                // The caller receives RESULT_OK with the extras city_name, city_id, latitude and
                // longitude.
                Intent intent = new Intent();
                intent.putExtra("city_name", this.selectedCityName);
                intent.putExtra("city_id", selectedCityId);
                intent.putExtra("latitude", cityLatitude);
                intent.putExtra("longitude", cityLongitude);
                getActivity().setResult(Activity.RESULT_OK, intent);

                getActivity().finish();
                break;
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Any touch on the list or the side bar hides the search box's keyboard; returning false
        // lets the view still handle the touch.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        return false;
    }

    @Override
    public void onLocationResult(LocationInfo locationInfo) {
        // Stopping the spinner and unregistering means each startLocation call gets one handled
        // result; onClick registers again before it retries.
        refreshIcon.clearAnimation();
        ServiceLocator.getInstance().getLocationManager().removeListener(this);

        // A null result or an empty address counts as a failure and keeps the refresh icon
        // visible, so the next tap on the row retries.
        if (locationInfo == null || TextUtils.isEmpty(locationInfo.getAddress())) {
            refreshIcon.setVisibility(View.VISIBLE);
            locationText.setText(R.string.xw_option_refresh);
            refreshHint.setText(R.string.city_change_location_fail);
        } else {
            refreshIcon.setVisibility(View.GONE);
            refreshHint.setText(R.string.city_change_location);
            locationText.setText(cityManager.getCityName());
            restoreLocatedCity();
        }
    }

    /**
     * Finds each district whose name contains the located city name and stores that district's id,
     * as a string, in the location manager; the loop does not stop early, so when several
     * districts match, the last one in list order sets the id.
     */
    private void restoreLocatedCity() {
        String listCity = cityManager.getCityName();
        if (!TextUtils.isEmpty(listCity)) {
            int size = allDistricts.size();
            for (int i = 0; i < size; i++) {
                if (allDistricts.get(i).getName().contains(listCity)) {
                    cityManager.setCityId(allDistricts.get(i).getId() + "");
                    locationText.setText(cityManager.getCityName());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.refresh_layout) {
            boolean isFound = false;
            // a hidden refresh icon means the location succeeded: select the located city, else locate again
            if (refreshIcon.getVisibility() == View.GONE) {
                // Here a district name must contain the located name, and that district's name is
                // then passed to selectCity.
                String cityName = locationText.getText().toString().trim();
                int size = allDistricts.size();
                for (int i = 0; i < size; i++) {
                    if (allDistricts.get(i).getName().contains(cityName)) {
                        cityName = allDistricts.get(i).getName();
                        isFound = true;
                        break;
                    }
                }
                if (isFound) {
                    selectCity(cityName);
                } else {
                    ToastManager.getInstance().show(R.string.city_change_no_open);
                }
            } else {
                // The listener was removed in onLocationResult, so it has to be registered again
                // before the new request.
                refreshIcon.startAnimation(refreshAnimation);
                ServiceLocator.getInstance().getLocationManager().addListener(this);
                ServiceLocator.getInstance().getLocationManager().startLocation();
            }
        }
    }
}
