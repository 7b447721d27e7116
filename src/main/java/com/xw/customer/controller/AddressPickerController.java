/*
 * Opens the address picker for a result and the location screen for display, in both cases by
 * filling a Bundle and handing it to the base controller's start methods. Every picker entry point
 * goes through bundle(), which always writes the same set of keys. It then reaches open(Fragment,
 * Bundle, int), which always targets AddressMapFragment. The entry points differ only in the
 * request code, so the caller's result handler must match on that code. Location display takes
 * either a "longitude,latitude" string, parsed into a GeoPoint, or a GeoPoint directly. The
 * controller keeps no state beyond its single instance.
 */
package com.xw.customer.controller;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xw.base.component.geomap.GeoPoint;
import com.xw.common.bean.publish.TransferAddressDetailBean;
import com.xw.common.constant.ExtraKeys;
import com.xw.customer.ui.common.LocationFragment;
import com.xw.customer.view.common.map.AddressMapFragment;

/**
 * Addresses on the map: the picker of a detailed address (city, area, district, street and the
 * map's centre) and the map that shows a shop's place. The picker answers RESULT_OK with
 * "city_id", ExtraKeys.CITY_NAME, "area_id", ExtraKeys.AREA_NAME, "district_id", "district",
 * ExtraKeys.ADDRESS, ExtraKeys.LATITUDE and ExtraKeys.LONGITUDE under the request code each
 * opener reads.
 */
public class AddressPickerController extends BaseController {

    /**
     * Private, so the holder's instance is the only one.
     */
    private AddressPickerController() {
    }

    public static AddressPickerController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE on the first getInstance call, and
     * class initialisation makes that happen once, even across threads.
     */
    private static class InstanceHolder {
        private static final AddressPickerController INSTANCE = new AddressPickerController();
    }

    /**
     * Picks a shop's address starting from the one given (answers for ExtraKeys.REQUEST_ADDRESS).
     *
     * @param isUpdate     1 when an existing record is edited
     * @param hasAuthority 1 when city and area may not change while editing
     */
    public void pickAddress(Fragment fragment, TransferAddressDetailBean address, int isUpdate, int hasAuthority) {
        // Goes through the bean overload of open, which reads every field from the bean and always
        // sends needDistrict 0.
        open(fragment, address, isUpdate, hasAuthority, ExtraKeys.REQUEST_ADDRESS);
    }

    /**
     * Picks an address starting from the one given (answers for ExtraKeys.REQUEST_CHOOSE_ADDRESS).
     *
     * @param needDistrict 0 when the area must be chosen, else it is optional
     */
    public void pickAddress(Fragment fragment, int cityId, String cityName, int areaId, String areaName, int districtId,
                            String districtName, String address, double latitude, double longitude, int isUpdate,
                            int hasAuthority, int needDistrict) {
        // Builds the bundle straight from the loose values, so this is the one shop-side entry
        // that lets the caller choose needDistrict.
        open(fragment, bundle(cityId, cityName, areaId, areaName, districtId, districtName, address, latitude, longitude,
                isUpdate, hasAuthority, needDistrict), ExtraKeys.REQUEST_CHOOSE_ADDRESS);
    }

    /**
     * The same picker for a department's address (answers for ExtraKeys.REQUEST_CODE_ADDRESS).
     */
    public void startAddressPicker(Fragment fragment, int cityId, String cityName, int areaId, String areaName,
                                   int districtId, String districtName, String address, double latitude, double longitude,
                                   int isUpdate, int hasAuthority, int needDistrict) {
        // Same bundle as the loose-value pickAddress; only the request code differs. It is the
        // code selectAddress also uses, so a screen that opens both cannot tell their answers
        // apart by code.
        open(fragment, bundle(cityId, cityName, areaId, areaName, districtId, districtName, address, latitude, longitude,
                isUpdate, hasAuthority, needDistrict), ExtraKeys.REQUEST_CODE_ADDRESS);
    }

    /**
     * The same picker for an invitation's address (answers for ExtraKeys.ADDRESS_REQUEST).
     */
    public void startAddressPickerActivity(Fragment fragment, TransferAddressDetailBean address, int isUpdate, int hasAuthority) {
        open(fragment, address, isUpdate, hasAuthority, ExtraKeys.ADDRESS_REQUEST);
    }

