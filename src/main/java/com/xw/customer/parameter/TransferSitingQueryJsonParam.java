/*
 * Holds the filters for a listing search and turns them into request JSON in three shapes: a
 * siting query, an assist query and a transfer query. Numeric fields use -2 to mean not set, and
 * string fields use empty or null. Each to*Json method writes a key only when its field is set,
 * except for a few keys it always writes. The object also passes between Android components as a
 * Parcelable, so writeToParcel and the Parcel constructor must handle the fields in the same
 * order.
 */
package com.xw.customer.parameter;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.xw.base.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransferSitingQueryJsonParam implements Parcelable {

    /**
     * Every numeric filter starts at -2 to mean not set, except type, which starts at 0;
     * toSitingJson treats a type of 0 as not set.
     */
    private String keyword = "";
    private int range = -2;
    private int type = 0;
    private int industryId = -2;
    private int cityId = -2;
    private int districtId = -2;
    private int minArea = -2;
    private int maxArea = -2;
    private long minRent = -2;
    private long maxRent = -2;
    /**
     * ownerMobile and otherContact start as null rather than empty, and the TextUtils.isEmpty
     * checks in toSitingJson skip both cases.
     */
    private String ownerMobile;
    private String otherContact;
    private double longitude = -2;
    private double latitude = -2;
    /**
     * orderBy starts at 1 and is always written to the siting JSON, whether or not it was ever
     * set.
     */
    private int orderBy = 1;
    /**
     * assistType and pluginId are used by toAssistJson, and pluginId is also sent as the type key
     * of the transfer JSON.
     */
    private int assistType = -2;
    private String pluginId = "";
    private String contactName = "";

    /**
     * The fields from areaName to cityName are carried through the Parcel, but none of this
     * class's JSON methods writes them.
     */
    private String areaName = "";
    private String buildingName = "";
    private String roadName = "";
    private String regionName = "";
    private String remark = "";
    private int searchMode = 0;
    /** The shown name of cityId (the filter screen shows it). */
    private String cityName = "";

    public void setAssistType(int assistType) {
        this.assistType = assistType;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getRoadName() {
        return roadName;
    }

    public void setRoadName(String roadName) {
        this.roadName = roadName;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getSearchMode() {
        return searchMode;
    }

    public void setSearchMode(int searchMode) {
        this.searchMode = searchMode;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order that the Parcel constructor reads back one for one. A new
     * field must go in at the same position in both methods, or every later value is read out of
     * place. writeString accepts null, so a null ownerMobile comes back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.keyword);
        dest.writeInt(this.range);
        dest.writeInt(this.type);
        dest.writeInt(this.industryId);
        dest.writeInt(this.cityId);
        dest.writeInt(this.districtId);
        dest.writeInt(this.minArea);
        dest.writeInt(this.maxArea);
        dest.writeLong(this.minRent);
        dest.writeLong(this.maxRent);
        dest.writeString(this.ownerMobile);
        dest.writeString(this.otherContact);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
        dest.writeInt(this.orderBy);
        dest.writeString(this.contactName);
        dest.writeString(areaName);
        dest.writeString(buildingName);
        dest.writeString(roadName);
        dest.writeString(regionName);
        dest.writeString(remark);
        dest.writeInt(searchMode);
        dest.writeString(cityName);
    }

    /**
     * Field initializers run before these reads, so fields that writeToParcel never writes, namely
     * assistType and pluginId, come back with their initial values -2 and the empty string.
     */
    protected TransferSitingQueryJsonParam(Parcel in) {
        this.keyword = in.readString();
        this.range = in.readInt();
        this.type = in.readInt();
        this.industryId = in.readInt();
        this.cityId = in.readInt();
        this.districtId = in.readInt();
        this.minArea = in.readInt();
        this.maxArea = in.readInt();
        this.minRent = in.readLong();
        this.maxRent = in.readLong();
        this.ownerMobile = in.readString();
        this.otherContact = in.readString();
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
        this.orderBy = in.readInt();
        this.contactName = in.readString();
        areaName = in.readString();
        buildingName = in.readString();
        roadName = in.readString();
        regionName = in.readString();
        remark = in.readString();
        searchMode = in.readInt();
        cityName = in.readString();
    }

    /**
     * Android uses this factory to rebuild single instances and typed arrays from a Parcel.
     */
    public static final Creator<TransferSitingQueryJsonParam> CREATOR = new Creator<TransferSitingQueryJsonParam>() {
        @Override
        public TransferSitingQueryJsonParam createFromParcel(Parcel source) {
            return new TransferSitingQueryJsonParam(source);
        }

        @Override
        public TransferSitingQueryJsonParam[] newArray(int size) {
            return new TransferSitingQueryJsonParam[size];
        }
    };


    public TransferSitingQueryJsonParam() {
        super();
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIndustryId() {
        return industryId;
    }

    public void setIndustryId(int industryId) {
        this.industryId = industryId;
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

    public int getMinArea() {
        return minArea;
    }

    public void setMinArea(int minArea) {
        this.minArea = minArea;
    }

    public int getMaxArea() {
        return maxArea;
    }

    public void setMaxArea(int maxArea) {
        this.maxArea = maxArea;
    }

    public long getMinRent() {
        return minRent;
    }

    public void setMinRent(long minRent) {
        this.minRent = minRent;
    }

    public long getMaxRent() {
        return maxRent;
    }

    public void setMaxRent(long maxRent) {
        this.maxRent = maxRent;
    }

    public String getOwnerMobile() {
        return ownerMobile;
    }

    public void setOwnerMobile(String ownerMobile) {
        this.ownerMobile = ownerMobile;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public int getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
    }

    /**
     * Builds the siting query by adding each field only when it differs from its not-set marker.
     * For example, with only cityId set to 5, the result holds just cityId 5 and orderBy 1.
     */
    public JSONObject toSitingJson() {
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(this.keyword)) {
                json.putOpt("keyword", this.keyword);
            }
            if (this.range != -2) {
                json.putOpt("range", this.range);
            }
            if (this.type != 0) {
                json.putOpt("type", this.type);
            }
            // An industryId of 0 is skipped here, just like -2.
            if (this.industryId != -2 && this.industryId != 0) {
                json.putOpt("industryId", this.industryId);
            }
            if (this.cityId != -2) {
                json.putOpt("cityId", this.cityId);
            }
            if (this.districtId != -2) {
                json.putOpt("districtId", this.districtId);
            }
            if (this.minArea != -2) {
                json.putOpt("minArea", this.minArea);
            }
            if (this.maxArea != -2) {
                json.putOpt("maxArea", this.maxArea);
            }
            if (this.minRent != -2) {
                json.putOpt("minRent", this.minRent);
            }
            if (this.maxRent != -2) {
                json.putOpt("maxRent", this.maxRent);
            }
            if (!TextUtils.isEmpty(this.ownerMobile)) {
                json.putOpt("ownerMobile", this.ownerMobile);
            }
            if (!TextUtils.isEmpty(this.otherContact)) {
                json.putOpt("otherContact", this.otherContact);
            }
            // Coordinates are compared with -2 exactly, so any other value, 0 included, is sent.
            if (this.longitude != -2) {
                json.putOpt("longitude", this.longitude);
            }
            if (this.latitude != -2) {
                json.putOpt("latitude", this.latitude);
            }
            json.putOpt("orderBy", this.orderBy);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("onJSONObjectFillData>>>e=" + e.getMessage());
        }
        return json;
    }

    /**
     * Writes only assistType and pluginId, each when set; with both unset it returns an empty
     * object.
     */
    public JSONObject toAssistJson() {
        JSONObject json = new JSONObject();
        try {

            if (assistType != -2) {
                json.put("assistType", assistType);

            }
            if (!TextUtils.isEmpty(pluginId)) {
                json.put("pluginId", pluginId);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("onJSONObjectFillData>>>e=" + e.getMessage());
        }
        return json;
    }

    /**
     * Builds the transfer query from the same fields but by different rules: cityIds,
     * hasInvitedNotReceive, transferType, orderBy 3 and category 1 are always written, and the
     * stored orderBy is ignored.
     */
    public JSONObject toTransferJson() {
        JSONObject json = new JSONObject();
        try {


            if (!TextUtils.isEmpty(pluginId)) {
                // pluginId goes out under the key type, while the type field goes out as
                // transferType further down.
                json.put("type", pluginId);
            }
            JSONArray cityArray = new JSONArray();
            // cityId is wrapped with no check, so an unset city gives the array [-2].
            cityArray.put(cityId);

            json.put("cityIds", cityArray);
            json.put("hasInvitedNotReceive", 1);
            // Written first as 0 so the key is present even when the type check below skips it.
            json.put("transferType", 0);

            if (industryId != -2 && industryId != 0) {
                json.putOpt("industryId", industryId);
            }
            if (districtId != -2) {
                json.putOpt("districtId", districtId);
            }

            if (minArea != -2) {
                json.putOpt("minArea", minArea);
            }
            if (maxArea != -2) {
                json.putOpt("maxArea", maxArea);
            }

            json.putOpt("orderBy", 3);

            json.putOpt("category", 1);


            // This check compares type with -2, not 0 as toSitingJson does, so a type of 0 is
            // still written here.
            if (type != -2) {
                json.putOpt("transferType", type);
            }
            if (minRent != -2) {
                json.putOpt("minRent", minRent);
            }
            if (maxRent != -2) {
                json.putOpt("maxRent", maxRent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("onJSONObjectFillData>>>e=" + e.getMessage());
        }
        return json;
    }
}
