package com.xw.customer.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.activity.BaseActivity;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.constant.ExtraKeys;
import com.xw.customer.R;

public class MapActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getFragmentClassName() {
        return MapFragment.class.getName();
    }

    @Override
    public TitleBar2 createTitleBar() {
        TitleBar2 titleBar2 = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(this);
        titleBar2.setTitle(R.string.xwc_map_title_select_location);

        return titleBar2;
    }

    @Override
    protected boolean onTitleBarClick(View v, int titleAction) {
        // Only the confirm action is handled; any other action returns false.
        if(TitleBarAction.CONFIRM == titleAction){
            // The cast relies on getFragmentClassName naming MapFragment as the hosted fragment.
            MapFragment mapFragment = (MapFragment) getFragment();
            MapFragment.AddressItem topAddress = mapFragment.getSelectedAddress();
            LatLng latLng = mapFragment.getSelectedLatLng();
            // A selected address takes priority and returns city, name, address and coordinates.
            // It requires poiInfo and its location to be set.
            if(topAddress !=null){
                String city = topAddress.city ;
                String name = topAddress.name ;
                String address = topAddress.poiInfo.address;
                double longtitude = topAddress.poiInfo.location.longitude;
                double latitude = topAddress.poiInfo.location.latitude;
                Intent intent = new Intent();
                intent.putExtra(ExtraKeys.CITY_NAME, city);
                intent.putExtra(ExtraKeys.EXTRA_NAME, name);
                intent.putExtra(ExtraKeys.ADDRESS, address);
                intent.putExtra(ExtraKeys.LONGITUDE, longtitude);
                intent.putExtra(ExtraKeys.LATITUDE, latitude);
                // -1 is Activity.RESULT_OK.
                setResult(-1, intent);
                finish();
                return true;
            }else if(latLng!=null){//获取经纬度
                double longtitude = latLng.longitude;
                double latitude = latLng.latitude;
                Intent intent = new Intent();
                intent.putExtra(ExtraKeys.LONGITUDE, longtitude);
                intent.putExtra(ExtraKeys.LATITUDE, latitude);
                setResult(-1, intent);
                finish();
                return true;
            }else {
                // No result is set, so the caller receives RESULT_CANCELED.
                finish();
                return false;
            }
        }else {
            return false;
        }
    }
}
