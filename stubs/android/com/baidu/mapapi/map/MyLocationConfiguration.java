// Stand-in for the my-location display settings of the outside Baidu map SDK.
package com.baidu.mapapi.map;

/**
 * How the device's location shows on the map.
 */
public class MyLocationConfiguration {

    /** NORMAL only draws the point; FOLLOWING and COMPASS also move the map to it. */
    public enum LocationMode {
        NORMAL, FOLLOWING, COMPASS
    }

    public final LocationMode locationMode;
    public final boolean enableDirection;
    public final BitmapDescriptor customMarker;

    /** A null mode counts as NORMAL; a null marker draws a dot. */
    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode != null ? mode : LocationMode.NORMAL;
        // Never read in this stub; the real map uses it to show the heading at the location point.
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
