/*
 * Lets the user pick a business address on an embedded Baidu map and returns it to the calling
 * activity. Starting values from the activity's parameter bundle fill the city, area and address
 * views and set how specific the first point-of-interest search is. The keyword box, the district
 * dialog and city selection later re-run that search. searchPoi and onGetPoiResult form a loop
 * over the shared searchLevel field: each empty or ambiguous result lowers the level by one and
 * searches again, until a hit moves the map or the level reaches zero and the map goes to a fixed
 * default. On confirm, submitResult checks the choices and returns them with the map's centre as
 * coordinates.
 */
package com.xw.customer.view.common.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.component.district.District;
import com.xw.base.component.geomap.GeoPoint;
import com.xw.base.util.DensityUtil;
import com.xw.base.util.KeyboardUtil;
import com.xw.base.util.Logger;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.view.ToastManager;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.fragment.BaseFragment;
import com.xw.common.util.DateUtils;
import com.xw.common.util.DrawableUtils;
import com.xw.common.widget.dialog.DistrictDialog;
import com.xw.customer.R;
import com.xw.customer.controller.UserController;

import java.util.List;

/**
 * 地址地图选择Fragment
 **/
public class AddressMapFragment extends BaseFragment implements View.OnClickListener, OnGetPoiSearchResultListener {
    /**
     * Fallback map position, used when neither the bundle nor the last known location supplies
     * one, and when the search chain runs out of levels.
     */
    private final static LatLng DEFAULT_LOCATION=new LatLng(22.518143,113.930614);
    /**
     * Search levels from most to least specific. searchPoi picks its keyword by level, and each
     * failed search subtracts one, so a search at 4 can fall through 3, 2 and 1 to 0, where no
     * request is sent.
     */
    private static int LEVEL_KEYWORD=4;
    private static int LEVEL_DISTRICT=3;
    private static int LEVEL_AREA=2;
    private static int LEVEL_CITY=1;

    @ViewInject(id=R.id.xwb_mRLMap) private RelativeLayout mapContainer;
    @ViewInject(id=R.id.xwc_tv_city) private TextView cityView;
    @ViewInject(id=R.id.xwc_rl_city) private RelativeLayout cityLayout;
    @ViewInject(id=R.id.xwc_tv_area) private TextView areaView;
    @ViewInject(id=R.id.xwc_rl_area) private RelativeLayout areaLayout;
    @ViewInject(id=R.id.xwc_et_address) private EditText addressEdit;
    @ViewInject(id=R.id.mIVMyLocation) private ImageView myLocationView;

    /**
     * Device position used by the my-location button; it counts as usable only when both latitude
     * and longitude are positive.
     */
    private LatLng myLocation;
    private LocationClient locationClient;
    private DistrictDialog districtDialog;
    /**
     * district holds the dialog's second (street) choice and area its first choice; both are
     * cleared when a new city is picked.
     */
    private District district;
    private District area;
    private String address;
    /**
     * Where the map first centres: the bundle's coordinates if both are non-zero, otherwise the
     * last known location or DEFAULT_LOCATION.
     */
    private LatLng targetLocation;

    /**
     * Main-thread handler and runnable that delay the keyword search until typing pauses.
     */
    private Handler handler;
    private Runnable searchRunnable;

    private MapView mapView = null;
    private BaiduMap baiduMap = null;

