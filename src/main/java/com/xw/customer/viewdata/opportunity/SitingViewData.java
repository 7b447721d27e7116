/*
 * Holds one row of the siting and transfer opportunity lists as Jackson deserializes it, and is
 * Serializable so the whole row can be passed on. Several getter pairs fall back on each other (id
 * and opportunityId, serviceId and serviceCenterId, photoCount and the photo array). Many getters
 * are aliases that return the same value under other names. The row texts choose siting or
 * transfer formatting by whether pluginId is "xw:siting". fillDataWithBean always returns false,
 * so a row is only filled by deserialization.
 */
package com.xw.customer.viewdata.opportunity;

import android.content.Context;
import android.text.TextUtils;

import com.xw.base.component.district.DistrictCollections;
import com.xw.common.bean.recruitment.Photo;
import com.xw.common.bean.requirement.RequirementContent;
import com.xw.common.constant.MeasureUnits;
import com.xw.common.util.DateUtils;
import com.xw.customer.R;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import org.codehaus.jackson.annotate.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * One row of the siting / transfer opportunity lists (all, assist requests, by phone): the
 * opportunity with its claim, service-center and assist state, and the texts the rows show.
 */
public class SitingViewData implements IProtocolBean, ResponseData, Serializable {

    private static final long serialVersionUID = 1L;

    /** An assist request on the opportunity. */
    public static class AssistInfo implements Serializable {
        /**
         * The fields are boxed, so a value the JSON leaves out stays null instead of 0.
         */
        private static final long serialVersionUID = 1L;
        /** 0 waiting to be taken, 1 asked, 2 assisting, 3 closed. */
        public Integer status;
        public Boolean isNew;
        public String photoUrl;
        public Integer photoSum;
    }

