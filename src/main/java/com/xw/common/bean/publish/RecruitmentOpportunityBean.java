/*
 * Builds the content of a recruitment through chained setters. Each setter stores its value under
 * a fixed key through the inherited put and returns this, so the calls can be strung together
 * before the content is sent. The shop and location keys are the same as in
 * ReservationOpportunityBean.
 */
package com.xw.common.bean.publish;

/**
 * The content of a recruitment as published: the shop, its industry, district, street and
 * map point, the jobs wanted (position ids) and photos.
 */
public class RecruitmentOpportunityBean extends OpportunityContentBean {

    public RecruitmentOpportunityBean setAddress(String address) {
        put("address", address);
        return this;
    }

    public RecruitmentOpportunityBean setDistrictId(int districtId) {
        put("districtId", districtId);
        return this;
    }

    public RecruitmentOpportunityBean setIndustryId(int industryId) {
        put("industryId", industryId);
        return this;
    }

    public RecruitmentOpportunityBean setShopName(String shopName) {
        put("shopName", shopName);
        return this;
    }

    public RecruitmentOpportunityBean setLatitude(double latitude) {
        put("latitude", latitude);
        return this;
    }

    public RecruitmentOpportunityBean setLongitude(double longitude) {
        put("longitude", longitude);
        return this;
    }

    /**
     * The ids go through the inherited array helper before being stored, not as the raw int[].
     */
    public RecruitmentOpportunityBean setPositionIds(int[] positionIds) {
        put("positionIds", array(positionIds));
        return this;
    }
}
