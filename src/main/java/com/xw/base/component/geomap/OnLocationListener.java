package com.xw.base.component.geomap;

/**
 * Hears the result of a location, on the main thread.
 */
public interface OnLocationListener {

    /** @param locationInfo the fix; null when the device could not be located */
    void onLocationResult(LocationInfo locationInfo);
}
