/*
 * Builds the body of an opportunity update as JSON: title, contact, description and a few other
 * top-level values go into an outer object, and all other details into a content object. Each
 * setter writes its key at once, so only fields that were set are sent, and a later call for the
 * same key replaces the earlier value. Money given in yuan or ten-thousand yuan is converted to
 * fen before it is stored. toJSONObject joins both objects into the final body and may be called
 * at any time.
 */
package com.xw.common.bean.business.opportunity;

import android.text.TextUtils;

import com.xw.common.bean.PhotoInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.List;

/**
 * 修改机会信息的请求：标题、联系人、描述在外层，其余放在content里（与机会的content同名）。
 * content里的金额以分为单位：租金传入元，转让费传入万元。只发送设置过的字段。
 */
public class OpportunityUpdateRequest {

    private static final BigDecimal HUNDRED = new BigDecimal(100);
    private static final BigDecimal MILLION = new BigDecimal(1000000);

    /**
     * Top-level fields; the content object is nested under "content" only when toJSONObject runs.
     */
    private final JSONObject outer = new JSONObject();
    private final JSONObject content = new JSONObject();

    /**
     * Any JSON failure, such as a non-finite number, becomes an IllegalArgumentException naming
     * the key, so a bad value fails at the setter instead of being dropped.
     */
    private void putOuter(String key, Object value) {
        try {
            outer.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
    }

    /**
     * Works like putOuter but on the content object; a null value removes the key, so passing null
     * unsets a field.
     */
    private void put(String key, Object value) {
        try {
            content.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
    }

    /**
     * A null array gives an empty JSON array, so the key is still sent, as [].
     */
    private static JSONArray array(int[] values) {
        JSONArray array = new JSONArray();
        if (values != null) {
            for (int value : values) {
                array.put(value);
            }
        }
        return array;
    }

    /**
     * Multiplies and then truncates toward zero: 12.345 yuan times 100 is 1234.5, sent as 1234; a
     * null amount gives 0.
     */
    private static long fen(BigDecimal amount, BigDecimal factor) {
        return amount == null ? 0 : amount.multiply(factor).longValue();
    }

    public void setTitle(String title) {
        putOuter("title", title);
    }

    public void setContact(String contact) {
        putOuter("contact", contact);
    }

    public void setDescription(String description) {
        putOuter("description", description);
    }

    /** 修改来源（插件id，或如"xw:inviteRemarks"的操作） */
    public void setPluginStr(String pluginStr) {
        putOuter("pluginStr", pluginStr);
    }

    public void setUpdateTime(long updateTime) {
        putOuter("updateTime", updateTime);
    }

    public void setIsConsumption(boolean consumption) {
        putOuter("isConsumption", consumption);
    }

    public void setCityId(int cityId) {
        putOuter("cityId", cityId);
        put("cityId", cityId);
    }

    public void setShopName(String shopName) {
        put("shopName", shopName);
    }

    public void setBrandName(String brandName) {
        put("brandName", brandName);
    }

    public void setAddress(String address) {
        put("address", address);
    }

    public void setArea(String area) {
        // An empty or null area sends 0; any other text must be a whole number, since parseInt
        // throws NumberFormatException for text such as "12.5".
        put("area", TextUtils.isEmpty(area) ? 0 : Integer.parseInt(area));
    }

    public void setMinArea(int minArea) {
        put("minArea", minArea);
    }

    public void setMaxArea(int maxArea) {
        put("maxArea", maxArea);
    }

    /** 租金（元） */
    public void setRent(String rent) {
        // Text such as "3500.5" becomes 350050 fen; empty text sends 0, and non-numeric text makes
        // the BigDecimal constructor throw NumberFormatException.
        put("rent", TextUtils.isEmpty(rent) ? 0 : fen(new BigDecimal(rent), HUNDRED));
    }

    /** 最低租金（元） */
    public void setMinRent(BigDecimal minRent) {
        put("minRent", fen(minRent, HUNDRED));
    }

    /** 最高租金（元） */
    public void setMaxRent(BigDecimal maxRent) {
        put("maxRent", fen(maxRent, HUNDRED));
    }

    /** 最低租金（元） */
    public void setMinRentFixed(BigDecimal minRent) {
        put("minRent", fen(minRent, HUNDRED));
    }

    /** 最高租金（元） */
    public void setMaxRentFixed(BigDecimal maxRent) {
        put("maxRent", fen(maxRent, HUNDRED));
    }

    public void setRentMeasure(int rentMeasure) {
        put("rentMeasure", rentMeasure);
    }

    /** 转让费（万元） */
    public void setTransferFeeFixed(BigDecimal transferFee) {
        // Converting ten-thousand yuan to fen takes a factor of 1,000,000: 2.5 becomes 2500000.
        put("transferFee", fen(transferFee, MILLION));
    }

    public void setNegotiable(int negotiable) {
        put("negotiable", negotiable);
    }

    public void setType(int type) {
        put("type", type);
    }

    public void setEmptyTransfer(int emptyTransfer) {
        put("emptyTransfer", emptyTransfer);
    }

    public void setBusinessStatus(int businessStatus) {
        put("businessStatus", businessStatus);
    }

    public void setContractPeriod(int contractPeriod) {
        put("contractPeriod", contractPeriod);
    }

    public void setDistrictId(int districtId) {
        put("districtId", districtId);
    }

    public void setDistrictIds(int[] districtIds) {
        put("districtIds", array(districtIds));
    }

    public void setIndustryId(int industryId) {
        put("industryId", industryId);
    }

    public void setSuitableIndustryIds(int[] suitableIndustryIds) {
        put("suitableIndustryIds", array(suitableIndustryIds));
    }

    public void setFacilities(int[] facilities) {
        put("facilities", array(facilities));
    }

    public void setPositionIds(int[] positionIds) {
        put("positionIds", array(positionIds));
    }

    public void setRecruitNumber(int recruitNumber) {
        put("recruitNumber", recruitNumber);
    }

    public void setIndustryType(int industryType) {
        put("industryType", industryType);
    }

    public void setPreferredType(int preferredType) {
        put("preferredType", preferredType);
    }

    public void setInformationSource(int informationSource) {
        put("informationSource", informationSource);
    }

    /** 门宽（厘米） */
    public void setDoorWidth(int doorWidth) {
        put("doorWidth", doorWidth);
    }

    public void setLongitude(double longitude) {
        // NaN or infinite values make put fail, which surfaces as an IllegalArgumentException.
        put("longitude", longitude);
    }

    public void setLatitude(double latitude) {
        put("latitude", latitude);
    }

    public void setOtherContact(String otherContact) {
        put("otherContact", otherContact);
    }

    public void setSlogan(String slogan) {
        put("slogan", slogan);
    }

    public void setQqNumber(String qqNumber) {
        put("qqNumber", qqNumber);
    }

    public void setWechatNumber(String wechatNumber) {
        put("wechatNumber", wechatNumber);
    }

    public void setNativePlace(String nativePlace) {
        put("nativePlace", nativePlace);
    }

    public void setPhotos(List<PhotoInfo> photos) {
        // Each photo is sent as its file id under "id" plus its url, without the description; a
        // null list sends an empty array, and a null element fails with a NullPointerException.
        JSONArray array = new JSONArray();
        if (photos != null) {
            for (PhotoInfo photo : photos) {
                JSONObject item = new JSONObject();
                try {
                    item.put("id", photo.getFileId());
                    item.put("url", photo.getUrl());
                } catch (JSONException e) {
                    throw new IllegalArgumentException("photos", e);
                }
                array.put(item);
            }
        }
        put("photos", array);
    }

    /**
     * @return the request's fields, the content fields under "content"
     */
    public JSONObject toJSONObject() {
        try {
            // Both parts are copied through their text form, so the returned object does not
            // change with later setter calls, and edits to the result do not touch this builder.
            JSONObject json = new JSONObject(outer.toString());
            json.put("content", new JSONObject(content.toString()));
            return json;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
