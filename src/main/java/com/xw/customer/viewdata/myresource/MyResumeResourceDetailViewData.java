/*
 * Holds one resume resource as public fields and answers the detail screen through getters. A few
 * getters derive their values: a birth year from the age when none is stored, position names from
 * category ids, and booleans from the lock and real-name flags. The class is Serializable with a
 * fixed serialVersionUID, so it can be passed on as a whole. fillDataWithBean always returns
 * false.
 */
package com.xw.customer.viewdata.myresource;

import android.text.TextUtils;

import com.xw.base.data.CategoryData;
import com.xw.common.bean.PhotoInfo;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 简历资源（按手机号）
 */
public class MyResumeResourceDetailViewData implements IProtocolBean, ResponseData, Serializable {
    /**
     * Fixed, so serialized forms are matched by this number rather than by one computed from the
     * class.
     */
    private static final long serialVersionUID = 1L;

    public int id;
    /** 求职者自己的简历id */
    public int resumeId;
    public String mobile;
    public String realName;
    /** 见Gender */
    public int gender;
    public int age;
    public int birthdayYear;
    public int birthdayMonth;
    /** 见Education，0为未填 */
    public int education;
    /** 见WorkExperience，-1为未填 */
    public int workExperience = -1;
    /** 做过的职位（招聘职位分类id） */
    public List<Integer> workHistory;
    /** 推荐语 */
    public String remark;
    public int recommendedCount;
    public long updateTime;
    /** 求职者锁定了简历（1）时只能改姓名和推荐语 */
    public int isLock;
    public int isRealName;
    public PhotoInfo avatar;

    public int getId() {
        return id;
    }

    public int getResumeId() {
        return resumeId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRealName() {
        return realName;
    }

    public int getGender() {
        return gender;
    }

    /**
     * 出生年；没有时由年龄推出
     */
    public int getBirthdayYear() {
        // Used only when the stored year is 0 or below and the age is positive; an age of 25 gives
        // the current year minus 25. When neither holds, the stored value is returned, which may
        // be 0.
        if (birthdayYear <= 0 && age > 0) {
            return Calendar.getInstance().get(Calendar.YEAR) - age;
        }
        return birthdayYear;
    }

    public int getBirthdayMonth() {
        return birthdayMonth;
    }

    public int getEducation() {
        return education;
    }

    public int getWorkExperience() {
        return workExperience;
    }

    public List<Integer> getWorkHistoryList() {
        // A null list gives a new empty list on each call without storing it, so adding to the
        // returned list changes nothing held here.
        return workHistory == null ? new ArrayList<Integer>() : workHistory;
    }

    /**
     * 做过的职位名称，以空格分隔
     */
    public String getWorkHistoryString() {
        List<String> names = new ArrayList<String>();
        for (Integer positionId : getWorkHistoryList()) {
            // Ids the recruitment category manager doesn't know are skipped, so the text can list
            // fewer names than there are ids. No ids give an empty string.
            CategoryData position = ServiceLocator.getInstance().getRecruitmentCategoryManager().getCategoryData(positionId);
            if (position != null) {
                names.add(position.getCategoryName());
            }
        }
        return TextUtils.join(" ", names);
    }

    public String getRemark() {
        return remark;
    }

    public int getRecommendedCount() {
        return recommendedCount;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public boolean isLock() {
        // Only the value 1 counts as locked; 0 or any other value gives false.
        return isLock == 1;
    }

    public boolean getIsRealName() {
        // Only the value 1 counts as real-name verified; every other value gives false.
        return isRealName == 1;
    }

    public PhotoInfo getAvatar() {
        return avatar;
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }
}
