// Stand-in for the location fix of the outside Baidu location SDK.
package com.baidu.location;

/**
 * One location fix: coordinates, city and address.
 */
public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final String city;
    private final String addrStr;

    /**
     * Package-private and immutable, so only code in com.baidu.location can make a fix and none
     * can change it; the real BDLocation has a public constructor and setters such as setLatitude.
     */
    BDLocation(double latitude, double longitude, String city, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
