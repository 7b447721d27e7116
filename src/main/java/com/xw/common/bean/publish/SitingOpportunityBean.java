/*
 * Builds the content of a find-shop requirement with chained setters, each storing one value under
 * a fixed key through the inherited put and returning this. Rent and door width each have two
 * setters. The raw one stores the value as given. The Fixed one converts the typed decimal or text
 * to fen or centimetres and stores it under the same key. Empty or unparseable input becomes 0
 * instead of an error.
 */
package com.xw.common.bean.publish;

import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * The content of a find-shop (siting) requirement as published or edited: business type, brand,
 * preferred type, source, industry, wanted districts, area range, rent range (yuan; 0 and 0:
 * negotiable) with its unit, facilities, contract period, door width (centimetres), slogan and
 * contacts.
 */
public class SitingOpportunityBean extends OpportunityContentBean {

    public SitingOpportunityBean setIndustryType(int industryType) {
        put("industryType", industryType);
        return this;
    }

    public SitingOpportunityBean setBrandName(String brandName) {
        put("brandName", brandName);
        return this;
    }

    /** The preferred type (PreferredTypeNames). */
    public SitingOpportunityBean setType(int type) {
        put("type", type);
        return this;
    }

    public SitingOpportunityBean setInformationSource(int informationSource) {
        put("informationSource", informationSource);
        return this;
    }

    public SitingOpportunityBean setIndustryId(int industryId) {
        put("industryId", industryId);
        return this;
    }

    /**
     * The ids pass through the inherited array helper before they are stored.
     */
    public SitingOpportunityBean setDistrictIds(int[] districtIds) {
        put("districtIds", array(districtIds));
        return this;
    }

    public SitingOpportunityBean setMinArea(Integer minArea) {
        put("minArea", minArea);
        return this;
    }

    public SitingOpportunityBean setMaxArea(Integer maxArea) {
        put("maxArea", maxArea);
        return this;
    }

    /**
     * Stores the value as given, with no unit conversion; setMinRentFixed writes the same minRent
     * key after converting from yuan.
     */
    public SitingOpportunityBean setMinRent(long minRent) {
        put("minRent", minRent);
        return this;
    }

    public SitingOpportunityBean setMaxRent(long maxRent) {
        put("maxRent", maxRent);
        return this;
    }

    /** The lowest rent as typed (yuan), sent in fen. */
    public SitingOpportunityBean setMinRentFixed(BigDecimal minRent) {
        // A null rent gives 0. Otherwise yuan is multiplied by 100 and longValue truncates to
        // whole fen: 12.5 gives 1250 and 0.005 gives 0.
        put("minRent", minRent == null ? 0 : minRent.multiply(new BigDecimal(100)).longValue());
        return this;
    }

    public SitingOpportunityBean setMaxRentFixed(BigDecimal maxRent) {
        // Uses the same conversion as setMinRentFixed: 3000 yuan gives 300000 under maxRent.
        put("maxRent", maxRent == null ? 0 : maxRent.multiply(new BigDecimal(100)).longValue());
        return this;
    }

    public SitingOpportunityBean setRentMeasure(int rentMeasure) {
        put("rentMeasure", rentMeasure);
        return this;
    }

    public SitingOpportunityBean setFacilities(int[] facilities) {
        put("facilities", array(facilities));
        return this;
    }

    public SitingOpportunityBean setContractPeriod(int contractPeriod) {
        put("contractPeriod", contractPeriod);
        return this;
    }

    /** The door width in centimetres. */
    public SitingOpportunityBean setDoorWidth(int doorWidth) {
        put("doorWidth", doorWidth);
        return this;
    }

    /** The door width as typed (metres). */
    public SitingOpportunityBean setDoorWidthFixed(String doorWidth) {
        // Starts at 0, so empty, null or unparseable text stores a width of 0.
        int centimetres = 0;
        try {
            // TextUtils.isEmpty also catches null before trim is reached. The metres are
            // multiplied by 100 and truncated by intValue: " 3.45 " is trimmed and gives 345.
            centimetres = TextUtils.isEmpty(doorWidth) ? 0 : new BigDecimal(doorWidth.trim()).multiply(new BigDecimal(100)).intValue();
        } catch (NumberFormatException e) {
            // Text that BigDecimal cannot parse, such as "3m", lands here and is stored as 0
            // instead of failing.
            centimetres = 0;
        }
        put("doorWidth", centimetres);
        return this;
    }

    public SitingOpportunityBean setSlogan(String slogan) {
        put("slogan", slogan);
        return this;
    }

    public SitingOpportunityBean setQqNumber(String qqNumber) {
        put("qqNumber", qqNumber);
        return this;
    }

    public SitingOpportunityBean setWechatNumber(String wechatNumber) {
        put("wechatNumber", wechatNumber);
        return this;
    }

    public SitingOpportunityBean setNativePlace(String nativePlace) {
        put("nativePlace", nativePlace);
        return this;
    }

    public SitingOpportunityBean setOtherContact(String otherContact) {
        put("otherContact", otherContact);
        return this;
    }
}
