/*
 * Carries one reservation shop's full record through the protocol layer, with a plain getter and
 * setter for every field and no derived values or checks. The licence and the photo list reuse
 * PhotoParam, so each image keeps its stored id with its url. Nothing here ties the fields
 * together: openService and rate are set independently. Coordinates, ids and times stay at zero
 * when the server leaves them out.
 */
package com.xw.customer.protocolbean.reservation;

import com.xw.fwcore.interfaces.IProtocolBean;

import java.util.List;

/**
 * A reservation shop: where it is, what it offers (wifi, parking, card payment, booking), its
 * photos and licence, and whether it takes reservations through the app (openService) at what
 * rebate (rate, percent).
 */
public class ShopInfoBean implements IProtocolBean {

    private int id;
    private int industryId;
    /**
     * address is free text kept apart from the coordinates, so the two are never checked against
     * each other.
     */
    private String address;
    /**
     * latitude and longitude are doubles with no range check. An unset pair reads 0.0, 0.0, which
     * is a real point rather than a missing value.
     */
    private double latitude;
    private double longitude;
    private int cityId;
    private int districtId;
    private String name;
    /**
     * license is a single PhotoParam and stays null until set, so callers reading its url must
     * check it first.
     */
    private PhotoParam license;
    private String remark;
    private int status;
    /**
     * createdTime and updatedTime are longs held as given; no ordering between them is enforced.
     */
    private long createdTime;
    private long updatedTime;
    private int ownerId;
    private String telephone;
    private String speciality;
    private String shopHours;
    private boolean hasWifi;
    private boolean hasParking;
    /**
     * Named canCardPay here, with accessors isCanCardPay and setCanCardPay, unlike canCardpay in
     * the search result bean.
     */
    private boolean canCardPay;
    private boolean canBook;
    private String introduction;
    /**
     * photos stays null until set, and getPhotos hands back the held list itself, so edits made
     * through it change this shop.
     */
    private List<PhotoParam> photos;
    /**
     * openService and rate are set separately, so a nonzero rate may sit beside an openService of
     * false.
     */
    private boolean openService;
    /**
     * rate is a whole int: for example, 5 stands for a 5 percent rebate, and fractions cannot be
     * held.
     */
    private int rate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIndustryId() {
        return industryId;
    }

    public void setIndustryId(int industryId) {
        this.industryId = industryId;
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

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getDistrictId() {
        return districtId;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PhotoParam getLicense() {
        return license;
    }

    public void setLicense(PhotoParam license) {
        this.license = license;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public String getShopHours() {
        return shopHours;
    }

    public void setShopHours(String shopHours) {
        this.shopHours = shopHours;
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

    public boolean isCanCardPay() {
        return canCardPay;
    }

    public void setCanCardPay(boolean canCardPay) {
        this.canCardPay = canCardPay;
    }

    public boolean isCanBook() {
        return canBook;
    }

    public void setCanBook(boolean canBook) {
        this.canBook = canBook;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public List<PhotoParam> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotoParam> photos) {
        this.photos = photos;
    }

    public boolean isOpenService() {
        return openService;
    }

    public void setOpenService(boolean openService) {
        this.openService = openService;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }
}
