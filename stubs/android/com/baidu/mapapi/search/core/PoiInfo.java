// Stand-in for a point of interest of the outside Baidu search SDK.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * A named place: name, address, city and point.
 */
public class PoiInfo {

    public String name;
    public String address;
    public String city;
    public LatLng location;
}
