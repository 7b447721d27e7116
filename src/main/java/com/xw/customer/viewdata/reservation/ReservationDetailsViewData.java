/*
 * Holds the details of one shop for a reservation screen, assembled from several protocol
 * responses. Each call to fillDataWithBean takes one bean. A ShopInfoBean copies the shop's scalar
 * fields, photo list and service flag. A BaseListBean is routed by the type of its first element
 * into the product, activity or rating list. Fields a call does not touch keep their earlier
 * values, so one instance can gather a shop response and several list responses in any order.
 * getUrls and getIsPay read only what the shop bean supplied.
 */
package com.xw.customer.viewdata.reservation;

import com.xw.common.bean.BaseListBean;
import com.xw.customer.protocolbean.activity.ActivityItemBean;
import com.xw.customer.protocolbean.rating.RatingItemBean;
import com.xw.customer.protocolbean.reservation.PhotoParam;
import com.xw.customer.protocolbean.reservation.ProductItemBean;
import com.xw.customer.protocolbean.reservation.ShopInfoBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 认购单详情数据
 */
public class ReservationDetailsViewData implements IProtocolBean, ResponseData ,Serializable {

    /**
     * The three item lists are written only by their setters, which fillDataWithBean calls for
     * BaseListBean responses; they stay null until a matching non-empty list arrives, and the
     * getters return the stored list itself.
     */
    private List<ProductItemBean> mProductListViewData;
    private List<ActivityItemBean> mActivityListViewData;
    private List<RatingItemBean> mRatingListViewData;

    private String address;
    private boolean canBook;
    private boolean canCardPay;
    private int cityId;
    private long createdTime;
    private int districtId;
    private boolean hasParking;
    private boolean hasWifi;
    private int id;
    private int industryId;
    private String introduction;
    private double latitude;
    private PhotoParam license;
    private double longitude;
    private String name;
    private int ownerId;
    /**
     * The list returned by ShopInfoBean.getPhotos is stored as given; getUrls derives the URL list
     * from it.
     */
    private List<PhotoParam> photos;
    private String remark;
    private String shopHours;
    private String speciality;
    private int status;
    private String telephone;
    private long updatedTime;
    private int rate;
    /**
     * Has no setter; within this class only fillDataWithBean writes it, from
     * ShopInfoBean.isOpenService, and it is read back through getIsPay.
     */
    private boolean isOpenService;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isCanBook() {
        return canBook;
    }

    public void setCanBook(boolean canBook) {
        this.canBook = canBook;
    }

    public boolean isCanCardPay() {
        return canCardPay;
    }

    public void setCanCardPay(boolean canCardPay) {
        this.canCardPay = canCardPay;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public int getDistrictId() {
        return districtId;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }

    public boolean isHasParking() {
        return hasParking;
    }

    public void setHasParking(boolean hasParking) {
        this.hasParking = hasParking;
    }

    public boolean isHasWifi() {
        return hasWifi;
    }

    public void setHasWifi(boolean hasWifi) {
        this.hasWifi = hasWifi;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIndustryId() {
        return industryId;
    }

    public void setIndustryId(int industryId) {
        this.industryId = industryId;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public PhotoParam getLicense() {
        return license;
    }

    public void setLicense(PhotoParam license) {
        this.license = license;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public List<PhotoParam> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotoParam> photos) {
        this.photos = photos;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getShopHours() {
        return shopHours;
    }

    public void setShopHours(String shopHours) {
        this.shopHours = shopHours;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public List<ProductItemBean> getProductListViewData() {
        return mProductListViewData;
    }

    public void setProductListViewData(List<ProductItemBean> mProductListViewData) {
        this.mProductListViewData = mProductListViewData;
    }

    public List<ActivityItemBean> getActivityListViewData() {
        return mActivityListViewData;
    }

    public void setActivityListViewData(List<ActivityItemBean> mActivityListViewData) {
        this.mActivityListViewData = mActivityListViewData;
    }

    public List<RatingItemBean> getRatingListViewData() {
        return mRatingListViewData;
    }

    public void setRatingListViewData(List<RatingItemBean> mRatingListViewData) {
        this.mRatingListViewData = mRatingListViewData;
    }

    /**
     * Builds a new list on each call holding each photo's URL in photo order; when photos is null
     * the result is empty rather than null. For example, two photos give a two-element list and no
     * photos give an empty one.
     */
    public List<String> getUrls(){
        ArrayList<String> urls = new ArrayList<String>();
        if (photos != null){
            for (PhotoParam param : photos){
                urls.add(param.getUrl());
            }
        }
        return urls;
    }

    /**
     * Returns true when the bean's type was recognised and its data stored, false otherwise, so a
     * caller can tell whether the response belonged to this view data.
     */
    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        boolean bRet = true;
        // A shop bean overwrites every shop field in one pass, including photos and rate, but
        // leaves the three item lists untouched.
        if (bean instanceof ShopInfoBean) {
            ShopInfoBean shopBean = (ShopInfoBean) bean;
            setId(shopBean.getId());
            setIndustryId(shopBean.getIndustryId());
            setAddress(shopBean.getAddress());
            setLatitude(shopBean.getLatitude());
            setLongitude(shopBean.getLongitude());
            setCityId(shopBean.getCityId());
            setDistrictId(shopBean.getDistrictId());
            setName(shopBean.getName());
            setLicense(shopBean.getLicense());
            setRemark(shopBean.getRemark());
            setStatus(shopBean.getStatus());
            setCreatedTime(shopBean.getCreatedTime());
            setUpdatedTime(shopBean.getUpdatedTime());
            setOwnerId(shopBean.getOwnerId());
            setTelephone(shopBean.getTelephone());
            setSpeciality(shopBean.getSpeciality());
            setShopHours(shopBean.getShopHours());
            setHasWifi(shopBean.isHasWifi());
            setHasParking(shopBean.isHasParking());
            setCanCardPay(shopBean.isCanCardPay());
            setCanBook(shopBean.isCanBook());
            setIntroduction(shopBean.getIntroduction());
            setPhotos(shopBean.getPhotos());
            // Assigned directly because the class exposes no setter for this flag.
            isOpenService = shopBean.isOpenService();
            setRate(shopBean.getRate());
        } else if (bean instanceof BaseListBean) {
            // Only the first element is inspected to choose the target list, so the whole list is
            // taken to hold one item type; objects must be non-null because size() is called on
            // it. For example, a list whose first element is a RatingItemBean is stored as the
            // rating list, replacing any rating list stored earlier.
            BaseListBean listBean = (BaseListBean) bean;
            if(listBean.objects.size() != 0 && listBean.objects.get(0) instanceof ProductItemBean){
                    setProductListViewData(listBean.objects);
            } else if(listBean.objects.size() != 0 && listBean.objects.get(0) instanceof ActivityItemBean){
                setActivityListViewData(listBean.objects);
            } else if(listBean.objects.size() != 0 && listBean.objects.get(0) instanceof RatingItemBean){
                setRatingListViewData(listBean.objects);
            } else {
                // An empty list, or one whose first element is none of the three item types, is
                // rejected and nothing is stored.
                bRet = false;
            }
        } else {
            // Any other bean type is not handled here and yields false.
            bRet = false;
        }
        return bRet;
    }

    /**
     * Reports the open-service flag copied from the last ShopInfoBean; it is false before any shop
     * bean has been filled.
     */
    public boolean getIsPay(){
        return isOpenService;
    }

}
