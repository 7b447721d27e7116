/*
 * Holds one location fix as an immutable point, city name and address. The coordinate getters read
 * through to the point.
 */
package com.xw.base.component.geomap;

/**
 * A location fix: where the device is, its city and address.
 */
public class LocationInfo {

    private final GeoPoint point;
    private final String city;
    private final String address;

    public LocationInfo(GeoPoint point, String city, String address) {
        this.point = point;
        this.city = city;
        this.address = address;
    }

    public GeoPoint getGeoPoint() {
        return point;
    }

    /**
     * Both coordinate getters read from the GeoPoint given at construction, so they hold nothing
     * of their own.
     */
    public double getLatitude() {
        return point.getLatitude();
    }

    public double getLongitude() {
        return point.getLongitude();
    }

    /** The city's name, e.g. "上海市". */
    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }
}
