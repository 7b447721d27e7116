/*
 * Holds a map coordinate as plain doubles and can be serialised. The no-argument constructor
 * stands for "no place".
 */
package com.xw.base.component.geomap;

import java.io.Serializable;

/**
 * A place on the map. Made with the longitude first.
 */
public class GeoPoint implements Serializable {

    private static final long serialVersionUID = 1L;

    private double longitude;
    private double latitude;

    /** The point 0, 0: no place. */
    public GeoPoint() {
    }

    public GeoPoint(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    @Override
    public String toString() {
        // Prints the longitude first: the point (1.5, 2.5) becomes "1.5,2.5".
        return longitude + "," + latitude;
    }
}
