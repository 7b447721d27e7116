/*
 * Holds the filters for a service list query, passes between Android components as a Parcelable,
 * and becomes a JSON request body through toJson. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them, and CREATOR rebuilds instances through that
 * constructor. toJson adds a key only for a filter that is set, so an unset filter is left out of
 * the request instead of being sent as zero, false or empty.
 */
package com.xw.customer.protocolbean.myservice;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.xw.base.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class MyServiceListQueryBean implements Parcelable {
    private String mobile;

    private int industry;

    private int cityId;

    private int districtId;

    private boolean onlyAborting;

    private boolean onlyHasRecommendation;

    private int orderBy;

    private String keyword;

    private String shopName;

    private String contact;

    private String remark;

    public MyServiceListQueryBean() {
        super();
    }


    /**
     * The reads must mirror writeToParcel one for one: adding, removing or reordering a field on
     * one side shifts every later value on the other. The two flags come back from single bytes,
     * and any nonzero byte means true.
     */
    protected MyServiceListQueryBean(Parcel in) {
        mobile = in.readString();
        industry = in.readInt();
        cityId = in.readInt();
        districtId = in.readInt();
        onlyAborting = in.readByte()!=0;
        onlyHasRecommendation = in.readByte()!=0;
        orderBy = in.readInt();
        keyword = in.readString();
        shopName = in.readString();
        contact = in.readString();
        remark = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mobile);
        dest.writeInt(industry);
        dest.writeInt(cityId);
        dest.writeInt(districtId);
        // Each boolean is written as one byte, 1 for true and 0 for false, to match the readByte
        // checks in the Parcel constructor.
        dest.writeByte((byte)(onlyAborting?1:0));
        dest.writeByte((byte)(onlyHasRecommendation?1:0));
        dest.writeInt(orderBy);
        dest.writeString(keyword);
        dest.writeString(shopName);
        dest.writeString(contact);
        dest.writeString(remark);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MyServiceListQueryBean> CREATOR = new Creator<MyServiceListQueryBean>() {
        @Override
        public MyServiceListQueryBean createFromParcel(Parcel source) {
            return new MyServiceListQueryBean(source);
        }

        @Override
        public MyServiceListQueryBean[] newArray(int size) {
            return new MyServiceListQueryBean[size];
        }
    };

    /**
     * Builds the filter object. Mobile goes in only when non-empty; industry, cityId, districtId
     * and orderBy go in only when greater than zero; the two flags go in only when true. For
     * example, cityId 5, districtId 0 and onlyAborting true give {"cityId":5,"onlyAborting":true}.
     * keyword, shopName, contact and remark are never put into the result. A JSONException on one
     * key is logged, and the remaining keys are still tried.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // TextUtils.isEmpty treats both null and an empty string as unset.
        if (!TextUtils.isEmpty(mobile)) {
            try {
                json.put("mobile", this.mobile);
            } catch (JSONException e) {
                Logger.logException(e);
            }
        }
        if (industry > 0) {
            try {
                json.put("industry", this.industry);
            } catch (JSONException e) {
                Logger.logException(e);
            }
        }
        if (cityId > 0) {
            try {
                json.put("cityId", this.cityId);
            } catch (JSONException e) {
                Logger.logException(e);
            }
        }

        if (districtId > 0) {
            try {
                json.put("districtId", this.districtId);
            } catch (JSONException e) {
                Logger.logException(e);
            }
        }

        if (onlyAborting) {
            try {
                json.put("onlyAborting", this.onlyAborting);
            } catch (JSONException e) {
                Logger.logException(e);
            }
        }

        if (onlyHasRecommendation) {
            try {
                json.put("onlyHasRecommendation", this.onlyHasRecommendation);
            } catch (JSONException e) {
                Logger.logException(e);
            }
        }

        if (orderBy > 0) {
            try {
                json.put("orderBy", this.orderBy);
            } catch (JSONException e) {
                Logger.logException(e);
            }
        }

        return json;
    }

    /**
     * The getters and setters below store values as given, with no range checks; only toJson
     * decides which values are sent.
     */
    public int getIndustry() {
        return industry;
    }

    public void setIndustry(int industry) {
        this.industry = industry;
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

    public boolean isOnlyAborting() {
        return onlyAborting;
    }

    public void setOnlyAborting(boolean onlyAborting) {
        this.onlyAborting = onlyAborting;
    }

    public boolean isOnlyHasRecommendation() {
        return onlyHasRecommendation;
    }

    public void setOnlyHasRecommendation(boolean onlyHasRecommendation) {
        this.onlyHasRecommendation = onlyHasRecommendation;
    }

    public int getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }


}
