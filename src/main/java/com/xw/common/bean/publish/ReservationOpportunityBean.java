/*
 * Builds the content of a consumption (reservation) requirement with chained setters. Each setter
 * stores its value under a fixed key through the inherited put and returns this. It uses the same
 * shop and location keys as RecruitmentOpportunityBean but has no position ids.
 */
package com.xw.common.bean.publish;

/**
 * The content of a consumption (reservation) requirement as published: the shop, its
 * industry, district, street and map point and photos.
 */
public class ReservationOpportunityBean extends OpportunityContentBean {

    public ReservationOpportunityBean setAddress(String address) {
        put("address", address);
        return this;
    }

    public ReservationOpportunityBean setDistrictId(int districtId) {
        put("districtId", districtId);
        return this;
    }

    public ReservationOpportunityBean setIndustryId(int industryId) {
        put("industryId", industryId);
        return this;
    }

    public ReservationOpportunityBean setShopName(String shopName) {
        put("shopName", shopName);
        return this;
    }

    public ReservationOpportunityBean setLatitude(double latitude) {
        put("latitude", latitude);
        return this;
    }

    public ReservationOpportunityBean setLongitude(double longitude) {
        put("longitude", longitude);
        return this;
    }
}
