// Stand-in for the map status (centre and zoom) of the outside Baidu map SDK.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Where the map looks: its centre and zoom level.
 */
public final class MapStatus {

    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** Builds a status; a field not given leaves the map's own value as it is. */
    public static final class Builder {

        private LatLng target;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        /** The status; its zoom is left unset, so the map keeps its own. */
        public MapStatus build() {
            return new MapStatus(target, Float.NaN);
        }
    }
}