    /**
     * The same picker for a company's address (answers for ExtraKeys.REQUEST_CODE_ADDRESS).
     */
    public static void selectAddress(Fragment fragment, TransferAddressDetailBean address, int isUpdate, int hasAuthority) {
        // Static shortcut that goes through the single instance.
        getInstance().open(fragment, address, isUpdate, hasAuthority, ExtraKeys.REQUEST_CODE_ADDRESS);
    }

    /**
     * Shows a shop's place on the map next to my own.
     *
     * @param location "longitude,latitude"
     */
    public void showLocation(Context context, String location, String address) {
        // Both start at 0 and stay 0 unless the string splits into exactly two numbers, so bad
        // input still opens the map with a point at 0,0 rather than with no point.
        double longitude = 0;
        double latitude = 0;
        // Example: "121.47, 31.23" splits into two parts and trim drops the space, giving
        // longitude 121.47 and latitude 31.23; "121.47" or "1,2,3" fail the length check and keep
        // 0,0.
        String[] parts = location == null ? new String[0] : location.split(",");
        if (parts.length == 2) {
            try {
                longitude = Double.parseDouble(parts[0].trim());
                latitude = Double.parseDouble(parts[1].trim());
            } catch (NumberFormatException e) {
                longitude = 0;
                latitude = 0;
            }
        }
        // Always passes a non-null GeoPoint, so this overload never takes the no-location branch
        // of the other one.
        showLocation(context, new GeoPoint(longitude, latitude), address);
    }

    /**
     * Shows a shop's place on the map next to my own (no place: the map says so).
     */
    public void showLocation(Context context, GeoPoint location, String address) {
        Bundle bundle = new Bundle();
        // Only a null location leaves out the coordinate keys; the address is written either way,
        // even when it is null.
        if (location != null) {
            bundle.putDouble(ExtraKeys.LATITUDE, location.getLatitude());
            bundle.putDouble(ExtraKeys.LONGITUDE, location.getLongitude());
        }
        bundle.putString(ExtraKeys.ADDRESS, address);
        // Started without a request code, unlike the picker, so nothing comes back to the caller.
        startNormalActivity(context, LocationFragment.class, bundle);
    }

    /**
     * The way to a shop: its place on the map next to my own.
     */
    public static void startNavigation(Context context, GeoPoint location, String address) {
        getInstance().showLocation(context, location, address);
    }

    private void open(Fragment fragment, TransferAddressDetailBean address, int isUpdate, int hasAuthority, int requestCode) {
        // Calls the bean's getters directly, so address must not be null. needDistrict is fixed at
        // 0 for every bean-based opener.
        open(fragment, bundle(address.getCityId(), address.getCityName(), address.getAreaId(), address.getAreaName(),
                address.getDistrictId(), address.getDistrictName(), address.getAddress(), address.getLatitude(),
                address.getLongitude(), isUpdate, hasAuthority, 0), requestCode);
    }

    private void open(Fragment fragment, Bundle bundle, int requestCode) {
        // Every picker entry ends here: always the same AddressMapFragment, told apart only by
        // requestCode.
        startNormalActivityForResult(fragment, AddressMapFragment.class, bundle, requestCode);
    }

    private static Bundle bundle(int cityId, String cityName, int areaId, String areaName, int districtId,
                                 String districtName, String address, double latitude, double longitude, int isUpdate,
                                 int hasAuthority, int needDistrict) {
        // The keys mix literals and ExtraKeys constants, and the picker screen must read exactly
        // these names; renaming one on either side leaves the other side reading its default.
        Bundle bundle = new Bundle();
        bundle.putInt("city_id", cityId);
        bundle.putString(ExtraKeys.CITY, cityName);
        bundle.putInt("area_id", areaId);
        bundle.putString(ExtraKeys.AREA, areaName);
        bundle.putInt("district_id", districtId);
        bundle.putString("district", districtName);
        bundle.putString(ExtraKeys.ADDRESS, address);
        bundle.putDouble(ExtraKeys.LATITUDE, latitude);
        bundle.putDouble(ExtraKeys.LONGITUDE, longitude);
        // isUpdate, hasAuthority and needDistrict pass through unchanged as ints; the public
        // methods' notes give their meanings.
        bundle.putInt("is_update", isUpdate);
        bundle.putInt("has_authority", hasAuthority);
        bundle.putInt("needDistrict", needDistrict);
        return bundle;
    }
}
