/*
 * Holds one row of a reservation search result list: a shop's identity, avatar, certification,
 * distance, promotion flags, activity title and opening status, plus up to two
 * SearchReservationItemBean blocks shown side by side. All state sits in private fields behind
 * plain getters and setters, with no validation or derived values. The class serves as both a
 * protocol bean and a response payload, and its fillDataWithBean hook copies nothing.
 */
package com.xw.customer.protocolbean.reservation;

import com.xw.common.bean.recruitment.Photo;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

public class SearchReservationCommonRowItem implements IProtocolBean,ResponseData {
    /**
     * The left and right blocks are independent, and either may be null: the no-argument
     * constructor leaves both null and the setters accept null.
     */
    private SearchReservationItemBean leftItem;// 左边方块的数据
    private SearchReservationItemBean rightItem;// 右边方块的数据
    /**
     * title and shopName are separate fields with nothing linking them, so setting one does not
     * change the other.
     */
    private String title;// 商家名字
    private String slogan;// 商家签名
    private int id;// 店的ID
    private Photo photo;// 商家头像
    private String shopName;// 商家名字2
    private boolean isCertificated;// 是否认证
    private double distance;// 距离
    /**
     * The five has* flags are independent booleans, and nothing here makes them exclusive, so a
     * row can report several kinds of offer at once.
     */
    private boolean hasDiscount;//是否有折扣
    private boolean hasSpecial;//是否有特惠
    private boolean hasSendAfterBuy;//是否有买赠的
    private boolean hasCutAfterBuy;//是否有买送的
    private boolean hasNormal;
    private String activityTitle;//商家门店活动主题。e.g.年底冲刺送大礼

    // 10: 正常
    // 0：未营业
    private int status;

    public boolean isHasDiscount() {
        return hasDiscount;
    }

    public void setHasDiscount(boolean hasDiscount) {
        this.hasDiscount = hasDiscount;
    }

    public boolean isHasSpecial() {
        return hasSpecial;
    }

    public void setHasSpecial(boolean hasSpecial) {
        this.hasSpecial = hasSpecial;
    }

    public boolean isHasSendAfterBuy() {
        return hasSendAfterBuy;
    }

    public void setHasSendAfterBuy(boolean hasSendAfterBuy) {
        this.hasSendAfterBuy = hasSendAfterBuy;
    }

    public boolean isHasCutAfterBuy() {
        return hasCutAfterBuy;
    }

    public void setHasCutAfterBuy(boolean hasCutAfterBuy) {
        this.hasCutAfterBuy = hasCutAfterBuy;
    }

    public boolean isHasNormal() {
        return hasNormal;
    }

    public void setHasNormal(boolean hasNormal) {
        this.hasNormal = hasNormal;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public SearchReservationItemBean getLeftItem() {
        return leftItem;
    }

    public void setLeftItem(SearchReservationItemBean leftItem) {
        this.leftItem = leftItem;
    }

    public SearchReservationItemBean getRightItem() {
        return rightItem;
    }

    public void setRightItem(SearchReservationItemBean rightItem) {
        this.rightItem = rightItem;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Photo getPhoto() {
        return photo;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    /**
     * The getter and the setter use different stems (isCertificated and setIsCertificated), so any
     * mapping by method name has to account for both.
     */
    public boolean isCertificated() {
        return isCertificated;
    }

    public void setIsCertificated(boolean isCertificated) {
        this.isCertificated = isCertificated;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Leaves every field at its Java default: null references, false flags, and 0 for id, distance
     * and status.
     */
    public SearchReservationCommonRowItem() {
        super();
    }

    /**
     * Sets only the nine identity and layout fields. The five has* flags, activityTitle and status
     * keep their defaults (false, null and 0), so callers using this constructor must set those
     * separately.
     */
    public SearchReservationCommonRowItem(SearchReservationItemBean leftItem, SearchReservationItemBean rightItem, String title, String slogan, int id,
                                          Photo photo, String shopName, boolean isCertificated, double distance) {
        super();
        this.leftItem = leftItem;
        this.rightItem = rightItem;
        this.title = title;
        this.slogan = slogan;
        this.id = id;
        this.photo = photo;
        this.shopName = shopName;
        this.isCertificated = isCertificated;
        this.distance = distance;
    }

    /**
     * Always returns false and leaves this object unchanged, whatever bean is passed in.
     */
    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }
}
