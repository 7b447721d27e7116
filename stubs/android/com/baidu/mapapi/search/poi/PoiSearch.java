// Stand-in for the place search of the outside Baidu search SDK: answers from what it is given,
// the keyword and city, placed near the point of LocationSetting (Java system properties
// xw.location.*). There is no place data behind it.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationSetting;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Keyword search for places. Results reach the listener on the main thread.
 */
public class PoiSearch {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Searches the city for the keyword. A blank keyword, or a page after the first, finds nothing
     * (RESULT_NOT_FOUND). Otherwise one place is found: named by the keyword, its address the city
     * followed by the keyword, at a point up to about 1.4 km from the configured point, the same
     * point for the same keyword. Returns false when the search is destroyed.
     */
    public boolean searchInCity(PoiCitySearchOption option) {
        if (destroyed || option == null) {
            return false;
        }
        String keyword = option.keyword != null ? option.keyword.trim() : "";
        String city = option.city != null && !option.city.trim().isEmpty() ? option.city.trim() : LocationSetting.city();
        final PoiResult result;
        if (keyword.isEmpty() || option.pageNum > 0) {
            result = new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        } else {
            PoiInfo place = new PoiInfo();
            place.name = keyword;
            place.address = keyword.startsWith(city) ? keyword : city + keyword;
            place.city = city;
            int hash = keyword.hashCode();
            // The low byte of the keyword's hash, 0 to 255, less 128 gives -128 to 127, so each
            // offset is about -0.0128 to 0.0127 degrees; the second byte of the hash gives the
            // longitude offset the same way.
            double dLat = ((hash & 0xff) - 128) * 1e-4;
            double dLng = (((hash >> 8) & 0xff) - 128) * 1e-4;
            place.location = new LatLng(LocationSetting.latitude() + dLat, LocationSetting.longitude() + dLng);
            List<PoiInfo> places = new ArrayList<PoiInfo>();
            places.add(place);
            result = new PoiResult(SearchResult.ERRORNO.NO_ERROR, places);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetPoiResult(result);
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
