/*
 * Holds an opportunity's details as Jackson deserializes them from JSON, with the @JsonProperty
 * fields renamed from the answer's keys. The getters turn missing strings into "" and missing
 * numbers into 0, and format rent, transfer fee, districts, categories and facilities for display.
 * Most of them read the content through content(), which uses a fresh empty RequirementContent
 * when content is null. Detail is a null-safe view over the same content for the detail screens.
 * Several texts are looked up through ContextHolder's context. fillDataWithBean always returns
 * false, so the object is only filled by deserialization.
 */
package com.xw.customer.viewdata.opportunity;

import android.content.Context;
import android.text.TextUtils;

import com.xw.base.component.bizcategory.BizCategory;
import com.xw.base.component.district.DistrictCollections;
import com.xw.common.bean.recruitment.Photo;
import com.xw.common.bean.requirement.RequirementContent;
import com.xw.common.constant.EmptyTransferType;
import com.xw.common.constant.MeasureUnits;
import com.xw.common.constant.PropertyMating;
import com.xw.common.constant.PropertyType;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.ContextHolder;
import com.xw.common.util.DateUtils;
import com.xw.customer.R;
import com.xw.customer.protocolbean.myresource.confirmhistory.ResourceConfirmHistoryItemBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import org.codehaus.jackson.annotate.JsonProperty;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * An opportunity's details for the detail screens: the opportunity, its shop or wanted shop
 * ({@link Detail}), its contact, manager and latest dynamics.
 */
public class OpportunityData implements IProtocolBean, ResponseData {

    /** How the shop of a transfer is run now. */
    public enum OperatingState {
        /**
         * None carries nameRes 0, and fromValue also returns it for any code it doesn't know.
         */
        None(0, 0),
        Open(1, R.string.xwc_const_business_status_open),
        Closed(2, R.string.xwc_const_business_status_closed);

        private final int value;
        private final int nameRes;

        OperatingState(int value, int nameRes) {
            this.value = value;
            this.nameRes = nameRes;
        }

        public int getValue() {
            return value;
        }

        public int getNameRes() {
            return nameRes;
        }

        /**
         * Scans the three constants in order. An unmatched value, e.g. 5, gives None rather than
         * null.
         */
        static OperatingState fromValue(int value) {
            for (OperatingState state : values()) {
                if (state.value == value) {
                    return state;
                }
            }
            return None;
        }
    }

    /** The manager (exclusive consultant) who serves the opportunity. */
    public static class Manager {
        public int userId;
        public String nickname;
        public String phone;
        /**
         * Starts as an empty Photo, so it stays non-null when the JSON leaves the avatar out.
         */
        public Photo avator = new Photo();
    }

    /** The shop (transfer) or the wanted shop (siting) of the opportunity, as the screens show it. */
    public static class Detail {
        private final RequirementContent content;

        Detail(RequirementContent content) {
            // A null content is replaced by an empty one, so no getter here dereferences null
            // content.
            this.content = content == null ? new RequirementContent() : content;
        }

        public int getType() {
            return content.getType();
        }

        public int getArea() {
            // number() turns a missing value into 0. The same applies to minArea, maxArea and rent
            // below.
            return number(content.getArea());
        }

        public int getMinArea() {
            return number(content.getMinArea());
        }

        public int getMaxArea() {
            return number(content.getMaxArea());
        }

        public BigDecimal getRent() {
            // Built from the integer rent as it stands, with no unit conversion; a missing rent
            // gives 0.
            return new BigDecimal(number(content.getRent()));
        }

        public int getRentMeasure() {
            return content.getRentMeasure();
        }

        public String getAddress() {
            return content.getAddress() == null ? "" : content.getAddress();
        }

        public Photo[] getPhotos() {
            return content.getPhotos();
        }

        public String getSlogan() {
            return content.getSlogan() == null ? "" : content.getSlogan();
        }

        public int getPropertyType() {
            return content.getPropertyType();
        }

        public int getPosition() {
            return content.getPosition();
        }

