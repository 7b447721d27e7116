// Stand-in for the location request options of the outside Baidu location SDK.
package com.baidu.location;

/**
 * How a LocationClient asks for fixes. Only the scan span changes what the stand-in does.
 */
public class LocationClientOption {

    /**
     * Stored but never read in this stub, which never uses GPS; in the real client it lets a fix
     * come from GPS.
     */
    boolean openGps;
    String coorType = "gcj02";
    int scanSpan;

    /** Whether GPS may be used. */
    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** The coordinate system of the fixes, e.g. "bd09ll"; the setting's coordinates are given as they are. */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Milliseconds between fixes; below 1000 means one fix per start(). */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
