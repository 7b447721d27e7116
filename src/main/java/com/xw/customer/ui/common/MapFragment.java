/*
 * Lets the user pick a place on a map, starting from an address handed in by the calling activity.
 * When the map finishes loading, a keyword search within the city is run; each miss drops one
 * address component and retries, down to the city name and then a fixed fallback point. Every
 * centring of the map or finger lift reverse-geocodes the map centre and refills the list of
 * nearby places. The list allows at most one checked item. The search button opens
 * MapSearchAddressFragment, and the coordinates it returns re-centre the map.
 */
package com.xw.customer.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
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
import com.xw.base.component.geomap.GeoPoint;
import com.xw.base.util.Logger;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.fragment.BaseFragment;
import com.xw.customer.R;

import java.util.ArrayList;
import java.util.List;

public class MapFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        OnGetGeoCoderResultListener, OnGetPoiSearchResultListener {

    private View rootView;
    @ViewInject(id = R.id.xwb_mRLMap)
    private RelativeLayout mapContainer;
    @ViewInject(id = R.id.xwb_mLVLocations)
    private ListView locationList;
    private SimpleListAdapter<PoiItem> locationAdapter;
    @ViewInject(id = R.id.tv_search)
    private TextView searchTextView;

    /**
     * Receives each checked list item, and is sent null whenever a new reverse-geocode request is
     * made.
     */
    private PoiSelectListener selectListener;
    private MapView mapView = null;
    private BaiduMap baiduMap = null;

    /**
     * 默认搜索级别
     */
    private int searchLevel = LEVEL_ADDRESS;
    /**
     * Search levels run from the most specific keyword (4: area, district and address) down to the
     * city alone (1); anything at 0 or below means every level has failed.
     */
    private static int LEVEL_ADDRESS = 4;
    private static int LEVEL_DISTRICT = 3;
    private static int LEVEL_AREA = 2;

    private static int LEVEL_CITY = 1;
    /**
     * Used when no usable last location exists, when every search level has failed, and when the
     * map centre cannot be read.
     */
    private static final LatLng DEFAULT_LOCATION = new LatLng(22.518143, 113.930614);

    GeoCoder geoCoder = null;
    /**
     * Centre of the last reverse geocode that returned a list; reverseGeocodeCenter compares
     * against it so an unmoved map is not looked up again.
     */
    private LatLng lastCenter;
    /**
     * Only set from the search screen's result, never from the level-by-level keyword search.
     */
    private LatLng searchedLocation;
    /**
     * Backing list shared with locationAdapter; it is changed in place and then
     * notifyDataSetChanged is called, so the adapter must keep this same instance.
     */
    private List<PoiItem> poiItems = new ArrayList<PoiItem>();

    private PoiSearch poiSearch = null;
    private String city;
    private String area;
    private String district;
    private String address;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Passes the current city so the search screen searches the same city; the reply comes
            // back through onActivityResult under the same request code.
            case R.id.tv_search: {
                Bundle bundle = new Bundle();
                bundle.putString(ExtraKeys.CITY, city);
                startNextFragment(MapSearchAddressFragment.class, bundle, ExtraKeys.REQUEST_CODE_SEARCH_ADDRESS);
            }
            break;