        public String getPayMode() {
            return content.getPayMode();
        }

        public String getIncreasingStep() {
            return content.getIncreasingStep();
        }

        public String getDeposit() {
            return content.getDeposit();
        }

        public String getRenewMode() {
            return content.getRenewMode();
        }

        public String getTransferContent() {
            return content.getTransferContent();
        }

        /** @return the city, area and district of the shop */
        public String getDistrictForId() {
            DistrictCollections collections = content.getCollectionsByDistrictId();
            if (collections == null) {
                return "";
            }
            // Each missing part contributes "", and the names are joined with no separator, e.g.
            // city "A", no area and district "C" give "AC".
            return (name(collections.getCity()) + name(collections.getArea()) + name(collections.getDistrict())).trim();
        }

        /** @return the wanted districts, joined with "、" */
        public String getAreaIdsNameString() {
            StringBuilder text = new StringBuilder();
            // Reads the public districts field directly. Each entry gives its area's name, or the
            // city's name when the area is null, e.g. two entries give "X、Y".
            if (content.districts != null) {
                for (DistrictCollections collections : content.districts) {
                    if (text.length() > 0) {
                        text.append("、");
                    }
                    text.append(collections.getArea() != null ? name(collections.getArea()) : name(collections.getCity()));
                }
            }
            return text.toString();
        }

        /** @return the business category with its top category, e.g. "餐饮 火锅" */
        public String getBizCategoryForId() {
            // With no category collection the result is "". Otherwise the first and second names
            // are joined by a space and trimmed, so a missing half leaves no stray space.
            return content.getBizCategoryCollectionId() == null ? "" : pairName(content.getBizCategoryCollectionId().getFirst(),
                    content.getBizCategoryCollectionId().getSecond());
        }

        /** @return the industries the shop suits, joined with "、" */
        public String getSuitNameString() {
            StringBuilder text = new StringBuilder();
            if (content.getSuitableIndustryIds() != null) {
                for (int id : content.getSuitableIndustryIds()) {
                    // Ids that the category manager doesn't know are skipped. The separator is
                    // only added once text exists, so a skipped id leaves no empty slot.
                    BizCategory category = ServiceLocator.getInstance().getBizCategoryManager().getBizCategory(id);
                    if (category != null) {
                        text.append(text.length() > 0 ? "、" : "").append(category.getName());
                    }
                }
            }
            return text.toString();
        }

        /** @return the facilities, joined with "、" */
        public StringBuilder getPeropertiesMatingString2(Context context) {
            StringBuilder text = new StringBuilder();
            // Only the item names are used; the icons are dropped.
            for (FacilityItem item : facilityItems(content)) {
                text.append(text.length() > 0 ? "、" : "").append(item.getName());
            }
            return text;
        }

        public String getPeropertiesMatingString(Context context) {
            return getPeropertiesMatingString2(context).toString();
        }

        private static String pairName(BizCategory first, BizCategory second) {
            // A null side becomes "". Trimming removes the space when one side is missing, e.g.
            // only "餐饮" gives "餐饮".
            return ((first == null ? "" : first.getName()) + " " + (second == null ? "" : second.getName())).trim();
        }
    }

    @JsonProperty("opportunityId")
    public int id;
    public String title;
    public int status;
    public String pluginId;
    @JsonProperty("contact")
    public String contactName;
    @JsonProperty("mobile")
    public String contactPhone;
    public String otherShowMobile;
    public int showOther;
    public String description;
    public long createTime;
    public long updateTime;
    public boolean isIntermediary;
    public int isCurrent;
    public int creator;
    public int salesId;
    public int signingStatus;
    public String servicePhone;
    public Manager manager;
    public RequirementContent content;
    @JsonProperty("dynamicInfos")
    public List<ResourceConfirmHistoryItemBean> dynamics = new ArrayList<ResourceConfirmHistoryItemBean>();
    @JsonProperty("dynamicSize")
    public int dynamicCount;

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        // Always false: this object is never copied from another bean.
        return false;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public int getStatus() {
        return status;
    }

