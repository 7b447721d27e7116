/*
 * Holds one reservable product for its detail screen, copied from a ProductItemBean through that
 * bean's getters, and the getters here only return the copies. The slogan is stored as advert, and
 * the prices come from getPriceFixed and getDiscountPriceFixed. Any other bean type returns false
 * and leaves every field unchanged.
 */
package com.xw.customer.viewdata.reservation;

import com.xw.customer.protocolbean.reservation.ProductItemBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;

/**
 * 预约商品的详情
 */
public class ReservationProductData implements IProtocolBean, ResponseData {

    private int id;
    private int shopId;
    private String name;
    private String advert;
    private String remark;
    private BigDecimal price;
    /**
     * Filled whatever the discount flag says. Choosing between price and discountPrice is left to
     * the caller, who reads isDiscount.
     */
    private BigDecimal discountPrice;
    private boolean discount;
    private boolean special;
    /**
     * Kept as the int the bean gives, not as a flag.
     */
    private int featured;
    private String photoUrl;

    public int getId() {
        return id;
    }

    public int getShopId() {
        return shopId;
    }

    public String getName() {
        return name;
    }

    /** @return 宣传语 */
    public String getAdvert() {
        return advert;
    }

    public String getRemark() {
        return remark;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public BigDecimal getDiscountPrice() {
        return discountPrice;
    }

    public boolean isDiscount() {
        return discount;
    }

    public boolean isSpecial() {
        return special;
    }

    public int getFeatured() {
        return featured;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        if (bean instanceof ProductItemBean) {
            ProductItemBean product = (ProductItemBean) bean;
            id = product.getId();
            shopId = product.getShopId();
            name = product.getName();
            advert = product.getSlogan();
            remark = product.getRemark();
            // Both prices are BigDecimal values taken from the bean's Fixed getters, so no
            // rounding happens here.
            price = product.getPriceFixed();
            discountPrice = product.getDiscountPriceFixed();
            discount = product.isDiscount();
            special = product.isSpecial();
            featured = product.getFeatured();
            photoUrl = product.getPhotoUrl();
            return true;
        }
        return false;
    }
}
