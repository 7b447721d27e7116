// Stand-in for the indoor place result of the outside Baidu search SDK. The app runs no indoor
// search, so the stand-in never makes one.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Places inside a building.
 */
public class PoiIndoorResult extends SearchResult {
}
