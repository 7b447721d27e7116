// Stand-in for the place detail result of the outside Baidu search SDK. The app asks for no
// details, so the stand-in never makes one.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * The details of one place.
 */
public class PoiDetailResult extends SearchResult {
}