            default:
                break;
        }

    }


    /**
     * 按当前搜索级别拼接关键词搜索，级别用完后回到默认位置
     */
    private void searchPoi() {

        Logger.e("search Level :" + searchLevel);
        // Reached after the city level (1) also missed, so the map falls back to the fixed
        // location instead of searching again.
        if (searchLevel <= 0) {
            moveMapTo(DEFAULT_LOCATION);
        } else {
            StringBuilder builder = new StringBuilder();
            // Example: area "A", district "D", address "X" gives keyword "ADX" at level 4, "AD" at
            // 3, "A" at 2 and the city at 1.
            if (LEVEL_ADDRESS == searchLevel) {
                builder.append(area).append(district).append(address);
            } else if (LEVEL_DISTRICT == searchLevel) {
                builder.append(area).append(district);
            } else if (LEVEL_AREA == searchLevel) {
                builder.append(area);
            } else if (LEVEL_CITY == searchLevel) {
                builder.append(city);
            } else {
                builder.append(city);
            }
            Logger.log("search city:" + city + " keywod:" + builder.toString());
            // If area, district and address are all empty, levels 4 to 2 build an empty keyword,
            // so the city is searched instead.
            if (builder.length() <= 0) {
                builder.append(city);
            }
            poiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(builder.toString()));
        }
    }


    @Override
    public void onGetPoiResult(PoiResult result) {
        // Each miss lowers the level and searches again. The recursion through the callback ends
        // at level 0, which centres the map on the default location.
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Logger.log("未找到结果");
            searchLevel--;
            searchPoi();
            return;
        }
        // Only the first hit is used to centre the map; the nearby list comes later from the
        // reverse geocode that moveMapTo triggers.
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            List<PoiInfo> poiInfos = result.getAllPoi();
            if (poiInfos != null && poiInfos.size() > 0) {
                PoiInfo poiInfo = poiInfos.get(0);
                if (poiInfo != null && poiInfo.location != null) {
                    Logger.e("tester location latitude:" + poiInfo.location.latitude + " longitude:" + poiInfo.location.longitude);
                    moveMapTo(poiInfo.location);
                    return;
                }
            }
            // A successful answer with no usable first hit is treated like a miss.
            searchLevel--;
            searchPoi();
            Logger.e("tester 未找到位置");
        } else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
            searchLevel--;
            searchPoi();
            Logger.e("tester 搜索报错了！");
        }


    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult result) {

    }

    @Override
    public View onCreateViewIfNull(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Address parts come from the bundle under ExtraKeys.BUNDLE in the activity's intent. The
        // district key is a literal string rather than an ExtraKeys constant.
        Intent intent = getActivityIntent();
        if (null != intent) {
            Bundle bundle = intent.getBundleExtra(ExtraKeys.BUNDLE);
            if (bundle != null) {
                city = bundle.getString(ExtraKeys.CITY);
                area = bundle.getString(ExtraKeys.AREA);
                district = bundle.getString("district");
                address = bundle.getString(ExtraKeys.ADDRESS);
                Logger.e("tester city:" + city + " area:" + area + " district:" + district + " address:" + address);
            }
        }
        // Without a city, any passed area, district and address are discarded, because they would
        // be searched in the wrong city. The current location's city is tried first, then the
        // default city.
        if (TextUtils.isEmpty(city)) {
            city = ServiceLocator.getInstance().getLocationManager().getCityName();
            area = "";
            district = "";
            address = "";
            if (TextUtils.isEmpty(city)) {
                city = ServiceLocator.getInstance().getLocationManager().getDefaultCity();
            }
        }

        // Nulls become empty strings because StringBuilder.append(String) writes the text "null"
        // for a null argument, which would corrupt the search keywords.
        area = TextUtils.isEmpty(area) ? "" : area;
        district = TextUtils.isEmpty(district) ? "" : district;
        address = TextUtils.isEmpty(address) ? "" : address;

        rootView = inflater.inflate(R.layout.xwc_frag_map, null);
        // Injection has to happen before initMap and initList, which use the injected container
        // and list views.
        ViewInjector.inject(this, rootView);

        initMap();
        initList();
        bindListeners();
        return rootView;
    }

    private void initMap() {

        // Compass, zoom controls and rotation are switched off, so the only gestures left are
        // panning and pinch zoom.
        BaiduMapOptions mapOptions = new BaiduMapOptions().compassEnabled(false).zoomControlsEnabled(false)
                .rotateGesturesEnabled(false);

        mapView = new MapView(getActivity(), mapOptions);
        mapContainer.addView(mapView, 0);
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);

        GeoPoint geoPoint = ServiceLocator.getInstance().getLocationManager().getLastLocation();
        LatLng latLng = DEFAULT_LOCATION;
        // A last location with a latitude or longitude of exactly 0 counts as unknown, and the
        // default location is used.
        if (geoPoint.getLatitude() != 0 && geoPoint.getLongitude() != 0) {
            latLng = new LatLng(geoPoint.getLatitude(), geoPoint.getLongitude());
        }
        baiduMap = mapView.getMap();
        // Zoom is set first and the centre second, as two separate status updates.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(17.5f);
        baiduMap.setMapStatus(msu);
        msu = MapStatusUpdateFactory.newLatLng(latLng);
        baiduMap.setMapStatus(msu);
        // The first keyword search waits until the map has loaded, because moveMapTo and
        // getMapCenter depend on the map's projection.
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                searchPoi();
            }
        });

        // Only ACTION_UP triggers a lookup, so a drag causes one reverse geocode when the finger
        // lifts, not one per move event.
        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent ev) {
                switch (ev.getAction()) {

                    case MotionEvent.ACTION_UP:
                        reverseGeocodeCenter();
                        break;
                    default:
                        break;
                }
            }
        });
        // Created last in initMap, so a touch or load callback arriving before this line would
        // find geoCoder still null.
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
    }

    /**
     * Always follows the move with a reverse geocode, so the nearby list matches the new centre.
     */
    private void moveMapTo(LatLng latLng) {
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
        baiduMap.setMapStatus(msu);
        reverseGeocodeCenter();
    }

    private void initList() {
        locationAdapter = new SimpleListAdapter<PoiItem>(getActivity(), poiItems, R.layout.xwc_layout_map_single_choice_item) {
            @Override
            public void convert(ViewHolder holder, final PoiItem item) {
                holder.setText(R.id.xwb_mTVName, item.info.name);
                holder.setText(R.id.xwb_mTVDetail, item.info.address);
                holder.setImageResource(R.id.xwb_mIVChecked, item.selected ? R.drawable.xwc_ic_single_select_choose : R.drawable.xwc_ic_single_select_normal);
            }
        };
        locationList.setAdapter(locationAdapter);
    }

    private void bindListeners() {
        locationList.setOnItemClickListener(this);
        searchTextView.setOnClickListener(this);
    }

    private void reverseGeocodeCenter() {
        LatLng target = getMapCenter();
        // A lookup runs when there is no previous centre or the centre has changed by any amount.
        // The result callback updates lastCenter.
        if (lastCenter == null || target == null || lastCenter.latitude != target.latitude
                || lastCenter.longitude != target.longitude) {
            if (target != null) {
                // Clears the listener's selection before the list is refilled with fresh,
                // unchecked items.
                if (selectListener != null) {
                    selectListener.onPoiSelected(null);
                }
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(target));
            }
        }
    }

    /**
     * 获取地图中心点，地图不可用时返回默认位置
     */
    public LatLng getMapCenter() {
        LatLng latLng = null;
        if (mapView == null || baiduMap == null) {
            latLng = DEFAULT_LOCATION;
        } else {
            try {
                // Reads the geographic point under the middle pixel of the map view. Example: a
                // 1080×1200 view uses pixel (540, 600).
                int w = mapView.getWidth();
                int h = mapView.getHeight();
                Point point = new Point(w / 2, h / 2);
                latLng = baiduMap.getProjection().fromScreenLocation(point);
            } catch (Exception e) {
                latLng = DEFAULT_LOCATION;
                Logger.log(e);
            }
        }
        return latLng;
    }

    @Override
    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Search, geocoder and map view are released in that order and set to null, so later
        // onPause or onResume calls skip the map. An exception is logged so super.onDestroy still
        // runs.
        try {
            if (poiSearch != null) {
                poiSearch.destroy();
                poiSearch = null;
            }

            if (geoCoder != null) {
                geoCoder.destroy();
                geoCoder = null;
            }

            if (mapView != null) {
                mapView.onDestroy();
                mapView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // Failed lookups leave the current list as it is.
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            return;
        }
        try {
            // Refilling the list drops any checked item. Every new item starts unchecked and
            // carries the city and district of the geocoded centre.
            poiItems.clear();
            List<PoiInfo> poiList = reverseGeoCodeResult.getPoiList();
            if (poiList != null) {
                for (int i = 0, size = poiList.size(); i < size; i++) {

                    PoiInfo poiInfo = poiList.get(i);
                    poiItems.add(new PoiItem(poiInfo, reverseGeoCodeResult.getAddressDetail().city, reverseGeoCodeResult.getAddressDetail().district, false));
                }
                // lastCenter is only updated when a place list came back, so a centre that
                // returned no list will be looked up again.
                lastCenter = getMapCenter();
            }
            locationAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps a place with the city and district of the reverse geocode that produced it, plus its
     * checked state in the list.
     */
    public static class PoiItem {

        public PoiItem(PoiInfo info, String city, String district, boolean selected) {
            this.info = info;
            this.district = district;
            this.city = city;
            this.selected = selected;
        }

        public PoiInfo info;
        public String city;
        public String district;
        public boolean selected;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a checked item unchecks it; tapping another item checks it and unchecks the
        // rest, so at most one item is checked. The listener gets the tapped item either way, even
        // if it has just been unchecked.
        for (int i = 0, size = poiItems.size(); i < size; i++) {
            PoiItem itemInfo = poiItems.get(i);
            if (i == position) {
                itemInfo.selected = !itemInfo.selected;
                Logger.log("itemInfo:" + itemInfo.info.address);
                if (selectListener != null) {
                    selectListener.onPoiSelected(itemInfo);
                }
            } else {
                itemInfo.selected = false;
            }
        }
        locationAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the first checked item, or null when none is checked or the list is empty.
     */
    public PoiItem getSelectedItem() {
        for (int i = 0, size = poiItems.size(); i < size; i++) {
            PoiItem poiItem = poiItems.get(i);
            if (poiItem.selected) {
                return poiItem;
            }
        }
        return null;
    }

    /**
     * The place last picked in the keyword search, or null when none was.
     */
    public LatLng getSelectedLatLng() {
        return searchedLocation;
    }

    public interface PoiSelectListener {

        void onPoiSelected(PoiItem location);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Double.MIN_VALUE is the smallest positive double, so only positive coordinates pass. The
        // default of 0 for a missing extra is therefore rejected and the map stays where it is.
        if (requestCode == ExtraKeys.REQUEST_CODE_SEARCH_ADDRESS && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                double latitude = data.getDoubleExtra(ExtraKeys.LATITUDE, 0);
                double longitude = data.getDoubleExtra(ExtraKeys.LONGITUDE, 0);
                Logger.log("获取到搜索结果:latitude:" + latitude + " longitude:" + longitude);
                if (latitude > Double.MIN_VALUE && longitude > Double.MIN_VALUE) {
                    searchedLocation = new LatLng(latitude, longitude);
                    moveMapTo(searchedLocation);
                }
            }
        }
    }
}
