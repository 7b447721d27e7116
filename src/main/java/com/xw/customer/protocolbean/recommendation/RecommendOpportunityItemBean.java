/*
 * Represents one recommended opportunity row, mostly as package-private fields with getters and
 * setters, plus two setters that also resolve lookups. setDistricts turns district ids into
 * DistrictCollections through the district registry from ServiceLocator, and setIndustryId fetches
 * the matching BizCategoryPair from the biz-category manager. districtList and bizCollection are
 * therefore filled only once those setters run. getTransferFeeFixed scales the stored transfer fee
 * down to two decimals for display. The ServiceLocator managers must be ready before either lookup
 * setter is called.
 */
package com.xw.customer.protocolbean.recommendation;

import com.xw.base.component.bizcategory.BizCategoryPair;
import com.xw.base.component.district.DistrictCollections;
import com.xw.base.component.district.DistrictRegistry;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

//我的推荐列表项
public class RecommendOpportunityItemBean implements IProtocolBean, ResponseData{

    /**
     * Fields without a modifier are package-private, so classes in this package can read and write
     * them directly and bypass the setters, including the lookups in setDistricts and
     * setIndustryId.
     */
    int id;
    String title;
    int direction;
    int operator;
    long recommendTime;
    int resourceId;
    String resourceName;
    String resourceMobile;
    int status;
    int middlemanId;
    String middlemanName;
    int middlemanType;
    int avatarId;
    String avatar;
    int checkStatus;
    int maxArea;
    int minArea;
    /**
     * maxRent, minRent and rent are longs while the area fields are ints, so large raw amounts fit
     * without overflow.
     */
    long maxRent;
    long minRent;
    String photo;
    double latitude;
    double longitude;
    /**
     * transferType and transferFee are private, unlike most fields here, so outside code reaches
     * them only through their accessors.
     */
    private int transferType;
    private BigDecimal transferFee;
    /**
     * Derived from districts by setDistricts; it has no setter of its own and stays null until
     * setDistricts runs.
     */
    private List<DistrictCollections> districtList;
    /**
     * Derived from industryId by setIndustryId and null until then; assigning the package-private
     * industryId directly leaves this pair out of step with the id.
     */
    private BizCategoryPair bizCollection;
    int industryId;
    /**
     * Raw district ids; assign them through setDistricts so that districtList is rebuilt to match.
     */
    List<Integer> districts;
    /**
     * Divides the raw fee by 1,000,000 and rounds to two decimals with HALF_EVEN, so 9000000
     * becomes 9.00 and 12345000 becomes 12.34, because 12.345 rounds to the even digit 4.
     */
    public BigDecimal getTransferFeeFixed(){
        if(transferFee!=null){
            return transferFee.divide(new BigDecimal(1000000),2,BigDecimal.ROUND_HALF_EVEN);
        }else{
            // A null fee yields zero with scale 0, which prints as 0 rather than 0.00.
            return new BigDecimal(0);
        }
    }

    public BizCategoryPair getBizCollection() {
        return bizCollection;
    }

    public BigDecimal getTransferFee() {
        return transferFee;
    }

    public void setTransferFee(BigDecimal transferFee) {
        this.transferFee = transferFee;
    }

    public List<DistrictCollections> getDistrictList() {
        return districtList;
    }

    public List<Integer> getDistricts() {
        return districts;
    }

    /**
     * Stores the ids and rebuilds districtList from them, so the two lists reflect the same call.
     */
    public void setDistricts(List<Integer>districts) {
        this.districts=districts;
        // A fresh list on every call drops earlier entries, and a null argument leaves
        // districtList empty rather than null.
        districtList=new ArrayList<>();
        // The registry is fetched before the null check, so the call depends on ServiceLocator
        // even when districts is null.
        DistrictRegistry districtRegistry = ServiceLocator.getInstance().getDistrictManager();
        if (districts!=null){
            int num=districts.size();
            for(int i=0;i<num;i++){
                DistrictCollections district = districtRegistry.getDistrictCollections(this.districts.get(i));
                // Ids for which the registry returns null are skipped, so districtList can be
                // shorter than districts: ids [1, 99] with 99 unresolved give one entry.
                if (district!=null){
                    districtList.add(district);
                }
            }
        }
    }

    public int getIndustryId() {
        return industryId;
    }

