/*
 * Holds an address picked by the user as plain ids, names, street text and a map point, and builds
 * one display string from the names. TransferOpportunityBean.fillAddressDetail reads the ids,
 * street and coordinates from it into the published content. It is Serializable with a fixed
 * serialVersionUID.
 */
package com.xw.common.bean.publish;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A shop's address as the address picker gives it: city, area and district (ids and names), the
 * street text and the map point.
 */
public class TransferAddressDetailBean implements Serializable {

    /**
     * Kept fixed so serialized instances stay readable after compatible field changes; changing it
     * makes earlier serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private int cityId;
    private String cityName;
    private int areaId;
    private String areaName;
    private int districtId;
    private String districtName;
    private String address;
    private double latitude;
    private double longitude;

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public int getDistrictId() {
        return districtId;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * @return the whole address to show: city, area, district (unless the picker gave the area
     * itself as its district) and street one after another, "" when none is known
     */
    public String getAddressString() {
        StringBuilder text = new StringBuilder();
        // The district is replaced by null when its name equals the area name, so the same name is
        // not printed twice; TextUtils.equals also treats two nulls as equal.
        for (String part : new String[]{cityName, areaName, TextUtils.equals(areaName, districtName) ? null : districtName, address}) {
            // Null and empty parts are skipped and the rest are joined with no separator: city A,
            // area B, district B and street C give "ABC", and all parts missing give "".
            if (!TextUtils.isEmpty(part)) {
                text.append(part);
            }
        }
        return text.toString();
    }

    @Override
    public String toString() {
        return "TransferAddressDetailBean{cityId=" + cityId + ", cityName=" + cityName + ", areaId=" + areaId
                + ", areaName=" + areaName + ", districtId=" + districtId + ", districtName=" + districtName
                + ", address=" + address + ", latitude=" + latitude + ", longitude=" + longitude + "}";
    }
}
