/*
 * Hosts MapFragment for picking a location and returns the pick to the caller when the title bar's
 * confirm action is tapped. onCreate installs a title bar with that confirm action. On confirm,
 * the fragment's selected place (city, name, address and coordinates) is returned if there is one.
 * Otherwise the bare selected coordinates are returned, and with neither the activity just
 * finishes without setting a result.
 */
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
        getTitleBar().setInfo(createTitleBar());
    }

    @Override
    public String getFragmentClassName() {
        return MapFragment.class.getName();
    }

    /** The map's title bar: its title and the confirm button (shown from onCreate). */
    public TitleBar2 createTitleBar() {
        TitleBar2 titleBar2 = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(this);
        titleBar2.setTitle(R.string.xwc_map_title_select_location);
        titleBar2.rightAction = new TitleBarAction(TitleBarAction.CONFIRM, getString(R.string.xwc_confirm));
        return titleBar2;
    }

    @Override
    public void onTitleBarClick(View v, int titleAction) {
        // Only the confirm action is handled here; any other action gets the activity's default.
        if(TitleBarAction.CONFIRM == titleAction){
            // The cast relies on the hosted fragment being the MapFragment named by
            // getFragmentClassName.
            MapFragment mapFragment = (MapFragment) getCurrentFragment();
            MapFragment.PoiItem topAddress = mapFragment.getSelectedItem();
            LatLng latLng = mapFragment.getSelectedLatLng();
            if(topAddress !=null){
                String city = topAddress.city ;
                String name = topAddress.info.name ;
                String address = topAddress.info.address;
                // Coordinates come from the selected place's own location, not from
                // getSelectedLatLng.
                double longtitude = topAddress.info.location.longitude;
                double latitude = topAddress.info.location.latitude;
                Intent intent = new Intent();
                intent.putExtra(ExtraKeys.CITY_NAME, city);
                intent.putExtra(ExtraKeys.EXTRA_NAME, name);
                intent.putExtra(ExtraKeys.ADDRESS, address);
                intent.putExtra(ExtraKeys.LONGITUDE, longtitude);
                intent.putExtra(ExtraKeys.LATITUDE, latitude);
                // -1 is Activity.RESULT_OK.
                setResult(-1, intent);
                finish();
                return;
            }else if(latLng!=null){//获取经纬度
                double longtitude = latLng.longitude;
                double latitude = latLng.latitude;
                Intent intent = new Intent();
                intent.putExtra(ExtraKeys.LONGITUDE, longtitude);
                intent.putExtra(ExtraKeys.LATITUDE, latitude);
                setResult(-1, intent);
                finish();
                return;
            }else {
                // Finishing without setResult gives the caller Activity.RESULT_CANCELED and no
                // data.
                finish();
                return;
            }
        }else {
            super.onTitleBarClick(v, titleAction);
        }
    }
}
