/*
 * Shows a Baidu map for a shop location passed in the activity intent, with the user's own
 * position drawn as the location overlay and a marker labelled with the shop's address. On view
 * creation it reads coordinates and an optional address from the intent bundle, then builds the
 * MapView in code. For the user's position it uses the location manager's last point, or starts a
 * LocationClient that delivers a fix to LocationReceiver. A reverse geocode of the shop point
 * returns in onGetReverseGeoCodeResult, which places the address marker. Once the map loads, the
 * view is fitted around both points when both are known, and the lifecycle overrides pass pause,
 * resume and destroy on to the map.
 */
package com.xw.customer.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.component.geomap.GeoPoint;
import com.xw.base.util.Logger;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.base.view.ToastManager;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.fragment.BaseFragment;
import com.xw.customer.R;

/**
 * 该页面是展示地址信息页面
 */
public class LocationFragment extends BaseFragment implements View.OnClickListener ,OnGetGeoCoderResultListener{

    @ViewInject(value = R.id.xwc_mRLMap)
    private RelativeLayout mapContainer;
    @ViewInject(value = R.id.mIVMyLocation)
    private ImageView myLocationButton;

    private View rootView;
    /**
     * Fallback map centre used when neither the shop nor the user has a usable position.
     */
    private static final LatLng DEFAULT_LOCATION = new LatLng(22.518143, 113.930614);

    private MapView mapView = null;
    private BaiduMap baiduMap = null;
    private LocationClient locationClient;
    private GeoCoder geoCoder = null;
    /**
     * The user's position, from the last known location or from LocationReceiver; it counts as
     * usable only when both coordinates are above zero.
     */
    private LatLng myLocation;
    /**
     * Stays null unless the intent supplied two positive coordinates.
     */
    private LatLng shopLocation;
    private MyLocationConfiguration.LocationMode locationMode;
    private BitmapDescriptor markerIcon;
    private String shopAddress; //由外面传入的地址信息,可能没有
    /**
     * Reused as the marker's image source; its text is set just before each marker is created.
     */
    private TextView addressMarkerView;
    public LocationReceiver locationReceiver = new LocationReceiver();
    private boolean mapLoaded = false;

    @Override
    public View onCreateViewIfNull(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //得到地址信息,用于在地图中显示该地址信息
        Intent intent = getActivityIntent();
        if(intent!=null){
            Bundle bundle = intent.getBundleExtra(ExtraKeys.BUNDLE);
            if(bundle!=null){
                double latitude = bundle.getDouble(ExtraKeys.LATITUDE);
                double longtitude = bundle.getDouble(ExtraKeys.LONGITUDE);
                // Bundle.getDouble returns 0.0 for a missing key, so an absent coordinate fails
                // this check and shopLocation stays null. Only strictly positive pairs are
                // accepted.
                if(latitude>0&&longtitude>0){
                    shopLocation = new LatLng(latitude,longtitude);
                }
                shopAddress = bundle.getString(ExtraKeys.ADDRESS);
            }
        }

        rootView = inflater.inflate(R.layout.xwc_frag_location, null);
        // Injection must come before initMap, which adds the map view to the injected
        // mapContainer.
        ViewInjector.inject(this, rootView);
        initMap();
        setupViews();
        setClickListeners();
        return rootView;
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar2 = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar2.setTitle(R.string.xwc_map_shop_location);
        return titleBar2;
    }

