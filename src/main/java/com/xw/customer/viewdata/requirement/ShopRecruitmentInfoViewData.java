/*
 * Holds the shop shown on a recruitment post, copied field by field from a
 * ShopRecruitmentDetailInfoBean by fillDataWithBean, and the getters only read the copies. The
 * class also implements IProtocolBean, but its fields are private with no setters, so the shown
 * code fills it only through fillDataWithBean. Any other bean type returns false and changes
 * nothing.
 */
package com.xw.customer.viewdata.requirement;

import com.xw.customer.protocolbean.requirement.ShopRecruitmentDetailInfoBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.List;

/**
 * 招聘门店的信息
 */
public class ShopRecruitmentInfoViewData implements IProtocolBean, ResponseData {

    private String shopName;
    private String address;
    /**
     * Zero when the bean gives no coordinate, so a missing location reads as 0,0.
     */
    private double latitude;
    private double longitude;
    private String telephone;
    private String contact;
    private String contactUrl;
    private String description;
    private int status;
    private String coverUrl;
    /**
     * Null before filling. After filling it is the bean's list, held by reference.
     */
    private List<Integer> welfareIds;

    public String getShopName() {
        return shopName;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getContact() {
        return contact;
    }

    public String getContactUrl() {
        return contactUrl;
    }

    public String getDescription() {
        return description;
    }

    public int getStatus() {
        return status;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public List<Integer> getWelfareIds() {
        return welfareIds;
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        if (bean instanceof ShopRecruitmentDetailInfoBean) {
            ShopRecruitmentDetailInfoBean info = (ShopRecruitmentDetailInfoBean) bean;
            shopName = info.shopName;
            address = info.address;
            // The bean's coordinates are boxed and may be null. Unboxing a null would throw, so
            // null maps to 0.
            latitude = info.latitude == null ? 0 : info.latitude;
            longitude = info.longitude == null ? 0 : info.longitude;
            telephone = info.telephone;
            contact = info.contact;
            contactUrl = info.contactUrl;
            description = info.description;
            status = info.status;
            coverUrl = info.coverUrl;
            welfareIds = info.welfareIds;
            return true;
        }
        return false;
    }
}
