// Stand-in for the (forward) geocoding result of the outside Baidu search SDK. The app asks for
// reverse geocoding only, so the stand-in never makes one.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * The point of an address.
 */
public class GeoCodeResult extends SearchResult {
}
