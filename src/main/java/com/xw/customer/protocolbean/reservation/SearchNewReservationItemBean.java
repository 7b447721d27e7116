/*
 * Carries one shop of the reservation search results: its display text, distance, service flags
 * and activities. All of them are set and read through plain accessors, with no derived values.
 * The boolean accessors follow two patterns: is-prefixed getters for the has and can flags, and
 * get-prefixed ones for isPay and isCertificated. Either way, the derived bean property names
 * match every field name.
 */
package com.xw.customer.protocolbean.reservation;

import com.xw.fwcore.interfaces.IProtocolBean;

import java.util.List;

/**
 * 预约商家搜索结果的一项
 */
public class SearchNewReservationItemBean implements IProtocolBean {

    private int id;
    private String shopName;
    /**
     * photo is a plain string here, unlike the Photo object of SearchReservationItemBean.
     */
    private String photo;
    private String districtName;
    private String industryName;
    /**
     * distance is a double with no unit fixed here; it reads 0.0 when not set.
     */
    private double distance;
    private boolean hasWifi;
    private boolean hasParking;
    /**
     * Spelled canCardpay here while ShopInfoBean uses canCardPay, so values cannot be copied
     * between the two by matching names.
     */
    private boolean canCardpay;
    private boolean canBook;
    private boolean isPay;
    private boolean isCertificated;
    /**
     * activitys stays null unless set, and getActivitys returns the held list itself, so changes
     * made through it reach this bean.
     */
    private List<ReservationActivitys> activitys;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getIndustryName() {
        return industryName;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public boolean isHasWifi() {
        return hasWifi;
    }

    public void setHasWifi(boolean hasWifi) {
        this.hasWifi = hasWifi;
    }

    public boolean isHasParking() {
        return hasParking;
    }

    public void setHasParking(boolean hasParking) {
        this.hasParking = hasParking;
    }

    public boolean isCanCardpay() {
        return canCardpay;
    }

    public void setCanCardpay(boolean canCardpay) {
        this.canCardpay = canCardpay;
    }

    public boolean isCanBook() {
        return canBook;
    }

    public void setCanBook(boolean canBook) {
        this.canBook = canBook;
    }

    public boolean getIsPay() {
        return isPay;
    }

    public void setIsPay(boolean isPay) {
        this.isPay = isPay;
    }

    public boolean getIsCertificated() {
        return isCertificated;
    }

    public void setIsCertificated(boolean isCertificated) {
        this.isCertificated = isCertificated;
    }

    public List<ReservationActivitys> getActivitys() {
        return activitys;
    }

    public void setActivitys(List<ReservationActivitys> activitys) {
        this.activitys = activitys;
    }
}
