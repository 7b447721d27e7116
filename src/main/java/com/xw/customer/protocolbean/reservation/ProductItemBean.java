/*
 * Carries one product of a reservation shop, with both prices as BigDecimal so yuan amounts keep
 * exact decimals. The plain accessors pass nulls through. The two Fixed getters turn a missing
 * price into zero, so callers can format or compare without a null check. Serializable with a
 * fixed serialVersionUID lets the product be handed along in serialized form.
 */
package com.xw.customer.protocolbean.reservation;

import com.xw.fwcore.interfaces.IProtocolBean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 预约商家的商品（价格单位：元）
 */
public class ProductItemBean implements IProtocolBean, Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private int shopId;
    private String name;
    /** 宣传语 */
    private String slogan;
    /** 商品说明 */
    private String remark;
    private BigDecimal price;
    /**
     * discountPrice is kept apart from price. Nothing here checks that it is lower, or that it is
     * set only when discount is true.
     */
    private BigDecimal discountPrice;
    /** 打折 */
    private boolean discount;
    /** 特价 */
    private boolean special;
    /** 1：推荐 */
    private int featured;
    private String photoUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }

    public boolean isDiscount() {
        return discount;
    }

    public void setDiscount(boolean discount) {
        this.discount = discount;
    }

    public boolean isSpecial() {
        return special;
    }

    public void setSpecial(boolean special) {
        this.special = special;
    }

    public int getFeatured() {
        return featured;
    }

    public void setFeatured(int featured) {
        this.featured = featured;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    /** @return the price, 0 when unknown */
    public BigDecimal getPriceFixed() {
        // Example: a product sent with no price gives 0, and a price of 12.50 comes back as the
        // same object with its scale of 2 kept.
        return price == null ? BigDecimal.ZERO : price;
    }

    /** @return the discounted price, 0 when unknown */
    public BigDecimal getDiscountPriceFixed() {
        // Same rule as getPriceFixed, applied to discountPrice; a 0 here cannot tell a missing
        // discount price from a real zero.
        return discountPrice == null ? BigDecimal.ZERO : discountPrice;
    }
}
