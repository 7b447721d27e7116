/*
 * Holds the user's resume for the resume screens: fillDataWithBean copies every field of a
 * ResumeInfoBean, and the remaining methods turn stored ids into display text or picker items.
 * City, district and position names are looked up through ServiceLocator's district and
 * recruitment category managers at call time, so they follow whatever those managers hold then.
 * Ids the managers return null for are skipped, and null lists count as empty.
 */
package com.xw.customer.viewdata.resume;

import android.text.TextUtils;

import com.xw.base.component.district.District;
import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.base.data.CategoryData;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.customer.protocolbean.reservation.PhotoParam;
import com.xw.customer.protocolbean.resume.ResumeInfoBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The user's own resume, as the resume screens show it. Unset values: 0 for gender, birthday,
 * education and city, -1 for work experience and wages.
 */
public class ResumeViewData implements ResponseData {

    public int resumeId;
    public String realName;
    public String mobile;
    public int gender;
    public int birthdayYear;
    public int birthdayMonth;
    public String introduction;
    /** 1 when the resume is locked (hidden from employers) */
    public int isLock;
    public int isRealName;
    public PhotoParam avatar;
    public List<PhotoParam> photos;
    public int education;
    /**
     * wages and workExperience start at -1, the unset value for both. fillDataWithBean overwrites
     * both with the bean's values.
     */
    public int wages = -1;
    public int workExperience = -1;
    /** the wanted positions (position category ids) */
    public List<Integer> positions;
    public int cityId;
    /** the wanted districts of the city */
    public List<Integer> districts;
    /** the positions worked in before (position category ids) */
    public List<Integer> workHistory;

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        // Any other bean type returns false before a single field is touched.
        if (!(bean instanceof ResumeInfoBean)) {
            return false;
        }
        ResumeInfoBean resume = (ResumeInfoBean) bean;
        resumeId = resume.resumeId;
        realName = resume.realName;
        mobile = resume.mobile;
        gender = resume.gender;
        birthdayYear = resume.birthdayYear;
        birthdayMonth = resume.birthdayMonth;
        introduction = resume.introduction;
        isLock = resume.isLock;
        isRealName = resume.isRealName;
        avatar = resume.avatar;
        // Lists are kept by reference from the bean, not copied.
        photos = resume.photos;
        education = resume.education;
        wages = resume.wages;
        workExperience = resume.workExperience;
        positions = resume.positions;
        cityId = resume.cityId;
        districts = resume.districts;
        workHistory = resume.workHistory;
        return true;
    }

    /** @return the age this year, 0 without a birthday */
    public int getAge() {
        // Uses the year only and ignores the month, so someone born in year Y-25 reads 25 all
        // year, even before the birthday month. A birthdayYear of 0 or less gives 0.
        return birthdayYear <= 0 ? 0 : Calendar.getInstance().get(Calendar.YEAR) - birthdayYear;
    }

    public String getCityName() {
        District city = ServiceLocator.getInstance().getDistrictManager().getDistrict(cityId);
        // An id the district manager returns null for gives an empty string.
        return city == null ? "" : city.getName();
    }

    /** @return the wanted districts' names, separated by spaces */
    public String getDistrictsText() {
        List<String> names = new ArrayList<String>();
        // Goes through getDistrictList, so unknown district ids are already dropped and add no
        // empty names.
        for (District district : getDistrictList()) {
            names.add(district.getName());
        }
        return TextUtils.join(" ", names);
    }

    /** @return the wanted districts, for the district picker */
    public List<District> getDistrictList() {
        List<District> list = new ArrayList<District>();
        // The null check is in the loop condition, so a null districts list yields an empty list.
        for (int i = 0; districts != null && i < districts.size(); i++) {
            District district = ServiceLocator.getInstance().getDistrictManager().getDistrict(districts.get(i));
            if (district != null) {
                list.add(district);
            }
        }
        return list;
    }

    /** @return the wanted positions' names, separated by spaces */
    public String getPositionsText() {
        return positionsText(positions);
    }

    /** @return the names of the positions worked in, separated by spaces */
    public String getWorkHistoryText() {
        return positionsText(workHistory);
    }

    /**
     * Shared by wanted positions and work history. Ids without a category are dropped and the
     * names are joined with single spaces, so ids {a, b} with only b known give just b's name.
     */
    private static String positionsText(List<Integer> ids) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; ids != null && i < ids.size(); i++) {
            CategoryData position = ServiceLocator.getInstance().getRecruitmentCategoryManager().getCategoryData(ids.get(i));
            if (position != null) {
                names.add(position.getCategoryName());
            }
        }
        return TextUtils.join(" ", names);
    }

    public List<String> getPhotoUrls() {
        List<String> urls = new ArrayList<String>();
        for (int i = 0; photos != null && i < photos.size(); i++) {
            // Adds each photo's getUrl value in list order, including nulls.
            urls.add(photos.get(i).getUrl());
        }
        return urls;
    }

    /** @return the photos as uploaded items, for a photo gallery */
    public List<ImgUploadItemImpl> getPhotos() {
        List<ImgUploadItemImpl> items = new ArrayList<ImgUploadItemImpl>();
        for (int i = 0; photos != null && i < photos.size(); i++) {
            // The constructor gets null. The file id and URL are set afterwards, with the id
            // turned into its decimal string.
            ImgUploadItemImpl item = new ImgUploadItemImpl(null);
            item.setFileId(String.valueOf(photos.get(i).getId()));
            item.setUrl(photos.get(i).getUrl());
            items.add(item);
        }
        return items;
    }
}
