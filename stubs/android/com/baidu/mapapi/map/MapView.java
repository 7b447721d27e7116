// Stand-in for the map view of the outside Baidu map SDK: a plain View that draws a flat
// background with a grid, the markers and the device's location, pans with a drag and zooms with
// its + and - buttons. There are no map tiles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * Shows one BaiduMap. The host passes on its onResume, onPause and onDestroy.
 */
public class MapView extends View {

    private final BaiduMap map;
    private final BaiduMapOptions options;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private boolean loaded;
    private boolean destroyed;
    private boolean paused;
    private float lastX;
    private float lastY;
    private boolean touchOnButton;

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        this.options = options != null ? options : new BaiduMapOptions();
        this.map = new BaiduMap(this);
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
        paused = false;
        invalidate();
    }

    public void onPause() {
        paused = true;
    }

    /** After this the map no longer calls back. */
    public void onDestroy() {
        destroyed = true;
        map.onMapLoadedCallback = null;
        map.onMapTouchListener = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!loaded && w > 0 && h > 0) {
            loaded = true;
            // The map counts as loaded once it has a size; the callback follows this layout pass.
            post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed && map.onMapLoadedCallback != null) {
                        map.onMapLoadedCallback.onMapLoaded();
                    }
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
        drawGrid(canvas, width, height);
        Projection projection = map.getProjection();
        for (MarkerOptions marker : map.markers) {
            drawPoint(canvas, projection.toScreenLocation(marker.position), marker.icon, Color.rgb(0xE5, 0x39, 0x35));
        }
        if (map.myLocationEnabled && map.myLocationData != null) {
            Point point = projection.toScreenLocation(new LatLng(map.myLocationData.latitude, map.myLocationData.longitude));
            BitmapDescriptor icon = map.myLocationConfiguration != null ? map.myLocationConfiguration.customMarker : null;
            drawPoint(canvas, point, icon, Color.rgb(0x1E, 0x88, 0xE5));
        }
        if (options.zoomControlsEnabled) {
            drawZoomButtons(canvas, width, height);
        }
    }

    /** Grid lines every 0.01 degree (or coarser when zoomed out), so a pan shows. */
    private void drawGrid(Canvas canvas, int width, int height) {
        double perPixel = Projection.degreesPerPixel(map.zoom());
        double step = 0.01;
        while (step / perPixel < 40 * density) {
            step *= 10;
        }
        paint.setColor(Color.rgb(0xE0, 0xDC, 0xD4));
        paint.setStrokeWidth(density);
        Projection projection = map.getProjection();
        LatLng topLeft = projection.fromScreenLocation(new Point(0, 0));
        LatLng bottomRight = projection.fromScreenLocation(new Point(width, height));
        for (double lng = Math.floor(topLeft.longitude / step) * step; lng <= bottomRight.longitude; lng += step) {
            int x = projection.toScreenLocation(new LatLng(topLeft.latitude, lng)).x;
            canvas.drawLine(x, 0, x, height, paint);
        }
        for (double lat = Math.floor(bottomRight.latitude / step) * step; lat <= topLeft.latitude; lat += step) {
            int y = projection.toScreenLocation(new LatLng(lat, topLeft.longitude)).y;
            canvas.drawLine(0, y, width, y, paint);
        }
    }

    /** A marker image stands with its bottom centre on the point; without one a dot is drawn. */
    private void drawPoint(Canvas canvas, Point point, BitmapDescriptor icon, int color) {
        if (icon != null && icon.bitmap != null) {
            canvas.drawBitmap(icon.bitmap, point.x - icon.bitmap.getWidth() / 2f, point.y - icon.bitmap.getHeight(), null);
            return;
        }
        if (icon != null && icon.resourceId != 0) {
            Drawable drawable = loadDrawable(icon.resourceId);
            if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                int w = drawable.getIntrinsicWidth();
                int h = drawable.getIntrinsicHeight();
                drawable.setBounds(point.x - w / 2, point.y - h / 2, point.x - w / 2 + w, point.y - h / 2 + h);
                drawable.draw(canvas);
                return;
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(point.x, point.y, 8 * density, paint);
        paint.setColor(color);
        canvas.drawCircle(point.x, point.y, 6 * density, paint);
    }

    private Drawable loadDrawable(int resourceId) {
        try {
            return getContext().getResources().getDrawable(resourceId, getContext().getTheme());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private int buttonSize() {
        return Math.round(40 * density);
    }

    /** The + button above the - button, at the bottom right. */
    private void drawZoomButtons(Canvas canvas, int width, int height) {
        int size = buttonSize();
        int margin = Math.round(12 * density);
        int left = width - margin - size;
        int minusTop = height - margin - size;
        int plusTop = minusTop - size;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawRect(left, plusTop, left + size, minusTop + size, paint);
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(2 * density);
        int cx = left + size / 2;
        int arm = size / 4;
        canvas.drawLine(cx - arm, plusTop + size / 2f, cx + arm, plusTop + size / 2f, paint);
        canvas.drawLine(cx, plusTop + size / 2f - arm, cx, plusTop + size / 2f + arm, paint);
        canvas.drawLine(cx - arm, minusTop + size / 2f, cx + arm, minusTop + size / 2f, paint);
    }

    /** -1 for the - button, 1 for the + button, 0 elsewhere. */
    private int zoomButtonAt(float x, float y) {
        if (!options.zoomControlsEnabled) {
            return 0;
        }
        int size = buttonSize();
        int margin = Math.round(12 * density);
        int left = getWidth() - margin - size;
        int minusTop = getHeight() - margin - size;
        if (x < left || x > left + size) {
            return 0;
        }
        if (y >= minusTop && y <= minusTop + size) {
            return -1;
        }
        if (y >= minusTop - size && y < minusTop) {
            return 1;
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (destroyed || paused) {
            return false;
        }
        // Only the first finger is followed here, so there is no pinch or double-tap zoom as on
        // the real map.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                touchOnButton = zoomButtonAt(lastX, lastY) != 0;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!touchOnButton) {
                    // Dragging moves the map with the finger: the centre moves the other way.
                    Point centerPoint = new Point(Math.round(getWidth() / 2f - (event.getX() - lastX)),
                            Math.round(getHeight() / 2f - (event.getY() - lastY)));
                    map.moveCenter(map.getProjection().fromScreenLocation(centerPoint));
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchOnButton) {
                    int button = zoomButtonAt(event.getX(), event.getY());
                    if (button != 0) {
                        map.setZoom(map.zoom() + button);
                    }
                }
                break;
            default:
                break;
        }
        if (map.onMapTouchListener != null) {
            map.onMapTouchListener.onTouch(event);
        }
        return true;
    }
}