    private void initMap() {
        addressMarkerView = (TextView) View.inflate(getActivity(),R.layout.xwc_layout_address_marker,null);
        BaiduMapOptions baiduMapOptions = new BaiduMapOptions()
                .compassEnabled(false)  //没有指南针
                .zoomControlsEnabled(true)
                .rotateGesturesEnabled(false);
        mapView = new MapView(getActivity(), baiduMapOptions);

        // Inserting at index 0 puts the map behind the container's other children, such as the
        // my-location button.
        mapContainer.addView(mapView, 0);

        GeoPoint geoPoint = ServiceLocator.getInstance().getLocationManager().getLastLocation();
        myLocation = new LatLng(geoPoint.getLatitude(), geoPoint.getLongitude());
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        baiduMap = mapView.getMap();
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mapLoaded = true;
                Logger.e("mira","onMapLoaded");
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                // With both points usable, the view is fitted to their bounds; for example, a user
                // at (22.50, 113.90) and a shop at (22.60, 114.00) give a box spanning both. With
                // only a shop, the map just centres on it.
                if(myLocation!=null&&myLocation.latitude>0&&myLocation.longitude>0&&shopLocation!=null){
                    Logger.e("mira","onMapLoaded mypoint:"+myLocation.latitude+":"+myLocation.longitude+"   shop point:"+shopLocation.latitude+":"+shopLocation.longitude);
                    builder.include(myLocation).include(shopLocation);
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
                    Logger.e("mira","onMapLoaded zoom:"+baiduMap.getMapStatus().zoom);
                } else if (shopLocation != null) {
                    animateToLocation(shopLocation);
                }
            }
        });
        // 设置级别
        MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(17.5f);
        // Initial zoom; a later bounds update from onMapLoaded can replace it.
        baiduMap.setMapStatus(update);
        markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.xwc_ic_map_center_location_blue);
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode, true, markerIcon));
        baiduMap.setMyLocationEnabled(true);
        // A usable cached point is shown at once. Otherwise a LocationClient is started that asks
        // for GPS, Baidu bd09ll coordinates and a fix every 5000 ms. LocationReceiver stops it
        // after the first fix, so the repeat only matters until a fix arrives.
        if (myLocation != null && myLocation.latitude > 0 && myLocation.longitude > 0) {
            showMyLocation(myLocation);
        } else {
            locationClient = new LocationClient(getActivity());
            locationClient.registerLocationListener(locationReceiver);
            LocationClientOption locationClientOption = new LocationClientOption();
            locationClientOption.setOpenGps(true);
            locationClientOption.setCoorType("bd09ll");
            locationClientOption.setScanSpan(5000);
            locationClient.setLocOption(locationClientOption);
            locationClient.start();
        }

        LatLng location = DEFAULT_LOCATION;
        // For a valid shop point, the reverse geocode places the marker and centring is left to
        // onMapLoaded. Without one, the map centres right away on the user's point if usable, else
        // on DEFAULT_LOCATION.
        if (shopLocation != null && shopLocation.latitude > 0 && shopLocation.longitude > 0) {
            location = shopLocation;
            ReverseGeoCodeOption option = new ReverseGeoCodeOption().location(shopLocation);
            geoCoder.reverseGeoCode(option);
        } else {
            //定位失败
            ToastManager.getInstance().show(R.string.xwc_map_shop_location_error_hint);
            if (myLocation != null && myLocation.latitude > 0 && myLocation.longitude > 0) {
                location = myLocation;
            }
            animateToLocation(location);
        }
    }

    private void showMyLocation(LatLng myLocation) {
        // 构造定位数据
        MyLocationData locData = new MyLocationData.Builder()
                .latitude(myLocation.latitude).longitude(myLocation.longitude)
                .build();
        // Updates the blue location overlay configured in initMap; it does not move the camera.
        baiduMap.setMyLocationData(locData);
    }

    private void setupViews() {

    }

    private void setClickListeners() {
        myLocationButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Compared by identity, since this fragment only registers itself on this one button.
        if (myLocationButton == v) {
            if (myLocation != null && myLocation.latitude > 0 && myLocation.longitude > 0) {
                animateToLocation(myLocation);
            } else {
                // locationClient exists only when initMap found no usable cached point; it is
                // restarted here because LocationReceiver stops it after each fix.
                if (locationClient != null) {
                    locationClient.start();
                }
            }
        }
    }

    private void animateToLocation(LatLng location) {
        // Only the target is set on the new map status before the camera is animated to it.
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(location);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    @Override
    public void onPause() {
        if (mapView != null) {
            // The MapView is created in code, so its lifecycle calls are forwarded by hand.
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
        // Releases the geocoder, the location client and the map in that order. Any exception is
        // printed so that super.onDestroy still runs. mapView is nulled so LocationReceiver
        // ignores later callbacks.
        try {
            if (geoCoder != null) {
                geoCoder.destroy();
                geoCoder = null;
            }
            if (locationClient != null) {
                locationClient.stop();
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
    public void onGetGeoCodeResult(GeoCodeResult result) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // On a failed or missing result no marker is added, and the camera moves to the user's
        // point instead.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            animateToLocation(myLocation);
        } else {
            try {
                String address = result.getAddress();
                String displayAddress = "";
                // An address passed in by the caller takes precedence over the geocoded one.
                if(!TextUtils.isEmpty(shopAddress)){
                    displayAddress = shopAddress;
                }else {
                    displayAddress = address;
                }
                addressMarkerView.setText(displayAddress);
                // The marker is placed at the position the geocoder returns, not at shopLocation
                // directly.
                MarkerOptions options = new MarkerOptions()
                        .position(result.getLocation())  //设置marker的位置
                        .icon(BitmapDescriptorFactory.fromView(addressMarkerView));  //设置marker的图标
                // BitmapDescriptorFactory.fromView renders the TextView as it is now, which is why
                // its text is set before the options are built.
                baiduMap.addOverlay(options);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // The mapView check drops fixes that arrive after onDestroy has released the map.
            if (location != null && mapView != null) {
                myLocation = new LatLng(location.getLatitude(), location.getLongitude());
                showMyLocation(myLocation);

                if (locationClient != null) {
                    locationClient.stop();
                }
            }
        }
    }

}
