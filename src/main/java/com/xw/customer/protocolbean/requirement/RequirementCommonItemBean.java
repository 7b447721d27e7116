/*
 * Represents one recruitment item in a list. It has generic item fields (id, title, slogan,
 * distance, photo, status) and job fields (position, headcount, quantity, shop, wages, holidays,
 * experience, gender, age, deposit). Most members are plain accessors, and three compute values.
 * getIsPay treats status 1 as paid, and getPositionName pads the name with a trailing space.
 * getShopRecruitPositionName resolves positionId through the recruitment category registry from
 * ServiceLocator and keeps the result in categoryData.
 */
package com.xw.customer.protocolbean.requirement;

import android.text.TextUtils;

import com.xw.base.data.CategoryData;
import com.xw.base.data.CategoryDataRegistry;
import com.xw.common.bean.recruitment.Photo;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

/**
 *  公共招工 item
 *  其中 recrnum 招工人数
 *  positionName 岗位名称
 *  shopName 门店名称
 *  HolidayMode 节假日安排 1随店铺  2自己有安排
 *  wages              //工资
 *  workExperience     //经验  1无要求 2有要求
 *  gender             //性别  1男 2女 4不限
 *  age                //年龄  1无要求 2有要求
 *  needPaid           //押金  false不需要  true 需要
 */
public class RequirementCommonItemBean implements IProtocolBean, ResponseData {
    /**
     * Key into the recruitment category registry; the value -2 makes getShopRecruitPositionName
     * skip the lookup. The long constructor does not set it, so it stays 0 unless setPositionId is
     * called.
     */
    private int positionId;

    public int getRecrNum() {
        return recrNum;
    }

    public void setRecrNum(int recrNum) {
        this.recrNum = recrNum;
    }

    /**
     * Like positionId, the long constructor does not set this headcount, so within this class it
     * changes only through setRecrNum.
     */
    private int recrNum;

    private int id;

    private String title;

    private String slogan;

    private double distance;

    private String pluginId;

    private Photo photo;

    private boolean isNew;

    private long createTime;

    private String content;

    private int status;

    private String positionName;

    /**
     * quantity is a separate count from recrNum, and the two are stored and read independently.
     */
    private int quantity;

    private String shopName;

    private int holidayMode;

    private  int wages;

    private  int workExperience;

    private  int gender;

    private  int age;

    private boolean needPaid;

    /**
     * Leaves every field at its default: null strings and photo, zero numbers and false flags.
     */
    public RequirementCommonItemBean() {

    }

    /**
     * Takes every field except positionId and recrNum, which keep their default of 0. Values are
     * stored as given, without checks.
     */
    public RequirementCommonItemBean(int id, String title, String slogan, double distance, String pluginId, Photo photo, boolean isNew, long createTime, String content, int status, String positionName,int quantity, String shopName, int holidayMode, int wages, int workExperience, int gender, int age, boolean needPaid) {
        this.id = id;
        this.title = title;
        this.slogan = slogan;
        this.distance = distance;
        this.pluginId = pluginId;
        this.photo = photo;
        this.isNew = isNew;
        this.createTime = createTime;
        this.content = content;
        this.status = status;
        this.positionName=positionName;
        this.quantity=quantity;
        this.shopName=shopName;
        this.holidayMode=holidayMode;
        this.wages=wages;
        this.workExperience=workExperience;
        this.gender=gender;
        this.age=age;
        this.needPaid=needPaid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public Photo getPhoto() {
        return photo;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    /**
     * Getter for the isNew flag. Both setIsNew and setNew write this field.
     */
    public boolean isNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns false without reading bean or changing any field.
     */
    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }

    /**
     * Derived from status alone: only 1 counts as paid, so a status of 0 or 2 returns false.
     */
    public boolean getIsPay() {
        return 1 == status;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }


    /**
     * Never returns null. A null or empty name becomes a single space, and any other name gets a
     * trailing space, so "Cook" yields "Cook ".
     */
    public String getPositionName() {
        return  TextUtils.isEmpty(positionName) ? " " :positionName+" ";
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String
    getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public int getHolidayMode() {
        return holidayMode;
    }

    public void setHolidayMode(int holidayMode) {
        this.holidayMode = holidayMode;
    }

    public int getWages() {
        return wages;
    }

    public void setWages(int wages) {
        this.wages = wages;
    }

    public int getWorkExperience() {
        return workExperience;
    }

    public void setWorkExperience(int workExperience) {
        this.workExperience = workExperience;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public boolean isNeedPaid() {
        return needPaid;
    }

    public void setNeedPaid(boolean needPaid) {
        this.needPaid = needPaid;
    }

    public int getPositionId() {
        return positionId;
    }

    public void setPositionId(int positionId) {
        this.positionId=positionId;
    }

    /**
     * Holds the last category looked up by getShopRecruitPositionName and persists between calls.
     */
    private CategoryData categoryData=null;
    /**
     * 获取 门店招聘类型的 名字
     */
    public String getShopRecruitPositionName(){
        // Fetches the registry from the ServiceLocator singleton on every call.
        CategoryDataRegistry shopRecruitPositionsRegistry = ServiceLocator.getInstance().getRecruitmentCategoryManager();
        // When positionId is -2, the lookup is skipped and categoryData keeps whatever an earlier
        // call stored, or null if there was none.
        if (positionId!=-2){
            // The result replaces the cached value even when it is null, and in that case the
            // method returns an empty string.
            categoryData = shopRecruitPositionsRegistry.getCategoryData(positionId);
        }
        // Returns an empty string, not null, when no category is held.
        return categoryData!=null?categoryData.getName():"";
    }
}
