/*
 * Wraps the Baidu LocationClient to get one fix at a time. The constructor configures the client
 * and starts locating. Each result arrives through onFix, which stops the client, stores the point
 * and city, and tells every listener. The city id comes from matching the fix's city name against
 * the district manager's known cities. The getters read the stored state, falling back to 0 or
 * empty values before any good fix, and getDistance measures metres with Location.distanceBetween.
 */
package com.xw.common.location;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.xw.base.component.district.District;
import com.xw.base.component.geomap.GeoPoint;
import com.xw.base.component.geomap.LocationInfo;
import com.xw.base.component.geomap.OnLocationListener;
import com.xw.common.servicelocator.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * Where the device is, from the map SDK's location client: the last fix and the city it lies in
 * (its id is that of the known city whose name matches). The first location starts when the
 * manager is made; startLocation locates again.
 */
public class CityLocationManager {

    private final LocationClient client;
    private final List<OnLocationListener> listeners = new ArrayList<OnLocationListener>();
    private LocationInfo lastInfo;
    private String cityName = "";
    /**
     * Stays 0 until a fix brings a city the district manager knows, or until setCityId sets it.
     */
    private int cityId;

    public CityLocationManager(Context context) {
        client = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Requests coordinates of the bd09ll type, so every GeoPoint stored here is in that
        // system.
        option.setCoorType("bd09ll");
        client.setLocOption(option);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                onFix(location);
            }
        });
        // The first request starts at once, so a listener added after construction may miss the
        // first fix.
        startLocation();
    }

    /** Locates the device once; the listeners hear the result. */
    public void startLocation() {
        // Stops any running request before starting a new one.
        client.stop();
        client.start();
    }

    public void addListener(OnLocationListener listener) {
        // Null and already-added listeners are ignored, so each listener hears a fix once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnLocationListener listener) {
        listeners.remove(listener);
    }

    private void onFix(BDLocation location) {
        // Stops the client after every result, so it does not keep running after a fix.
        client.stop();
        LocationInfo info = null;
        // A null location, or one at 0, 0, counts as a failure: listeners get null, and the stored
        // fix, name and id keep their old values.
        if (location != null && (location.getLatitude() != 0 || location.getLongitude() != 0)) {
            // GeoPoint takes longitude before latitude.
            info = new LocationInfo(new GeoPoint(location.getLongitude(), location.getLatitude()),
                    location.getCity(), location.getAddrStr());
            lastInfo = info;
            // A fix without a city name updates the point but keeps the old city name and id.
            if (!TextUtils.isEmpty(location.getCity())) {
                cityName = location.getCity();
                cityId = findCityId(cityName);
            }
        }
        // Iterating over a copy lets a listener remove itself during the callback without a
        // ConcurrentModificationException.
        for (OnLocationListener listener : new ArrayList<OnLocationListener>(listeners)) {
            listener.onLocationResult(info);
        }
    }

    /** @return the id of the known city whose name is in name, or 0 */
    private static int findCityId(String name) {
        for (District city : ServiceLocator.getInstance().getDistrictManager().getCities()) {
            // Matches either way round, so 北京市 finds 北京 and the reverse works too; the first city
            // in getCities order wins.
            if (name.contains(city.getName()) || city.getName().contains(name)) {
                return city.getId();
            }
        }
        return 0;
    }

    /** @return the located city's id; 0 before the first fix or for a city the app does not know */
    public int getCityId() {
        return cityId;
    }

    /** Sets the located city's id (the id is given as text). */
    public void setCityId(String cityId) {
        try {
            // "12" gives 12, while null, empty or non-numeric text such as "abc" gives 0.
            this.cityId = Integer.parseInt(cityId);
        } catch (NumberFormatException e) {
            this.cityId = 0;
        }
    }

    /** @return the located city's name; "" before the first fix */
    public String getCityName() {
        return cityName;
    }

    /** @return the city to use when none is located: the city the user chose */
    public String getDefaultCity() {
        return ServiceLocator.getInstance().getCityManager().getCityName();
    }

    /** @return the last fix; null before the first */
    public LocationInfo getLocationInfo() {
        return lastInfo;
    }

    /** @return where the device was at the last fix; 0, 0 before the first */
    public GeoPoint getLastLocation() {
        return lastInfo != null ? lastInfo.getGeoPoint() : new GeoPoint();
    }

    public double getLatitude() {
        return getLastLocation().getLatitude();
    }

    public double getLongitude() {
        return getLastLocation().getLongitude();
    }

    /** @return the distance in meters from the last fix to the point */
    public double getDistance(GeoPoint point) {
        return getDistance(getLastLocation(), point);
    }

    /** @return the distance in meters between the points */
    public double getDistance(GeoPoint from, GeoPoint to) {
        float[] results = new float[1];
        // distanceBetween writes the distance in metres into results[0]; before any fix,
        // getDistance(point) measures from 0, 0.
        Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), results);
        return results[0];
    }
}
