// Stand-in for the map controller of the outside Baidu map SDK: keeps the map's centre, zoom,
// markers and my-location point, and has its MapView redraw them.
package com.baidu.mapapi.map;

import android.view.MotionEvent;

import com.baidu.location.LocationSetting;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of one map. Changes show at once (an animated change too).
 */
public class BaiduMap {

    /** Told once, when the map view has its size and is drawn. */
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    /** Told of every touch on the map view. */
    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 21f;

    private final MapView view;
    private final Projection projection = new Projection(this);
    private LatLng center = new LatLng(LocationSetting.latitude(), LocationSetting.longitude());
    private float zoom = 12f;
    final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    MyLocationConfiguration myLocationConfiguration;
    boolean myLocationEnabled;
    MyLocationData myLocationData;
    OnMapLoadedCallback onMapLoadedCallback;
    OnMapTouchListener onMapTouchListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    LatLng center() {
        return center;
    }

    float zoom() {
        return zoom;
    }

    int viewWidth() {
        return view.getWidth();
    }

    int viewHeight() {
        return view.getHeight();
    }

    void moveCenter(LatLng newCenter) {
        center = newCenter;
        view.invalidate();
    }

    void setZoom(float newZoom) {
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom));
        view.invalidate();
    }

    public MapStatus getMapStatus() {
        return new MapStatus(center, zoom);
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        if (update.bounds != null) {
            fit(update.bounds);
        }
        if (update.target != null) {
            center = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
        }
        view.invalidate();
    }

    /** Same as setMapStatus: the change shows at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    /** Centres on the rectangle and picks the largest zoom at which it fills at most 80% of the view. */
    private void fit(LatLngBounds bounds) {
        center = bounds.getCenter();
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        double lngSpan = Math.abs(bounds.northeast.longitude - bounds.southwest.longitude);
        double cos = Math.cos(Math.toRadians(center.latitude));
        double latSpan = Math.abs(bounds.northeast.latitude - bounds.southwest.latitude) / Math.max(cos, 1e-6);
        double span = Math.max(lngSpan / width, latSpan / height) / 0.8;
        if (span <= 0) {
            return;
        }
        float fitted = (float) (Math.log(360.0 / (256.0 * span)) / Math.log(2));
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, fitted));
    }

    public Projection getProjection() {
        return projection;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        onMapLoadedCallback = callback;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        onMapTouchListener = listener;
    }

    /** Adds a marker; the map view draws it at its point. */
    public void addOverlay(MarkerOptions options) {
        // Unlike the real map, whose addOverlay returns an Overlay that can be removed later, this
        // stub returns nothing and keeps the marker until the map is gone. An option without a
        // position is dropped without notice.
        if (options != null && options.position != null) {
            markers.add(options);
            view.invalidate();
        }
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
        view.invalidate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    /** Shows the device's location (when enabled); in FOLLOWING or COMPASS mode the map centres on it. */
    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        if (data != null && myLocationConfiguration != null
                && myLocationConfiguration.locationMode != MyLocationConfiguration.LocationMode.NORMAL) {
            center = new LatLng(data.latitude, data.longitude);
        }
        view.invalidate();
    }
}