    public int id;
    public int opportunityId;
    public int businessId;
    public String pluginId;
    public String title;
    @JsonProperty("contact")
    public String contactName;
    @JsonProperty("mobile")
    public String contactPhone;
    public String shopContactName;
    public int status;
    public int salesId;
    public int creator;
    public String creatorNickname;
    public int isNew;
    public long createTime;
    public RequirementContent content;
    public int serviceCenterId;
    public int serviceCenterStatus;
    public int serviceId;
    public String serviceName;
    public String serviceIdentity;
    public int assistId;
    public int assistStatus;
    public int assistType;
    public AssistInfo assistInfo;
    public int photoCount;
    public int isMember;
    public int sourceType;

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }

    public int getId() {
        // id of 0 falls back to opportunityId; getOpportunityId does the reverse, and both give 0
        // when both are 0.
        return id != 0 ? id : opportunityId;
    }

    public int getOpportunityId() {
        return opportunityId != 0 ? opportunityId : id;
    }

    public int getBusinessId() {
        return businessId;
    }

    public String getPluginId() {
        return pluginId;
    }

    public String getTitle() {
        return title;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getMobile() {
        return contactPhone;
    }

    public String getPhone() {
        return contactPhone;
    }

    public String getShopContactName() {
        return shopContactName;
    }

    public int getStatus() {
        return status;
    }

    public int getOwnerId() {
        return salesId;
    }

    public int getCreatorId() {
        return creator;
    }

    public String getPublisherName() {
        return creatorNickname;
    }

    public boolean isNew() {
        // Any positive isNew counts as new.
        return isNew > 0;
    }

    public int getServiceCenterId() {
        return serviceCenterId;
    }

    public int getServiceCenterStatus() {
        return serviceCenterStatus;
    }

    /** The service state of the opportunity (that of its service center). */
    public int getServiceState() {
        return serviceCenterStatus;
    }

    public int getServiceStatus() {
        return serviceCenterStatus;
    }

    public int getServiceId() {
        // A serviceId of 0 falls back to serviceCenterId.
        return serviceId != 0 ? serviceId : serviceCenterId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceIdentity() {
        return serviceIdentity;
    }

    public int getAssistId() {
        return assistId;
    }

    public int getAssistStatus() {
        return assistStatus;
    }

    public int getAssistType() {
        return assistType;
    }

    public AssistInfo getAssistInfo() {
        return assistInfo;
    }

    public int getPhotoCount() {
        // A non-zero photoCount wins. Otherwise the length of the content's photo array is used,
        // and 0 when there is no content or no photos.
        return photoCount != 0 ? photoCount : content != null && content.getPhotos() != null ? content.getPhotos().length : 0;
    }

    /** @return the first photo, or null */
    public Photo getCoverPhoto() {
        // Gives null when content, the photo array or its first element is missing.
        return content != null && content.getPhotos() != null && content.getPhotos().length > 0 ? content.getPhotos()[0] : null;
    }

    public String getCoverUrl() {
        Photo photo = getCoverPhoto();
        // A missing cover gives a null URL, not "".
        return photo == null ? null : photo.getUrl();
    }

    public int getIsMember() {
        return isMember;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getUserName() {
        return contactName;
    }

    public RequirementContent getContent() {
        return content;
    }

    // ---------------------------------------------------------------- texts of the rows

    /** @return the wanted districts of a siting: "A、B" or "A、B等" (one: its area, else the city) */
    public String getSitingDistrictName() {
        // No content, a null district list and an empty one all give "".
        if (content == null || content.districts == null || content.districts.isEmpty()) {
            return "";
        }
        List<DistrictCollections> districts = content.districts;
        // At most two names are shown, and "等" marks more: A, B, C give "A、B等"; A, B give "A、B"; A
        // alone gives "A".
        StringBuilder text = new StringBuilder(name(districts.get(0)));
        if (districts.size() > 1) {
            text.append("、").append(name(districts.get(1)));
        }
        if (districts.size() > 2) {
            text.append("等");
        }
        return text.toString();
    }

    private static String name(DistrictCollections collections) {
        // An area with a non-empty name wins; otherwise the city's name, and "" when there is no
        // city.
        if (collections.getArea() != null && !TextUtils.isEmpty(collections.getArea().getName())) {
            return collections.getArea().getName();
        }
        return collections.getCity() == null ? "" : collections.getCity().getName();
    }

    /** @return the area and district of a transfer shop */
    public String getDistrictName() {
        DistrictCollections collections = content == null ? null : content.getCollectionsByDistrictId();
        if (collections == null) {
            return "";
        }
        // The area and district names are joined with no separator, and a missing one gives "".
        return (collections.getArea() == null ? "" : collections.getArea().getName())
                + (collections.getDistrict() == null ? "" : collections.getDistrict().getName());
    }

    public String getDistrictText() {
        return join(contactName, getDistrictName());
    }

    public String getSitingDistrictText() {
        return join(contactName, getSitingDistrictName());
    }

    public String getTransferDistrictText() {
        // A non-empty shop contact name is used first; otherwise the contact name.
        return join(TextUtils.isEmpty(shopContactName) ? contactName : shopContactName, getDistrictName());
    }

    /** The district text of an assist request, by the opportunity's kind. */
    public String getAssistDistrictText() {
        // Only a pluginId of exactly "xw:siting" uses the siting districts. Any other value,
        // including null, gets the transfer district text.
        return "xw:siting".equals(pluginId) ? getSitingDistrictText() : getDistrictText();
    }

    public String getAssistSearchDistrictText() {
        return getAssistDistrictText();
    }

    private static String join(String first, String second) {
        // Null parts become "". Trimming drops the space when one part is empty, e.g. null and "X"
        // give "X".
        return ((first == null ? "" : first) + " " + (second == null ? "" : second)).trim();
    }

    /** @return e.g. "50-100㎡ 8000-12000元/月" (rent 0: negotiable) */
    public String getSitingAreaRent(Context context) {
        if (content == null) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        // The area range is always written, with missing bounds as 0, so no area data shows as
        // "0-0㎡".
        text.append(number(content.getMinArea())).append("-").append(number(content.getMaxArea()))
                .append(context.getString(R.string.xwc_unit_square_meter)).append(" ");
        // Negotiable only when both rent bounds are 0 or missing; min 0 with max 12000 shows
        // "0-12000".
        if (number(content.getMinRent()) == 0 && number(content.getMaxRent()) == 0) {
            text.append(context.getString(R.string.xwc_my_business_rent_negotiable));
        } else {
            text.append(DateUtils.formatMoney(number(content.getMinRent()))).append("-").append(DateUtils.formatMoney(number(content.getMaxRent())))
                    .append(MeasureUnits.getRentUnit(context, content.getRentMeasure()));
        }
        return text.toString();
    }

    /** @return e.g. "80㎡ 12000元/月" (rent 0: negotiable) */
    public String getTransferAreaRent(Context context) {
        if (content == null) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        // A missing area is written as 0, e.g. "0㎡".
        text.append(number(content.getArea())).append(context.getString(R.string.xwc_unit_square_meter)).append(" ");
        // A missing or zero rent gives the negotiable text.
        if (number(content.getRent()) == 0) {
            text.append(context.getString(R.string.xwc_my_business_rent_negotiable));
        } else {
            text.append(DateUtils.formatMoney(number(content.getRent()))).append(MeasureUnits.getRentUnit(context, content.getRentMeasure()));
        }
        return text.toString();
    }

    /** The area and rent of the opportunity, by its kind (a siting's ranges, a transfer's values). */
    public String getAreaRentText(Context context) {
        // Same text as getAssistAreaRent, chosen by pluginId.
        return getAssistAreaRent(context);
    }

    public String getSitingAreaRentText(Context context) {
        return getSitingAreaRent(context);
    }

    /** The area and rent of an assist request, by the opportunity's kind. */
    public String getAssistAreaRent(Context context) {
        // Only a pluginId of "xw:siting" gets the range format; anything else, including null,
        // gets the single-value format.
        return "xw:siting".equals(pluginId) ? getSitingAreaRent(context) : getTransferAreaRent(context);
    }

    public String getAssistAreaRentText(Context context) {
        return getAssistAreaRent(context);
    }

    public String getAssistSearchAreaRentText(Context context) {
        return getAssistAreaRent(context);
    }

    private static int number(Integer value) {
        return value == null ? 0 : value;
    }

    /** @return when the opportunity was published, e.g. "12-01 10:30" */
    public String getPublishTime(Context context) {
        // A createTime of 0 or less gives "" instead of a formatted time. The three getters below
        // all return this same text.
        return createTime <= 0 ? "" : DateUtils.formatTime(context, createTime);
    }

    public String getPublishTimeText(Context context) {
        return getPublishTime(context);
    }

    public String getAssistPublishTime(Context context) {
        return getPublishTime(context);
    }

    public String getAssistPublishTimeText(Context context) {
        return getPublishTime(context);
    }
}
