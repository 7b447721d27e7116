// Stand-in for the marker image of the outside Baidu map SDK.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/**
 * A marker image: a drawn bitmap or a drawable resource.
 */
public final class BitmapDescriptor {

    final Bitmap bitmap;
    final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }
}
