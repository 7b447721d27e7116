// Stand-in for the geocoder listener of the outside Baidu search SDK.
package com.baidu.mapapi.search.geocode;

/**
 * Receives geocoder results on the main thread.
 */
public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
