// Stand-in for the location client of the outside Baidu location SDK: the "device" reports the
// location of LocationSetting (Java system properties xw.location.*).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * After start(), delivers a fix to each registered listener on the main thread, and again every
 * scan span (if 1000 ms or more) until stop().
 */
public class LocationClient {

    /**
     * The context is not used in this stub, while the real client needs it to reach the device's
     * location services.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            // Each fix re-reads the system properties, so changing them between fixes moves this
            // stub's device, while the real client locates by GPS, Wi-Fi or cell towers.
            BDLocation location = new BDLocation(LocationSetting.latitude(), LocationSetting.longitude(),
                    LocationSetting.city(), LocationSetting.address());
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                mainHandler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option != null ? option : new LocationClientOption();
    }

    /** Starts locating; the first fix follows on the main thread. A second start() does nothing. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        mainHandler.post(deliver);
    }

    /** Stops locating; no fix is delivered after this. */
    public void stop() {
        started = false;
        mainHandler.removeCallbacks(deliver);
    }
}