    public void setIndustryId(int industryId) {
        this.industryId = industryId;
        // Looks the pair up again on every call; if the manager returns null, bizCollection
        // becomes null.
        this.bizCollection = ServiceLocator.getInstance().getBizCategoryManager().getBizCategoryPair(industryId);
    }

    public int getTransferType() {
        return transferType;
    }

    public void setTransferType(int transferType) {
        this.transferType = transferType;
    }
    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    int photoCount;
    long rent;
    int area;
    int rentMeasure;
    int buyOrFree;
    int vip;
    int subType;

    String remark;
    /**
     * Separate from remark: each has its own accessors, and only remark appears in toString.
     */
    String recommendationRemark;

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getAvatarId() {
        return avatarId;
    }

    public void setAvatarId(int avatarId) {
        this.avatarId = avatarId;
    }

    public int getBuyOrFree() {
        return buyOrFree;
    }

    public void setBuyOrFree(int buyOrFree) {
        this.buyOrFree = buyOrFree;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getMaxArea() {
        return maxArea;
    }

    public void setMaxArea(int maxArea) {
        this.maxArea = maxArea;
    }

    public long getMaxRent() {
        return maxRent;
    }

    public void setMaxRent(long maxRent) {
        this.maxRent = maxRent;
    }

    public int getMiddlemanId() {
        return middlemanId;
    }

    public void setMiddlemanId(int middlemanId) {
        this.middlemanId = middlemanId;
    }

    public String getMiddlemanName() {
        return middlemanName;
    }

    public void setMiddlemanName(String middlemanName) {
        this.middlemanName = middlemanName;
    }

    public int getMiddlemanType() {
        return middlemanType;
    }

    public void setMiddlemanType(int middlemanType) {
        this.middlemanType = middlemanType;
    }

    public int getMinArea() {
        return minArea;
    }

    public void setMinArea(int minArea) {
        this.minArea = minArea;
    }

    public long getMinRent() {
        return minRent;
    }

    public void setMinRent(long minRent) {
        this.minRent = minRent;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public long getRecommendTime() {
        return recommendTime;
    }

    public void setRecommendTime(long recommendTime) {
        this.recommendTime = recommendTime;
    }

    public long getRent() {
        return rent;
    }

    public void setRent(long rent) {
        this.rent = rent;
    }

    public int getRentMeasure() {
        return rentMeasure;
    }

    public void setRentMeasure(int rentMeasure) {
        this.rentMeasure = rentMeasure;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceMobile() {
        return resourceMobile;
    }

    public void setResourceMobile(String resourceMobile) {
        this.resourceMobile = resourceMobile;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getOperator() {
        return operator;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    /**
     * Returns false and ignores its argument.
     */
    @Override
    public boolean fillDataWithBean(IProtocolBean iProtocolBean) {
        return false;
    }

    public String getRecommendationRemark() {
        return recommendationRemark;
    }

    public void setRecommendationRemark(String recommendationRemark) {
        this.recommendationRemark = recommendationRemark;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    @Override
    public String toString() {
        // Lists the scalar fields but leaves out transferType, transferFee, districts,
        // districtList, bizCollection, industryId, photoCount and recommendationRemark, so those
        // never show in this text. String fields are wrapped in single quotes, except remark.
        return "RecommendOpportunityItemBean{" +
                "area=" + area +
                ", id=" + id +
                ", direction=" + direction +
                ", title='" + title + '\'' +
                ", recommendTime=" + recommendTime +
                ", resourceId=" + resourceId +
                ", resourceName='" + resourceName + '\'' +
                ", resourceMobile='" + resourceMobile + '\'' +
                ", status=" + status +
                ", middlemanId=" + middlemanId +
                ", middlemanName='" + middlemanName + '\'' +
                ", middlemanType=" + middlemanType +
                ", avatarId=" + avatarId +
                ", avatar='" + avatar + '\'' +
                ", checkStatus=" + checkStatus +
                ", maxArea=" + maxArea +
                ", minArea=" + minArea +
                ", maxRent=" + maxRent +
                ", minRent=" + minRent +
                ", photo='" + photo + '\'' +
                ", rent=" + rent +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", rentMeasure=" + rentMeasure +
                ", buyOrFree=" + buyOrFree +
                ", remark=" + remark +
                ", subType=" + subType +
                ", vip=" + vip +
                ", operator=" + operator +
                '}';
    }

}
