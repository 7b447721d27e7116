// Stand-in for the coordinate type of the outside Baidu map SDK.
package com.baidu.mapapi.model;

/**
 * A point given by latitude and longitude, in degrees.
 */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "latitude: " + latitude + ", longitude: " + longitude;
    }
}
