/*
 * Carries the fields of a shop transfer, siting or recruitment requirement as plain getters and
 * setters for JSON binding and Java serialization, plus @JsonIgnore helpers that turn stored ids
 * and amounts into display values. Lookups go through the district, business category and
 * recruitment category managers of ServiceLocator. setDistrictIds and setPositionIds resolve their
 * lists at once. getCollectionsByDistrictId and getBizCategoryCollectionId cache lazily and are
 * reset by the matching id setters, while the other helpers look up on every call. Money arrives
 * as Integer fen and is converted with BigDecimal, and unknown ids are skipped or replaced by
 * empty placeholders rather than failing.
 */
package com.xw.common.bean.requirement;

import android.content.Context;

import com.xw.base.component.bizcategory.BizCategory;
import com.xw.base.component.bizcategory.BizCategoryPair;
import com.xw.base.component.district.District;
import com.xw.base.component.district.DistrictCollections;
import com.xw.base.data.CategoryData;
import com.xw.common.bean.PhotoInfo;
import com.xw.common.bean.recruitment.Photo;
import com.xw.common.constant.PropertyMating;
import com.xw.common.servicelocator.ServiceLocator;

import org.codehaus.jackson.annotate.JsonIgnore;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * What an opportunity asks for or offers: the shop (transfer) or the wanted shop (siting), its
 * place, size, rent, fees, photos and other contact. Districts and the business category are
 * looked up from their ids when those are set.
 */
public class RequirementContent implements Serializable {

    /**
     * Pinned, so Java serialization keeps a fixed stream version instead of one computed from the
     * fields.
     */
    private static final long serialVersionUID = 1L;

    private int type;
    private String shopName;
    private String address;
    private int industryId;
    private int districtId;
    private int[] districtIds;
    private int area;
    private int minArea;
    private int maxArea;
    /**
     * Integer rather than int, so a missing rent (null) stays distinct from 0; the yuan helpers
     * then read null as 0.
     */
    private Integer rent;
    private Integer minRent;
    private Integer maxRent;
    private int rentMeasure;
    /**
     * In fen, like the rents; getMillionTransferFeeFixed and getTransferFeeFixed turn it into ten
     * thousand yuan.
     */
    private Integer transferFee;
    private int emptyTransfer;
    private String otherContact;
    /**
     * Starts as an empty array, but setPhotos accepts null, which is why getMphotos checks for it.
     */
    private Photo[] photos = new Photo[0];
    private double longitude;
    private double latitude;
    private String slogan;
    private int[] facilities;
    private int[] suitableIndustryIds;
    private int propertyType;
    private int position;
    /**
     * Kept as the text that was sent; getDoorWide parses it to a whole number and treats blank or
     * non-numeric text as 0.
     */
    private String doorWidth;
    private String maxWidth;
    private String maxDepth;
    private String floorHeight;
    private String floorNumber;
    private String payMode;
    private String increasingStep;
    private String deposit;
    private String renewMode;
    private String transferContent;
    private int contractPeriod;
    private int businessStatus;
    private String currentBusiness;
    private String houses;

    /** The wanted districts (siting), from districtIds. */
    @JsonIgnore
    public transient List<DistrictCollections> districts;
    /**
     * These are lazy caches for getCollectionsByDistrictId and getBizCategoryCollectionId. Being
     * transient, they are left out of Java serialization and come back null, so the getters look
     * up afresh after deserialization.
     */
    private transient DistrictCollections collectionsByDistrictId;
    private transient BizCategoryPair bizCollection;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getIndustryId() {
        return industryId;
    }

    public void setIndustryId(int industryId) {
        this.industryId = industryId;
        // Drops the cached category so that the next getBizCategoryCollectionId looks up the new
        // id instead of returning the old pair.
        bizCollection = null;
    }

    public int getDistrictId() {
        return districtId;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
        // Drops the cached districts, for the same reason as in setIndustryId.
        collectionsByDistrictId = null;
    }

    public int[] getDistrictIds() {
        return districtIds;
    }