    private MyLocationListener locationListener=new MyLocationListener();
    /**
     * Joins the two picked names for display and stores them. It then searches by the typed
     * address if there is one, otherwise by the picked street name.
     */
    private DistrictDialog.DistrictListener dialogListener = new DistrictDialog.DistrictListener() {

        @Override
        public void onSelected(District pDistrict, District pStreet) {
            String text = DateUtils.join(new String[] { pDistrict != null ? pDistrict.getName() : "", pStreet != null ? pStreet.getName() : ""});
            areaView.setText(text);
            district = pStreet;
            area = pDistrict;
            if(!TextUtils.isEmpty(address)) {
                searchLevel=LEVEL_KEYWORD;
            }else {
            	searchLevel=LEVEL_DISTRICT;
            }
           searchPoi();
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * A value of zero or less means no city is chosen yet; submitResult refuses to finish in that
     * state.
     */
    protected int cityId;
    protected String cityName;
    /**
     * Read from the bundle. When isUpdate is positive and hasAuthority is 1, tapping city or area
     * only shows a hint instead of opening a picker.
     */
    private int isUpdate=0;
    private int hasAuthority=0;
    private int districtRequired;//商务区域，0 必填，非0 选填
    
    @Override
    public TitleBar2 onCreateTitleBar() {
        // Adds a single confirm action; the navigation button uses a close icon.
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(), java.util.Collections.singletonList(new TitleBarAction(TitleBarAction.CONFIRM, getString(R.string.xwc_confirm))));
        titleBar.setTitle(R.string.xwc_publish_detail_address);
        titleBar.leftAction.iconResId=R.drawable.xwc_ic_x;
        return titleBar;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View navigationButton, int id) {
        // Confirm hides the keyboard first, then validates and returns the result; other buttons
        // fall back to the base fragment.
        boolean handle = false;
        if (id == TitleBarAction.CONFIRM) {
            Logger.e("确定");
            //选择提交确定的地址
            KeyboardUtil.hideSoftInput(getActivity(), addressEdit);
            submitResult();
            handle = true;
        } else {
            handle = super.onTitleBarNavigationButtonClick(navigationButton, id);
        }
        return handle;
    }

    private void submitResult() {
        // Validation stops at the first failing check, shows a toast and leaves the screen open.
        if (cityId <= 0) {
            ToastManager.getInstance().show(R.string.xwc_publish_select_city);
            return;
        }
        // When the area is required, submission is blocked by a missing area, an area id of 0 or
        // less, or a present street with id 0 or less. A null street alone passes.
        if (districtRequired == 0) {
            if ((district != null && district.getId() <= 0) || (area == null || (area != null && area.getId() <= 0))) {
                ToastManager.getInstance().show(R.string.xwc_publish_district_empty_hint);
                return;
            }
		}
		// Area and street extras are added only when set, so the caller finds them absent rather
		// than empty.
		Intent intent = new Intent();
		intent.putExtra("city_id",cityId);
		intent.putExtra(ExtraKeys.CITY_NAME,cityName);
		if (area != null) {
			intent.putExtra("area_id", area.getId());
			intent.putExtra(ExtraKeys.AREA_NAME, area.getName());
		}
		if(district != null) {
			intent.putExtra("district_id", district.getId());
			intent.putExtra("district", district.getName());
		}
		// The edit text is read again here, so the returned address is the visible text trimmed,
		// not the last searched keyword.
		address = addressEdit.getText().toString().trim();
		intent.putExtra(ExtraKeys.ADDRESS,address);
        // The returned coordinates are whatever lies under the map's centre, not the last search
        // hit. If the centre cannot be computed, the coordinate extras are left out.
        LatLng location = getMapCenter();
        if (location != null) {
            intent.putExtra(ExtraKeys.LATITUDE, location.latitude);
            intent.putExtra(ExtraKeys.LONGITUDE, location.longitude);
        }
        getActivity().setResult(Activity.RESULT_OK, intent);
        finishActivity();
    }

    @Override
    public View onCreateViewIfNull(LayoutInflater inflater,	ViewGroup container, Bundle savedInstanceState) {
    	int cityId = 0;
    	String city = null;
    	int areaId = 0;
    	String area = null;
    	int districtId = 0;
    	String district = null;
    	double lat  = 0;
    	double lng = 0;
        Bundle bundle = getActivityParamBundle();
        if(bundle != null) {
        	city = bundle.getString(ExtraKeys.CITY);
        	cityId = bundle.getInt("city_id");
            if(cityId > 0 && !TextUtils.isEmpty(city)){
            	searchLevel=LEVEL_CITY;
            	this.cityId=cityId;
            	this.cityName=city;
            }
            areaId = bundle.getInt("area_id");
            area = bundle.getString(ExtraKeys.AREA);
            if(areaId > 0 && !TextUtils.isEmpty(area)) {
            	searchLevel=LEVEL_AREA;
            	this.area=new District(areaId, area);
            }
            districtId = bundle.getInt("district_id");
            district = bundle.getString("district");
            if(districtId > 0 && !TextUtils.isEmpty(district)) {
            	searchLevel=LEVEL_DISTRICT;
            	this.district=new District(districtId, district);
            }
            address = bundle.getString(ExtraKeys.ADDRESS);
            if(!TextUtils.isEmpty(address)) {
            	searchLevel=LEVEL_KEYWORD;
            }
            lat = bundle.getDouble(ExtraKeys.LATITUDE);
            lng = bundle.getDouble(ExtraKeys.LONGITUDE);
            // A zero coordinate counts as unset, so a bundle with latitude 0 leaves targetLocation
            // null.
            if(lat != 0 && lng != 0) {
            	targetLocation = new LatLng(lat,lng);
            }
            isUpdate = bundle.getInt("is_update");
            hasAuthority = bundle.getInt("has_authority");
            districtRequired = bundle.getInt("needDistrict");
            Logger.e("leon city:"+city+" area:"+area+" district:"+district+" address:"+address);
        }
        // Normalised to empty so the edit text and later keyword checks get a string, not null.
        address = TextUtils.isEmpty(address) ? "" : address;
        rootView = inflater.inflate(R.layout.xwc_frag_address_map, null);
        ViewInjector.inject(this, rootView);
        // initMap must run before initSearchState, which calls setCityId on the dialog created
        // inside initMap. bindListeners comes last, so filling the edit text in initMap does not
        // start a delayed search.
        initMap();
        initSearchState();
        bindListeners();

        return rootView;
    }

    private View rootView;

    private void initMap() {
    	addressEdit.setBackgroundDrawable(DrawableUtils.createRoundRectDrawable(DensityUtil.dp2px(2), getResources().getColor(R.color.xw_white_20_percent)));
    	cityLayout.setBackgroundDrawable(DrawableUtils.createRoundRectDrawable(DensityUtil.dp2px(2), getResources().getColor(R.color.xw_white_20_percent)));
    	areaLayout.setBackgroundDrawable(DrawableUtils.createRoundRectDrawable(DensityUtil.dp2px(2), getResources().getColor(R.color.xw_white_20_percent)));
    	// Addresses are capped at 50 characters.
    	addressEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
    	BaiduMapOptions options=new BaiduMapOptions();
    	options.compassEnabled(false).zoomControlsEnabled(false).rotateGesturesEnabled(false);
        mapView = new MapView(getActivity(),options);
        mapContainer.addView(mapView,0);
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);
        // Last known position from the app's location manager. When it lacks positive coordinates,
        // a location client is set up that reports every 5000 ms in bd09ll coordinates.
        GeoPoint point=ServiceLocator.getInstance().getLocationManager().getLastLocation();
        myLocation=new LatLng(point.getLatitude(),point.getLongitude());
        if(myLocation==null || !(myLocation.latitude>0) || !(myLocation.longitude>0)){
        	locationClient=new LocationClient(getActivity());
            locationClient.registerLocationListener(locationListener);
            LocationClientOption locOption=new LocationClientOption();
            locOption.setOpenGps(true);
            locOption.setCoorType("bd09ll");
            locOption.setScanSpan(5000);
            locationClient.setLocOption(locOption);
            // The client starts here only when no coordinates were passed, so a new fix does not
            // pull the map away from a preset point.
            if(targetLocation==null) {
                locationClient.start();
            }
        }
        // Without preset coordinates, the map starts at the last known position if both parts are
        // non-zero, else at DEFAULT_LOCATION. targetPreset then stays false, so the map-loaded
        // callback runs a search.
        if(targetLocation==null) {
        	targetLocation=DEFAULT_LOCATION;
        	if(point.getLatitude()!=0 && point.getLongitude()!=0)
        	targetLocation=new LatLng(point.getLatitude(),point.getLongitude());
        }else {
        	targetPreset=true;
        }
        baiduMap=mapView.getMap();
        // Zoom is set first, then the centre, as two separate status updates.
        MapStatusUpdate msu=MapStatusUpdateFactory.zoomTo(17.5f);
        baiduMap.setMapStatus(msu);
        msu=MapStatusUpdateFactory.newLatLng(targetLocation);
        baiduMap.setMapStatus(msu);
        // Once the map loads, a search runs only when no preset coordinates exist; a preset point
        // stays as the map centre.
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                if(!targetPreset)
                searchPoi();
                else {
                	Logger.e("leon","onMapLoaded");
                }
            }
        });
        cityView.setText(cityName);
        initDistrictDialog();
        districtDialog.setCityId(cityId);
        // Area text is shown here only when both area and street came in; initSearchState also
        // shows an area given without a street.
        if(area != null && district != null) {
            String text = DateUtils.join(new String[] { area != null ? area.getName() : "", district != null ? district.getName() : ""});
        	areaView.setText(text);
        }
        // When districtRequired is 0, the area hint asks for a choice; otherwise it marks the
        // field as optional.
        areaView.setHint(districtRequired == 0 ? "请选择" : "选填");
        addressEdit.setText(address);
    }

    /**
     * True when the bundle supplied coordinates; its only effect is to skip the search after the
     * map loads.
     */
    private boolean targetPreset=false;
    /**
     * Only recentres the map; zoom and the chosen city and area stay as they are.
     */
    private void moveMapTo(LatLng location) {
        MapStatusUpdate msu=MapStatusUpdateFactory.newLatLng(location);
        baiduMap.setMapStatus(msu);

    }

    private void initSearchState() {
    	// With no city from the bundle, the user's profile city is used, provided the district
    	// manager knows it with a positive id.
    	if (cityId <= 0) {
    		int userCityId = UserController.getInstance().getUserInfo().getCityId();
    		District city = ServiceLocator.getInstance().getDistrictManager().getDistrict(userCityId);
            if (city != null && city.getId() > 0){
            	cityId = city.getId();
            	cityName = city.getName();
            	cityView.setText(city.getName());
            	districtDialog.setCityId(cityId);
            }
		}
    	// Shows the area alone or the area with its street, using an empty second part when there
    	// is no street name.
    	if(area != null && area.getId() > 0 && !TextUtils.isEmpty(area.getName())) {
            String text = DateUtils.join(new String[]{area.getName(), (district != null && !TextUtils.isEmpty(district.getName())) ? district.getName() : ""});
    		areaView.setText(text);
    	}
        // Posting to the main looper lets the runnable touch the edit text and the map.
        handler = new Handler(getActivity().getMainLooper());
        // Runs one second after the last edit. It re-reads the trimmed text and searches it at
        // keyword level, so the fall-back chain starts again from the top.
        searchRunnable = new Runnable() {
            @Override
            public void run() {
                //搜索
                Logger.d("leon search run() by address complete");
                address = addressEdit.getText().toString().trim();
                searchLevel=LEVEL_KEYWORD;
                searchPoi();
            }
        };
    }

    private void bindListeners() {
        cityLayout.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        myLocationView.setOnClickListener(this);
        addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //输入结束后搜索
                if(handler != null && searchRunnable != null) {
                    Logger.d("leon afterTextChanged remove and send runnable");
                    handler.removeCallbacks(searchRunnable);
                    // Removing before posting restarts the one-second wait on each change. For
                    // example, three characters typed 300 ms apart run one search, 1000 ms after
                    // the third.
                    handler.postDelayed(searchRunnable, 1000);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == cityLayout) {
        	// Editing an existing record without permission blocks changing the city, and below
        	// likewise the area.
        	if(isUpdate > 0 && hasAuthority == 1) {
        		showToast(R.string.xwc_publish_non_authority_hint);
        	}else {
				UserController.getInstance().selectCity(this, ExtraKeys.REQUEST_CODE_SELECT_CITY);
        	}
        } else if (v == areaLayout) {
        	if(isUpdate > 0 && hasAuthority == 1) {
        		showToast(R.string.xwc_publish_non_authority_hint);
        	}else {
                initDistrictDialog();
                districtDialog.show();
			}
        } else if (v == myLocationView) {
            //定位
            if (myLocation != null && myLocation.latitude > 0 && myLocation.longitude > 0) {
                // A known position recentres the map. Otherwise the location client, if one was
                // created, starts and its listener moves the map on the next fix.
                moveMapTo(myLocation);
			}else {
                if(locationClient!=null)
                locationClient.start();
			}
        }
    }
    
    private void showToast(int resId) {
        ToastManager.getInstance().show(resId);
	}

    /**
     * A returned city replaces the current one and clears area and street, since those belonged to
     * the old city. The search then uses the address if there is one, else the city name.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and the presence of data are checked before the values are
        // applied.
        if(requestCode == ExtraKeys.REQUEST_CODE_SELECT_CITY && data != null) {
        	int cityId = data.getIntExtra("city_id", 0);
        	String cityName = data.getStringExtra("city_name");
    		this.cityId = cityId;
    		this.cityName =cityName;
            cityView.setText(cityName);
            initDistrictDialog();
            this.district = null;
            this.area = null;
            areaView.setText("");
            districtDialog.setCityId(cityId);
            if(!TextUtils.isEmpty(address)) {
                searchLevel=LEVEL_KEYWORD;
            }else {
            	searchLevel=LEVEL_CITY;
            }
       	    searchPoi();
        }
    }

    /**
     * Creates the dialog once and reuses it. Callers in several places rely on districtDialog
     * being non-null after this call.
     */
    protected void initDistrictDialog() {
        if(districtDialog == null) {
    		districtDialog = ServiceLocator.getInstance().getDialogFactory().createDistrictDialog(getActivity());
    		districtDialog.setShowAllOption(false);
    		districtDialog.setListener(dialogListener);
        }
    }
    /**
     * Shared between searchPoi and onGetPoiResult; it stays at keyword level when the bundle sets
     * nothing.
     */
    private int searchLevel=LEVEL_KEYWORD;
    private PoiSearch poiSearch=null;
    // 按当前级别搜索，未找到时逐级降低，降到 0 时回到默认位置
    private void searchPoi(){
    	Logger.e("leon search Level :"+searchLevel);
    	// At level 0 or below, no request is sent and the chain ends at DEFAULT_LOCATION.
    	if(searchLevel <= 0) {
    		moveMapTo(DEFAULT_LOCATION);
    	}else {
    	   // The keyword follows the level: address, street name, area name or city name. For
    	   // example, at LEVEL_AREA with area null the builder stays empty and the city name is
    	   // used instead.
    	   StringBuilder builder=new StringBuilder();
    	   if(LEVEL_KEYWORD==searchLevel) {
    		   builder.append(address);
    	   }else if(LEVEL_DISTRICT == searchLevel) {
    		   builder.append(district!=null ? district.getName() : "");
    	   }else if(LEVEL_AREA == searchLevel) {
    		   builder.append(area!=null ? area.getName() : "");
    	   }else if(LEVEL_CITY == searchLevel) {
    		   builder.append(cityName);
    	   }else {
    		   builder.append(cityName);
    	   }
    	   Logger.i("leon search city:"+cityName+" keywod:"+builder.toString());
    	   if(builder.length()<=0) {
    		   builder.append(cityName);
    	   }
    	   // The search is limited to cityName and answers asynchronously through onGetPoiResult.
    	   poiSearch.searchInCity(new PoiCitySearchOption().city(cityName).keyword(builder.toString()));	
    	}
    }

    @Override
    public void onGetPoiResult(PoiResult pPoiResult) {
        // A missing or not-found result lowers the level by one and searches again. For example,
        // an address that fails at 4 leads to the street name being tried at 3.
        if(pPoiResult==null || pPoiResult.error==SearchResult.ERRORNO.RESULT_NOT_FOUND) {
        	Logger.i("leon 未找到结果");
        	searchLevel=searchLevel-1;
        	searchPoi();
        	return;
        }
        // On success, only the first POI is considered. An empty list, or a first entry without a
        // location, also steps down a level.
        if(pPoiResult.error==SearchResult.ERRORNO.NO_ERROR) {
    		List<PoiInfo> poilist = pPoiResult.getAllPoi();
    		if(poilist!=null && poilist.size()>0) {
    			PoiInfo poi=poilist.get(0);
    			if(poi!=null && poi.location!=null) {
    				 Logger.e("leon location latitude:"+poi.location.latitude+" longitude:"+poi.location.longitude);
    				 moveMapTo(poi.location);
    				 return;
    			}
    		}
    		searchLevel=searchLevel-1;
    		searchPoi();
            Logger.e("leon 未找到位置");
    	}else if(pPoiResult.error==SearchResult.ERRORNO.AMBIGUOUS_KEYWORD){
    		// An ambiguous keyword also steps down a level. Any other error code ends the chain
    		// and leaves the map where it is.
    		searchLevel=searchLevel-1;
    		searchPoi();
    	   
    	    Logger.e("leon 搜索报错了！");
    	}
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult pPoiDetailResult) {
    	
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult pPoiIndoorResult) {
    	
    }

    /**
     * Converts the middle pixel of the map view to a coordinate; for a 1080 by 1920 view that is
     * point (540, 960). Returns null when the map is gone or the projection throws.
     */
    public LatLng getMapCenter() {
    	LatLng location = null;
    	if (mapView != null && baiduMap != null) {
    		try {
    			int width = mapView.getWidth();
                int height = mapView.getHeight();
                Point point = new Point(width / 2, height / 2);
                location = baiduMap.getProjection().fromScreenLocation(point);
			} catch (Exception e) {
				Logger.logException(e);
			}
    	}
        return location;
    }

    /**
     * The map view receives the fragment's pause and resume, so its rendering follows the screen's
     * lifecycle.
     */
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
    	// Releases the search, stops location updates and destroys the map, nulling the references
    	// so later callbacks see them as gone. An exception is printed, and the handler cleanup
    	// below still runs.
    	try {
			if(poiSearch!=null) {
                poiSearch.destroy();
                poiSearch=null;
			}
            if(locationClient!=null)
                locationClient.stop();
			if(mapView != null) {
				mapView.onDestroy();
				mapView = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        // Removing the pending runnable keeps a delayed search from running after the fragment is
        // destroyed.
        if(handler!=null)
            handler.removeCallbacks(searchRunnable);
        handler=null;
        searchRunnable=null;
    	super.onDestroy();
    }

    /**
     * Receives fixes from the location client set up in initMap.
     */
    private class MyLocationListener implements BDLocationListener{

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Ignores fixes that arrive after the map view is destroyed.
            if(location==null || mapView==null)return;
            myLocation=new LatLng(location.getLatitude(),location.getLongitude());;
            Logger.e("leon myPoint:"+location.getLatitude()+" : "+location.getLongitude());
            moveMapTo(myLocation);
            // Stops after the first usable fix, so the 5000 ms scan span yields one map move
            // rather than continuous tracking; the my-location button can restart it.
            if(locationClient!=null)
                locationClient.stop();
        }
        
    }
}
