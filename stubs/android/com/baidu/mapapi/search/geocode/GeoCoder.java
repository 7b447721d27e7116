// Stand-in for the geocoder of the outside Baidu search SDK: a reverse geocode answers with the
// address and city of LocationSetting (Java system properties xw.location.*) for any point.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationSetting;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns points into addresses. Results reach the listener on the main thread.
 */
public class GeoCoder {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Asks for the address of the option's point. The answer: the configured address and city,
     * the district named in that address, and one place, at the point, named by the address.
     * Returns false when there is no point or the geocoder is destroyed.
     */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        final LatLng point = option.location;
        ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
        detail.city = LocationSetting.city();
        detail.district = LocationSetting.district();
        PoiInfo place = new PoiInfo();
        place.name = LocationSetting.address();
        place.address = LocationSetting.address();
        place.city = LocationSetting.city();
        place.location = point;
        List<PoiInfo> places = new ArrayList<PoiInfo>();
        places.add(place);
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(point, LocationSetting.address(), detail, places);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    /** No result is delivered after this. */
    public void destroy() {
        destroyed = true;
        listener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
