// Stand-in for the map options of the outside Baidu map SDK.
package com.baidu.mapapi.map;

/**
 * What a MapView offers. The stand-in draws zoom buttons when zoom controls are on; it has no
 * compass and no rotate gesture to switch.
 */
public final class BaiduMapOptions {

    boolean compassEnabled = true;
    boolean zoomControlsEnabled = true;
    boolean rotateGesturesEnabled = true;

    public BaiduMapOptions compassEnabled(boolean enabled) {
        compassEnabled = enabled;
        return this;
    }

    public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        return this;
    }

    public BaiduMapOptions rotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
        return this;
    }
}