    /** @return when the opportunity was last refreshed (updated), else created */
    public long getRefreshTime() {
        // An updateTime of 0 or less falls back to createTime.
        return updateTime > 0 ? updateTime : createTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public String getContactName() {
        return contactName == null ? "" : contactName;
    }

    public String getContactPhone() {
        return contactPhone == null ? "" : contactPhone;
    }

    /** @return the other number shown with the contact's, or null */
    public String getPhones() {
        // Any showOther value other than 1 gives null, not "".
        return showOther == 1 ? otherShowMobile : null;
    }


    public String getServicePhone() {
        return servicePhone;
    }

    public boolean isAgent() {
        return isIntermediary;
    }

    public Manager getManager() {
        return manager;
    }

    /** @return whether the user may work on it (share, report, collect): it is not only on view */
    public boolean isOperable() {
        // Only isCurrent 0 counts as operable; every other value means the opportunity is only on
        // view.
        return isCurrent == 0;
    }

    public int getSigningStatus() {
        return signingStatus;
    }

    public Detail getDetail() {
        // A new Detail is built on every call, from the raw content field; Detail replaces a null
        // content by itself.
        return new Detail(content);
    }

    private RequirementContent content() {
        // When content is null, each call makes a new empty content, so nothing set on it is kept.
        return content == null ? new RequirementContent() : content;
    }

    /** @return 1 a transfer, 2 a rental */
    public int getTransferType() {
        // This reads the same type code as getOperateMode; the code means a transfer type or an
        // operate mode depending on the opportunity's kind.
        return content().getType();
    }

    /** @return how a wanted shop is to be run (2 franchise, 3 directly) */
    public int getOperateMode() {
        return content().getType();
    }

    public OperatingState getOperatingState() {
        // An unknown business status gives None.
        return OperatingState.fromValue(content().getBusinessStatus());
    }

    public String getCurrentBusiness() {
        // A non-empty currentBusiness text wins. Otherwise the category name from the biz category
        // collection is used, and "" when either the collection or its category is missing.
        if (!TextUtils.isEmpty(content().getCurrentBusiness())) {
            return content().getCurrentBusiness();
        }
        return content().getBizCategoryCollectionId() == null || content().getBizCategoryCollectionId().getCategory() == null
                ? "" : content().getBizCategoryCollectionId().getCategory().getName();
    }

    /** @return the industry wanted (siting) */
    public String getIndustry() {
        return getCurrentBusiness();
    }

    public String getSuitableIndustry() {
        return getDetail().getSuitNameString();
    }

    public String getHouses() {
        return content().getHouses();
    }

    /** @return the property type's name */
    public String getPropertyType() {
        PropertyType type = PropertyType.fromValue(content().getPropertyType());
        // An unknown property type gives "". The name is resolved with ContextHolder's context,
        // not a caller's.
        return type == null ? "" : ContextHolder.getContext().getString(type.getNameRes());
    }

    /** @return the wanted districts (siting) or the shop's district (transfer) */
    public String getDistrict() {
        String districts = getDetail().getAreaIdsNameString();
        // Wanted districts (siting) come first. Only when they are empty does the shop's single
        // district (transfer) show.
        return TextUtils.isEmpty(districts) ? getDetail().getDistrictForId() : districts;
    }

    /** @return the shop's place: "longitude,latitude" */
    public String getLocation() {
        // The two coordinates are joined as returned, e.g. "121.4,31.2".
        return content().getLongitude() + "," + content().getLatitude();
    }

    public int getContractPeriod() {
        return content().getContractPeriod();
    }

    /** @return the lowest rent in yuan (the content holds fen) */
    public String getMinRent() {
        // A missing minimum becomes 0 before formatting; getMaxRent does the same for the maximum.
        return DateUtils.formatMoney(number(content().getMinRent()));
    }

    public String getMaxRent() {
        return DateUtils.formatMoney(number(content().getMaxRent()));
    }

    public int getRentMeasure() {
        return content().getRentMeasure();
    }

    /** @return the rent in yuan */
    public BigDecimal getRent() {
        return content().getRentDecimalFixed();
    }

    public BigDecimal getRealRent() {
        return getRent();
    }

    public int getRealRentMeasure() {
        return content().getRentMeasure();
    }

    /** @return e.g. "12000元/月", or negotiable */
    public String getRentText(Context context) {
        // A missing or zero rent gives the negotiable text. Otherwise the amount is followed by
        // the unit for rentMeasure, e.g. "12000元/月".
        if (number(content().getRent()) == 0) {
            return context.getString(R.string.xwc_my_business_rent_negotiable);
        }
        return DateUtils.formatMoney(number(content().getRent())) + MeasureUnits.getRentUnit(context, content().getRentMeasure());
    }

    /** @return the transfer fee in ten thousands, "" when none was given */
    public String getTransferFee() {
        Integer fee = content().getTransferFee();
        // Both null and 0 give "", although only null counts as negotiable. Otherwise trailing
        // zeros are cut and plain notation is used, so 5.50 gives "5.5" and 10.00 gives "10"
        // rather than "1E+1".
        return fee == null || fee == 0 ? "" : content().getMillionTransferFeeFixed().stripTrailingZeros().toPlainString();
    }

    public boolean isTransferFeeNegotiable() {
        return content().getTransferFee() == null;
    }

    public String getEmptyTransferText(Context context) {
        EmptyTransferType type = EmptyTransferType.fromValue(content().getEmptyTransfer());
        // An unknown empty-transfer code gives "".
        return type == null ? "" : context.getString(type.getNameRes());
    }

    public String getAreaText() {
        // An area of 0 gives ""; otherwise e.g. 80 gives "80㎡".
        return content().getArea() == 0 ? "" : content().getArea() + "㎡";
    }

    public String getDoorWidth() {
        return content().getDoorWidth();
    }

    public String getMaxWidth() {
        return content().getMaxWidth();
    }

    public String getMaxDepth() {
        return content().getMaxDepth();
    }

    public String getFloorHeight() {
        return content().getFloorHeight();
    }

    public String getFloorNumber() {
        return content().getFloorNumber();
    }

    /** @return the facilities of the shop or of the wanted surroundings */
    public List<FacilityItem> getMatingFacilities() {
        return facilityItems(content());
    }

    public List<ResourceConfirmHistoryItemBean> getDynamics() {
        // A null list gives a new empty list, which isn't stored back.
        return dynamics == null ? new ArrayList<ResourceConfirmHistoryItemBean>() : dynamics;
    }

    public int getDynamicCount() {
        // Read from the answer's dynamicSize, not counted from the dynamics list.
        return dynamicCount;
    }

    /** @return the words a share of the opportunity is found by */
    public String getShareKeyword(Context context) {
        // Title and current business joined by one space, e.g. "A" and "B" give "A B".
        return getTitle() + " " + getCurrentBusiness();
    }

    /**
     * Each facility code is mapped through PropertyMating. Unknown codes are dropped, and every
     * kept item gets the same icon. Names come from ContextHolder's context. Detail uses this too,
     * which is why it is package-level.
     */
    static List<FacilityItem> facilityItems(RequirementContent content) {
        List<FacilityItem> items = new ArrayList<FacilityItem>();
        if (content.getFacilities() != null) {
            for (int code : content.getFacilities()) {
                PropertyMating mating = PropertyMating.fromValue(code);
                if (mating != null) {
                    items.add(new FacilityItem(code, ContextHolder.getContext().getString(mating.getNameResId()), R.drawable.xwc_ic_mating_geo));
                }
            }
        }
        return items;
    }

    private static String name(com.xw.base.component.district.District district) {
        return district == null ? "" : district.getName();
    }

    /**
     * A null value becomes 0; otherwise the Integer is unboxed.
     */
    private static int number(Integer value) {
        return value == null ? 0 : value;
    }
}
