// Stand-in for the place search listener of the outside Baidu search SDK.
package com.baidu.mapapi.search.poi;

/**
 * Receives place search results on the main thread.
 */
public interface OnGetPoiSearchResultListener {

    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);

    void onGetPoiIndoorResult(PoiIndoorResult result);
}
