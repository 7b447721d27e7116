/*
 * Holds a company's certification details as public fields that are read and written directly.
 * Each of the four get...Photos methods wraps its one photo field in a new list through photos.
 */
package com.xw.customer.data;

import com.xw.common.bean.PhotoInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 公司认证信息：名称、地址（城市、坐标）、电话、网址和四种证件照片
 */
public class CompanyInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String address;
    public String phone;
    public String link;
    public int cityId;
    public double latitude;
    public double longitude;
    /** 营业执照 */
    public PhotoInfo licensePhoto;
    /** 特种行业许可证 */
    public PhotoInfo permitPhoto;
    /** 税务登记证 */
    public PhotoInfo taxPhoto;
    /** 组织机构代码证 */
    public PhotoInfo organizationalPhoto;

    public List<PhotoInfo> getLicensePhotos() {
        return photos(licensePhoto);
    }

    public List<PhotoInfo> getPermitPhotos() {
        return photos(permitPhoto);
    }

    public List<PhotoInfo> getTaxPhotos() {
        return photos(taxPhoto);
    }

    public List<PhotoInfo> getOrganizationalPhotos() {
        return photos(organizationalPhoto);
    }

    /**
     * Always returns a new list: empty when the photo is null, otherwise holding just that photo.
     * Changing the list leaves the field as it is.
     */
    private static List<PhotoInfo> photos(PhotoInfo photo) {
        List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
        if (photo != null) {
            photos.add(photo);
        }
        return photos;
    }
}
