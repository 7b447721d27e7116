// Stand-in for the screen/coordinate projection of the outside Baidu map SDK.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Turns screen points of the map view into coordinates and back, for the map's current centre and
 * zoom. At zoom z one pixel spans 360 / (256 * 2^z) degrees of longitude, and the same distance of
 * latitude (degrees scaled by the cosine of the latitude).
 */
public final class Projection {

    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public LatLng fromScreenLocation(Point point) {
        LatLng center = map.center();
        double perPixel = degreesPerPixel(map.zoom());
        double dx = point.x - map.viewWidth() / 2.0;
        double dy = point.y - map.viewHeight() / 2.0;
        double cos = Math.cos(Math.toRadians(center.latitude));
        // A flat, linear mapping around the centre, where the real map uses a Mercator projection,
        // so points far from the centre land differently.
        return new LatLng(center.latitude - dy * perPixel * cos, center.longitude + dx * perPixel);
    }

    public Point toScreenLocation(LatLng location) {
        LatLng center = map.center();
        double perPixel = degreesPerPixel(map.zoom());
        double cos = Math.cos(Math.toRadians(center.latitude));
        double x = map.viewWidth() / 2.0 + (location.longitude - center.longitude) / perPixel;
        double y = map.viewHeight() / 2.0 - (location.latitude - center.latitude) / (perPixel * cos);
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    static double degreesPerPixel(float zoom) {
        return 360.0 / (256.0 * Math.pow(2, zoom));
    }
}
