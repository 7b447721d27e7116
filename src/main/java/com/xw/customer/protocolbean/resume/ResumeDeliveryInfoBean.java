/*
 * Carries the detail of one resume delivery. The shop is nested in ShopInfo, the handling outcome
 * in HandleResult, and each delivered position in PositionInfoItem. All data sits in public
 * fields, and the nested classes add getters for readers that go through accessors. Nested objects
 * and the list stay null when not set, so callers check them before use.
 */
package com.xw.customer.protocolbean.resume;

import com.xw.common.bean.recruitment.Photo;
import com.xw.fwcore.interfaces.IProtocolBean;

import java.util.List;

/**
 * 一次简历投递的详情：店铺、职位、处理结果和联系人
 */
public class ResumeDeliveryInfoBean implements IProtocolBean {
    public int id;
    public int serviceId;
    /** 是否已放弃（0：否，1：是） */
    public int abandon;
    public String contactName;
    public String telephone;
    public String description;
    /**
     * welfares holds bare int codes and stays null until set.
     */
    public int[] welfares;
    public Photo photo;
    public ShopInfo shopInfo;
    public HandleResult handleResult;
    public List<PositionInfoItem> positions;

    /**
     * 店铺信息
     */
    public static class ShopInfo {
        public int shopId;
        public String shopName;
        public String address;
        public double longitude;
        public double latitude;

        public String getShopName() {
            return shopName;
        }

        public String getAddress() {
            return address;
        }

        public double getLongitude() {
            return longitude;
        }

        public double getLatitude() {
            return latitude;
        }
    }

    /**
     * 处理结果，status见ResumeDeliveryStatus
     */
    public static class HandleResult {
        public int status;
        /**
         * handleTime is a long kept as given, next to the status it dates.
         */
        public long handleTime;
        public String remark;

        public int getStatus() {
            return status;
        }

        public long getHandleTime() {
            return handleTime;
        }

        public String getRemark() {
            return remark;
        }
    }

    /**
     * 投递的职位
     */
    public static class PositionInfoItem {
        public int id;
        public String positionName;
        /**
         * recrNum is the count as sent; 0 is also what an unset value reads.
         */
        public int recrNum;
        /**
         * wages, workExperience, gender, age and holidayMode are bare ints whose meanings are not
         * fixed in this class.
         */
        public int wages;
        /** 推荐人（为空表示自己投递） */
        public String middleNames;
        public int workExperience;
        public int gender;
        public int age;
        public int holidayMode;

        public int getId() {
            return id;
        }

        public String getPositionName() {
            return positionName;
        }

        public int getRecrNum() {
            return recrNum;
        }

        public int getWages() {
            return wages;
        }

        public String getMiddleNames() {
            return middleNames;
        }

        public int getWorkExperience() {
            return workExperience;
        }

        public int getGender() {
            return gender;
        }

        public int getAge() {
            return age;
        }

        public int getHolidayMode() {
            return holidayMode;
        }
    }
}