    public void setDistrictIds(int[] districtIds) {
        this.districtIds = districtIds;
        // A fresh list is built on every call, so districts reflects the latest ids. Ids the
        // district manager returns null for are dropped, so the list can be shorter than the
        // array: ids [3, 7] with 7 unknown give one entry.
        districts = new ArrayList<DistrictCollections>();
        // A null array leaves districts empty rather than null.
        if (districtIds != null) {
            for (int id : districtIds) {
                DistrictCollections collections = ServiceLocator.getInstance().getDistrictManager().getDistrictCollections(id);
                if (collections != null) {
                    districts.add(collections);
                }
            }
        }
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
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

    public Integer getRent() {
        return rent;
    }

    public void setRent(Integer rent) {
        this.rent = rent;
    }

    public Integer getMinRent() {
        return minRent;
    }

    public void setMinRent(Integer minRent) {
        this.minRent = minRent;
    }

    public Integer getMaxRent() {
        return maxRent;
    }

    public void setMaxRent(Integer maxRent) {
        this.maxRent = maxRent;
    }

    public int getRentMeasure() {
        return rentMeasure;
    }

    public void setRentMeasure(int rentMeasure) {
        this.rentMeasure = rentMeasure;
    }

    public Integer getTransferFee() {
        return transferFee;
    }

    public void setTransferFee(Integer transferFee) {
        this.transferFee = transferFee;
    }

    public int getEmptyTransfer() {
        return emptyTransfer;
    }

    public void setEmptyTransfer(int emptyTransfer) {
        this.emptyTransfer = emptyTransfer;
    }

    public String getOtherContact() {
        return otherContact;
    }

    public void setOtherContact(String otherContact) {
        this.otherContact = otherContact;
    }

    public Photo[] getPhotos() {
        return photos;
    }

    public void setPhotos(Photo[] photos) {
        this.photos = photos;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public int[] getFacilities() {
        return facilities;
    }

    public void setFacilities(int[] facilities) {
        this.facilities = facilities;
    }

    public int[] getSuitableIndustryIds() {
        return suitableIndustryIds;
    }

    public void setSuitableIndustryIds(int[] suitableIndustryIds) {
        this.suitableIndustryIds = suitableIndustryIds;
    }

    public int getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(int propertyType) {
        this.propertyType = propertyType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getDoorWidth() {
        return doorWidth;
    }

    public void setDoorWidth(String doorWidth) {
        this.doorWidth = doorWidth;
    }

    public String getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(String maxWidth) {
        this.maxWidth = maxWidth;
    }

    public String getMaxDepth() {
        return maxDepth;
    }

    public void setMaxDepth(String maxDepth) {
        this.maxDepth = maxDepth;
    }

    public String getFloorHeight() {
        return floorHeight;
    }

    public void setFloorHeight(String floorHeight) {
        this.floorHeight = floorHeight;
    }

    public String getFloorNumber() {
        return floorNumber;
    }

    public void setFloorNumber(String floorNumber) {
        this.floorNumber = floorNumber;
    }

    public String getPayMode() {
        return payMode;
    }

    public void setPayMode(String payMode) {
        this.payMode = payMode;
    }

    public String getIncreasingStep() {
        return increasingStep;
    }

    public void setIncreasingStep(String increasingStep) {
        this.increasingStep = increasingStep;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getRenewMode() {
        return renewMode;
    }

    public void setRenewMode(String renewMode) {
        this.renewMode = renewMode;
    }

    public String getTransferContent() {
        return transferContent;
    }

    public void setTransferContent(String transferContent) {
        this.transferContent = transferContent;
    }

    public int getContractPeriod() {
        return contractPeriod;
    }

    public void setContractPeriod(int contractPeriod) {
        this.contractPeriod = contractPeriod;
    }

    public int getBusinessStatus() {
        return businessStatus;
    }

    public void setBusinessStatus(int businessStatus) {
        this.businessStatus = businessStatus;
    }

    public String getCurrentBusiness() {
        return currentBusiness;
    }

    public void setCurrentBusiness(String currentBusiness) {
        this.currentBusiness = currentBusiness;
    }

    public String getHouses() {
        return houses;
    }

    public void setHouses(String houses) {
        this.houses = houses;
    }

    /**
     * @return the province, city, area and district of districtId (transfer), or null
     */
    @JsonIgnore
    public DistrictCollections getCollectionsByDistrictId() {
        // Looks up only for a positive id and caches only a non-null result, so an unknown id is
        // looked up again on every call. setDistrictId clears the cache.
        if (collectionsByDistrictId == null && districtId > 0) {
            collectionsByDistrictId = ServiceLocator.getInstance().getDistrictManager().getDistrictCollections(districtId);
        }
        return collectionsByDistrictId;
    }

    /**
     * @return the business category of industryId with its parent, or null
     */
    @JsonIgnore
    public BizCategoryPair getBizCategoryCollectionId() {
        // Same caching as the district lookup, keyed on industryId and cleared by setIndustryId.
        if (bizCollection == null && industryId > 0) {
            bizCollection = ServiceLocator.getInstance().getBizCategoryManager().getBizCategoryPair(industryId);
        }
        return bizCollection;
    }

    // ---- the businesses part: the fields and names its detail and edit screens read

    private int cityId;
    private int industryType;
    private int informationSource;
    private int preferredType;
    private int negotiable;
    private int recruitNumber;
    private int[] positionIds;
    /**
     * These four strings start empty, and their setters turn null into an empty string, so through
     * this class their getters give text rather than null.
     */
    private String brandName = "";
    private String qqNumber = "";
    private String wechatNumber = "";
    private String nativePlace = "";

    /** The wanted districts as District (siting), from districtIds. */
    @JsonIgnore
    public transient List<District> expectDistrict = new ArrayList<District>();
    /** The positions (recruitment), from positionIds. */
    @JsonIgnore
    public transient List<CategoryData> categoryDatas = new ArrayList<CategoryData>();

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getIndustryType() {
        return industryType;
    }

    public void setIndustryType(int industryType) {
        this.industryType = industryType;
    }

    public int getInformationSource() {
        return informationSource;
    }

    public void setInformationSource(int informationSource) {
        this.informationSource = informationSource;
    }

    public int getPreferredType() {
        return preferredType;
    }

    public void setPreferredType(int preferredType) {
        this.preferredType = preferredType;
    }

    public int getNegotiable() {
        return negotiable;
    }

    public void setNegotiable(int negotiable) {
        this.negotiable = negotiable;
    }

    public int getRecruitNumber() {
        return recruitNumber;
    }

    public void setRecruitNumber(int recruitNumber) {
        this.recruitNumber = recruitNumber;
    }

    public int[] getPositionIds() {
        return positionIds;
    }

    public void setPositionIds(int[] positionIds) {
        this.positionIds = positionIds;
        // Rebuilds categoryDatas from scratch and skips ids the recruitment category manager does
        // not know. A null array gives an empty list.
        categoryDatas = new ArrayList<CategoryData>();
        if (positionIds != null) {
            for (int id : positionIds) {
                CategoryData position = ServiceLocator.getInstance().getRecruitmentCategoryManager().getCategoryData(id);
                if (position != null) {
                    categoryDatas.add(position);
                }
            }
        }
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName == null ? "" : brandName;
    }

    public String getQqNumber() {
        return qqNumber;
    }

    public void setQqNumber(String qqNumber) {
        this.qqNumber = qqNumber == null ? "" : qqNumber;
    }

    public String getWechatNumber() {
        return wechatNumber;
    }

    public void setWechatNumber(String wechatNumber) {
        this.wechatNumber = wechatNumber == null ? "" : wechatNumber;
    }

    public String getNativePlace() {
        return nativePlace;
    }

    public void setNativePlace(String nativePlace) {
        this.nativePlace = nativePlace == null ? "" : nativePlace;
    }

    /** An amount sent in fen, in yuan. */
    private static BigDecimal yuan(Integer fen) {
        // Converts Integer fen to BigDecimal yuan by exact division by 100, with null counted as
        // 0. For example, 250050 gives 2500.5.
        return fen == null ? new BigDecimal(0) : new BigDecimal(fen).divide(new BigDecimal(100));
    }

    /** @return the rent in yuan */
    @JsonIgnore
    public BigDecimal getRentDecimalFixed() {
        // Null rent gives 0; otherwise the result keeps the cents, unlike getRentFixed.
        return yuan(getRent());
    }

    @JsonIgnore
    public BigDecimal getMinRentDecimalFixed() {
        return yuan(getMinRent());
    }

    @JsonIgnore
    public BigDecimal getMaxRentDecimalFixed() {
        return yuan(getMaxRent());
    }

    /** @return the lowest rent in yuan, 0 when negotiable (the requirements part's screens) */
    @JsonIgnore
    public int getMinRentFixed() {
        // intValue drops the fraction without rounding: a minRent of 150050 fen is 1500.5 yuan and
        // then 1500. A null minRent gives 0.
        return yuan(getMinRent()).intValue();
    }

    /** @return the highest rent in yuan, 0 when negotiable */
    @JsonIgnore
    public int getMaxRentFixed() {
        // Same truncation and null handling as getMinRentFixed, applied to maxRent.
        return yuan(getMaxRent()).intValue();
    }

    /** @return the transfer fee in ten thousand yuan */
    @JsonIgnore
    public BigDecimal getMillionTransferFeeFixed() {
        // Converts fen to yuan, then yuan to ten thousand yuan: 3000000 fen gives 30000 and then
        // 3. Both divisors are powers of ten, so the result is exact.
        return yuan(getTransferFee()).divide(new BigDecimal(10000));
    }

    /** @return the transfer fee in ten thousand yuan (the screens label it 万元) */
    @JsonIgnore
    public BigDecimal getTransferFeeFixed() {
        // Delegates, so both names always give the same value.
        return getMillionTransferFeeFixed();
    }

    /** @return the name of the city cityId */
    @JsonIgnore
    public String getCity() {
        // The lookup runs only for a positive cityId, so an unset id and an unknown city both give
        // an empty name.
        District city = getCityId() > 0 ? ServiceLocator.getInstance().getDistrictManager().getDistrict(getCityId()) : null;
        return city == null ? "" : city.getName();
    }

    /** @return the door width in centimetres (stored as text) */
    @JsonIgnore
    public int getDoorWide() {
        try {
            // Null, blank or non-numeric text gives 0. A decimal such as "350.7" is parsed and
            // then truncated to 350.
            return getDoorWidth() == null || getDoorWidth().trim().length() == 0 ? 0 : new BigDecimal(getDoorWidth().trim()).intValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** @return the door width in metres */
    @JsonIgnore
    public BigDecimal getDoorWidthFixed() {
        // The whole number from getDoorWide is divided by 100, exactly, so 350 gives 3.5.
        return new BigDecimal(getDoorWide()).divide(new BigDecimal(100));
    }

    @JsonIgnore
    public double getNewDoorWidthFixed() {
        // Same value as getDoorWidthFixed but as a double, so 350 gives 3.5.
        return getDoorWide() / 100.0;
    }

    /** @return the name of the business category industryId */
    @JsonIgnore
    public String getBizCategoryForId() {
        BizCategoryPair pair = getBizCategoryCollectionId();
        // The name is empty when industryId is unset or unknown, or when the pair carries no
        // category.
        return pair == null || pair.getCategory() == null ? "" : pair.getCategory().getName();
    }

    /** @return the names of the suitable industries, joined */
    @JsonIgnore
    public String getFitIndustry() {
        StringBuilder names = new StringBuilder();
        if (getSuitableIndustryIds() != null) {
            for (int id : getSuitableIndustryIds()) {
                BizCategory category = ServiceLocator.getInstance().getBizCategoryManager().getBizCategory(id);
                if (category != null) {
                    // The 、 separator is added only before the second and later names found.
                    // Skipped unknown ids therefore leave no leading or doubled separator: ids [3,
                    // 99, 5] with 99 unknown give two names joined once.
                    names.append(names.length() == 0 ? "" : "、").append(category.getName());
                }
            }
        }
        return names.toString();
    }

    /** @return the suitable industries (transfer) */
    @JsonIgnore
    public List<BizCategory> getSuitableIndustries() {
        // Like getFitIndustry, this keeps array order and skips unknown ids, but it returns the
        // objects. A null array gives an empty list.
        List<BizCategory> list = new ArrayList<BizCategory>();
        if (getSuitableIndustryIds() != null) {
            for (int id : getSuitableIndustryIds()) {
                BizCategory category = ServiceLocator.getInstance().getBizCategoryManager().getBizCategory(id);
                if (category != null) {
                    list.add(category);
                }
            }
        }
        return list;
    }

    /** @return the name of districtId (transfer) */
    @JsonIgnore
    public String getDistrictForId() {
        // Uses the same positive-id guard as getCity; the name is empty when districtId is unset
        // or unknown.
        District district = getDistrictId() > 0 ? ServiceLocator.getInstance().getDistrictManager().getDistrict(getDistrictId()) : null;
        return district == null ? "" : district.getName();
    }

    /** @return the district of districtId (an empty one when unknown) */
    @JsonIgnore
    public District getDistrict() {
        District district = getDistrictId() > 0 ? ServiceLocator.getInstance().getDistrictManager().getDistrict(getDistrictId()) : null;
        // An unset or unknown id gives a new District(0, "") on each call, so callers can read a
        // name without a null check.
        return district == null ? new District(0, "") : district;
    }

    /** @return the business category of industryId (an empty one when unknown) */
    @JsonIgnore
    public BizCategory getBusinessCategoryForIndustryId() {
        // Looks up without a positive-id check and without the cache that
        // getBizCategoryCollectionId uses. A missing category becomes BizCategory(0, "").
        BizCategory category = ServiceLocator.getInstance().getBizCategoryManager().getBizCategory(industryId);
        return category == null ? new BizCategory(0, "") : category;
    }

    /** @return the names of the suitable industries, joined (as getFitIndustry) */
    @JsonIgnore
    public String getSuitNameString() {
        return getFitIndustry();
    }

    /** @return the rent in yuan, 0 when negotiable */
    @JsonIgnore
    public int getRentFixed() {
        // Reads the field directly, with the same null-to-0 rule and truncation as
        // getMinRentFixed.
        return yuan(rent).intValue();
    }

    /** @return the names of the wanted districts (siting), joined */
    @JsonIgnore
    public String getAreaIdsNameString() {
        StringBuilder names = new StringBuilder();
        // Side effect: every call replaces expectDistrict with a new list of the districts found,
        // so read expectDistrict only after calling this. The list can be shorter than
        // districtIds.
        expectDistrict = new ArrayList<District>();
        if (getDistrictIds() != null) {
            for (int id : getDistrictIds()) {
                District district = ServiceLocator.getInstance().getDistrictManager().getDistrict(id);
                if (district != null) {
                    expectDistrict.add(district);
                    // Each known district is added to the list and joined into the text in the
                    // same step, so the two always hold the same districts in the same order.
                    names.append(names.length() == 0 ? "" : "、").append(district.getName());
                }
            }
        }
        return names.toString();
    }

    /** @return the names of the positions (recruitment), joined */
    @JsonIgnore
    public String getPositionArraysForIds() {
        StringBuilder names = new StringBuilder();
        // After Java deserialization the transient categoryDatas is null, because field
        // initializers do not run then. The list is therefore rebuilt from positionIds before the
        // loop reads it.
        if (categoryDatas == null) {
            setPositionIds(positionIds);
        }
        // setPositionIds has already dropped unknown ids, so every entry here has a category to
        // name.
        for (CategoryData position : categoryDatas) {
            names.append(names.length() == 0 ? "" : "、").append(position.getName());
        }
        return names.toString();
    }

    /** @return the names of the facilities, joined */
    @JsonIgnore
    public String getPeropertiesMatingString(Context context) {
        StringBuilder names = new StringBuilder();
        if (getFacilities() != null) {
            for (int value : getFacilities()) {
                // Values that PropertyMating.fromValue does not map are skipped. Names come from
                // string resources, which is why a Context is needed.
                PropertyMating mating = PropertyMating.fromValue(value);
                if (mating != null) {
                    names.append(names.length() == 0 ? "" : "、").append(context.getString(mating.getNameResId()));
                }
            }
        }
        return names.toString();
    }

    @JsonIgnore
    public List<Integer> getFacilitiesList() {
        // Boxes the array into a list in order, keeping duplicates; null gives an empty list.
        List<Integer> list = new ArrayList<Integer>();
        if (getFacilities() != null) {
            for (int value : getFacilities()) {
                list.add(value);
            }
        }
        return list;
    }

    /** @return the photos as PhotoInfo (for the photo editor) */
    @JsonIgnore
    public List<PhotoInfo> getMphotos() {
        List<PhotoInfo> list = new ArrayList<PhotoInfo>();
        if (getPhotos() != null) {
            for (Photo photo : getPhotos()) {
                // Each Photo becomes a PhotoInfo carrying its id and url, in array order.
                list.add(new PhotoInfo(photo.getId(), photo.getUrl(), ""));
            }
        }
        return list;
    }

    /* The lease, transfer and business parts of a shop transfer as the publish form sends them. */

    /** The actual rent (yuan). */
    public Integer actualRent;
    private int actualRentMeasure;
    private int increasingRent;
    private int isShowLease;
    private String transferReason;
    /**
     * price and dailyAmount start null, and nothing in this class converts them or gives them a
     * default.
     */
    private BigDecimal price;
    private BigDecimal dailyAmount;
    private String consumerGroups;
    private String peakPeriod;
    private String shopInnerCustomers;
    private String shopOuterCustomers;
    private String vipCustomers;
    private int hideInfo;

    public int getActualRentMeasure() {
        return actualRentMeasure;
    }

    public void setActualRentMeasure(int actualRentMeasure) {
        this.actualRentMeasure = actualRentMeasure;
    }

    public int getIncreasingRent() {
        return increasingRent;
    }

    public void setIncreasingRent(int increasingRent) {
        this.increasingRent = increasingRent;
    }

    public int getIsShowLease() {
        return isShowLease;
    }

    public void setIsShowLease(int isShowLease) {
        this.isShowLease = isShowLease;
    }

    public String getTransferReason() {
        return transferReason;
    }

    public void setTransferReason(String transferReason) {
        this.transferReason = transferReason;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getDailyAmount() {
        return dailyAmount;
    }

    public void setDailyAmount(BigDecimal dailyAmount) {
        this.dailyAmount = dailyAmount;
    }

    public String getConsumerGroups() {
        return consumerGroups;
    }

    public void setConsumerGroups(String consumerGroups) {
        this.consumerGroups = consumerGroups;
    }

    public String getPeakPeriod() {
        return peakPeriod;
    }

    public void setPeakPeriod(String peakPeriod) {
        this.peakPeriod = peakPeriod;
    }

    public String getShopInnerCustomers() {
        return shopInnerCustomers;
    }

    public void setShopInnerCustomers(String shopInnerCustomers) {
        this.shopInnerCustomers = shopInnerCustomers;
    }

    public String getShopOuterCustomers() {
        return shopOuterCustomers;
    }

    public void setShopOuterCustomers(String shopOuterCustomers) {
        this.shopOuterCustomers = shopOuterCustomers;
    }

    public String getVipCustomers() {
        return vipCustomers;
    }

    public void setVipCustomers(String vipCustomers) {
        this.vipCustomers = vipCustomers;
    }

    public int getHideInfo() {
        return hideInfo;
    }

    public void setHideInfo(int hideInfo) {
        this.hideInfo = hideInfo;
    }
}
