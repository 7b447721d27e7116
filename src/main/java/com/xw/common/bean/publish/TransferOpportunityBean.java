/*
 * Builds the content of a shop transfer and stores each value under a fixed key through the
 * inherited put. Values arrive either one by one through setters or in blocks through the fill
 * methods, which take the detail beans the editing screens return. Typed amounts are converted by
 * fen: rent in yuan is multiplied by 100 and the transfer fee in ten thousand yuan by 1,000,000.
 * toPublishJson returns the content as it stands, while toUpdateJson wraps it under a content key.
 * Unlike the other content beans, these setters return nothing and cannot be chained.
 */
package com.xw.common.bean.publish;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

/**
 * The content of a shop transfer (or rent-out) as published or edited: type, source, shop,
 * industry, status, property and position type, and the parts the detail screens edit. Money
 * goes out in fen, lengths in centimetres.
 */
public class TransferOpportunityBean extends OpportunityContentBean {

    public void setType(int type) {
        put("type", type);
    }

    public void setInformationSource(int informationSource) {
        put("informationSource", informationSource);
    }

    public void setShopName(String shopName) {
        put("shopName", shopName);
    }

    public void setIndustryId(int industryId) {
        put("industryId", industryId);
    }

    public void setBusinessStatus(int businessStatus) {
        put("businessStatus", businessStatus);
    }

    public void setPropertyType(int propertyType) {
        put("propertyType", propertyType);
    }

    public void setPosition(int position) {
        put("position", position);
    }

    public void setDistrictId(int districtId) {
        put("districtId", districtId);
    }

    public void setAddress(String address) {
        put("address", address);
    }

    public void setLatitude(double latitude) {
        put("latitude", latitude);
    }

    public void setLongitude(double longitude) {
        put("longitude", longitude);
    }

    public void setArea(Integer area) {
        put("area", area);
    }

    public void setFacilities(int[] facilities) {
        put("facilities", array(facilities));
    }

    public void setSuitableIndustryIds(int[] ids) {
        put("suitableIndustryIds", array(ids));
    }

    /** The rent as typed (yuan), sent in fen. */
    public void setRentFixed(String rent) {
        // "3000" yuan gives 300000 fen; empty or unparseable text gives 0.
        put("rent", fen(rent, 100));
    }

    public void setRentMeasure(int rentMeasure) {
        put("rentMeasure", rentMeasure);
    }

    public void setContractPeriod(int contractPeriod) {
        put("contractPeriod", contractPeriod);
    }

    /** The transfer fee as typed (ten thousand yuan), sent in fen. */
    public void setCostFixed(String transferFee) {
        // One unit of ten thousand yuan is 1,000,000 fen, so "2.5" gives 2500000.
        put("transferFee", fen(transferFee, 1000000));
    }

    public void setNegotiable(int negotiable) {
        put("negotiable", negotiable);
    }

    public void setEmptyTransfer(int emptyTransfer) {
        put("emptyTransfer", emptyTransfer);
    }

    public void setOtherContact(String otherContact) {
        put("otherContact", otherContact);
    }

    /** City, district (the most precise one the picker gave), street and map point. */
    public void fillAddressDetail(TransferAddressDetailBean address) {
        // Also writes cityId and areaId, which no single setter here provides.
        put("cityId", address.getCityId());
        put("areaId", address.getAreaId());
        // Falls back to the area id when the picker gave no district: districtId 0 with areaId 12
        // stores 12.
        put("districtId", address.getDistrictId() > 0 ? address.getDistrictId() : address.getAreaId());
        put("address", address.getAddress());
        put("latitude", address.getLatitude());
        put("longitude", address.getLongitude());
    }

    public void fillPropertyDetail(TransferPropertyDetailBean property) {
        // The lengths are already whole centimetres in the property bean and go out unchanged.
        put("area", property.getArea());
        put("doorWidth", property.getDoorWidth());
        put("floorHeight", property.getFloorHeight());
        // The key names differ from the getters: getFloor fills floorNumber and getMaxDeep fills
        // maxDepth.
        put("floorNumber", property.getFloor());
        put("maxWidth", property.getMaxWidth());
        put("maxDepth", property.getMaxDeep());
        // Facilities go out as the numbers from getFacilityIds and suited industries as their ids,
        // each through the array helper.
        put("facilities", array(property.getFacilityIds()));
        put("suitableIndustryIds", array(property.getIndustryIds()));
    }

    /** The rents come and go out in fen. */
    public void fillLeaseDetail(TransferLeaseDetailBean lease) {
        // No conversion is done, since the lease bean already holds fen; transferType is not sent.
        put("rent", lease.getRent());
        put("actualRent", lease.getActualRent());
        put("rentMeasure", lease.getRentMeasure());
        put("actualRentMeasure", lease.getActualRentMeasure());
        put("payMode", lease.getPayMode());
        put("increasingRent", lease.getIncreasingRent());
        put("increasingStep", lease.getIncreasingStep());
        put("deposit", lease.getDeposit());
        put("contractPeriod", lease.getContractPeriod());
        put("renewMode", lease.getRenewMode());
        put("isShowLease", lease.getIsShowLease());
    }

    /** The fee comes in ten thousand yuan and goes out in fen. */
    public void fillTransferDetail(TransferTransferDetailBean transfer) {
        // Ten thousand yuan times 1,000,000 gives fen, truncated by longValue: 0.35 gives 350000.
        put("transferFee", transfer.getTransferFee().multiply(new BigDecimal(1000000)).longValue());
        put("negotiable", transfer.getNegotiable());
        put("emptyTransfer", transfer.getEmptyTransfer());
        put("transferContent", transfer.getTransferContent());
        put("transferReason", transfer.getTransferReason());
    }

    public void fillContactDetail(TransferContactDetailBean contact) {
        // The contact bean's contact, mobile and rights fields are not sent.
        put("otherContact", contact.getOtherContact());
        put("qqNumber", contact.getQqNumber());
        put("wechatNumber", contact.getWechatNumber());
    }

    public void fillManageDetail(TransferManageDetailBean manage) {
        // price and dailyAmount go out as the BigDecimal values in yuan; they are not converted to
        // fen like rent and fee.
        put("price", manage.getPrice());
        put("dailyAmount", manage.getDailyAmount());
        put("consumerGroups", manage.getConsumerGroups());
        put("peakPeriod", manage.getPeakPeriod());
        put("shopInnerCustomers", manage.getShopInnerCustomers());
        put("shopOuterCustomers", manage.getShopOuterCustomers());
        put("vipCustomers", manage.getVipCustomers());
        put("hideInfo", manage.getHideInfo());
    }

    /** @return the content a publish sends */
    public JSONObject toPublishJson() {
        return toJson();
    }

    /** @return the fields an update of the opportunity sends: the content, merged by the server */
    public JSONObject toUpdateJson() {
        JSONObject json = new JSONObject();
        // On a JSONException the object comes back without a content key instead of failing.
        try {
            json.put("content", toJson());
        } catch (JSONException e) {
            // not a number
        }
        return json;
    }

    private static long fen(String text, int unit) {
        try {
            // isEmpty covers null before trim. The result is truncated to whole fen by longValue:
            // "1.234" with unit 100 gives 123.
            return TextUtils.isEmpty(text) ? 0 : new BigDecimal(text.trim()).multiply(new BigDecimal(unit)).longValue();
        } catch (NumberFormatException e) {
            // Unparseable text gives 0 instead of an exception, so a bad field is published as 0.
            return 0;
        }
    }
}
