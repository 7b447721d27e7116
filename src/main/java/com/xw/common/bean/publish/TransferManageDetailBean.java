/*
 * Carries the business fields of a shop transfer to an editing screen and back as a Parcelable.
 * price and dailyAmount are BigDecimal and are never null. They start at 0, the BigDecimal setters
 * replace null with 0, and the Fiexed setters parse typed text through decimal, which yields 0 for
 * empty or unparseable input. writeToParcel relies on this, since it calls toPlainString on both
 * values and the Parcel constructor parses them back.
 */
package com.xw.common.bean.publish;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * The business part of a shop transfer: price per customer and daily amount (yuan), consumer
 * groups, peak period, customers in the shop, outside and VIP, and whether it stays hidden.
 */
public class TransferManageDetailBean implements Parcelable {

    /**
     * Starts at 0 so writeToParcel can call toPlainString before any value has been set.
     */
    private BigDecimal price = new BigDecimal(0);
    private BigDecimal dailyAmount = new BigDecimal(0);
    private String consumerGroups;
    private String peakPeriod;
    private String shopInnerCustomers;
    private String shopOuterCustomers;
    private String vipCustomers;
    private int hideInfo;

    public TransferManageDetailBean() {
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        // null becomes 0 to keep the non-null rule that writeToParcel depends on.
        this.price = price == null ? new BigDecimal(0) : price;
    }

    /** The price as typed; text that is no number counts 0. */
    public void setPriceFiexed(String price) {
        // " 35.5 " gives 35.5, while "" or null gives 0 and "abc" gives 0.
        this.price = decimal(price);
    }

    public BigDecimal getDailyAmount() {
        return dailyAmount;
    }

    public void setDailyAmount(BigDecimal dailyAmount) {
        this.dailyAmount = dailyAmount == null ? new BigDecimal(0) : dailyAmount;
    }

    public void setDailyAmountFiexed(String dailyAmount) {
        this.dailyAmount = decimal(dailyAmount);
    }

    public String getConsumerGroups() {
        return consumerGroups;
    }

    public void setConsumerGroups(String consumerGroups) {
        this.consumerGroups = consumerGroups;
    }

    public String getPeakPeriod() {
        return peakPeriod;
    }

    public void setPeakPeriod(String peakPeriod) {
        this.peakPeriod = peakPeriod;
    }

    public String getShopInnerCustomers() {
        return shopInnerCustomers;
    }

    public void setShopInnerCustomers(String shopInnerCustomers) {
        this.shopInnerCustomers = shopInnerCustomers;
    }

    public String getShopOuterCustomers() {
        return shopOuterCustomers;
    }

    public void setShopOuterCustomers(String shopOuterCustomers) {
        this.shopOuterCustomers = shopOuterCustomers;
    }

    public String getVipCustomers() {
        return vipCustomers;
    }

    public void setVipCustomers(String vipCustomers) {
        this.vipCustomers = vipCustomers;
    }

    public int getHideInfo() {
        return hideInfo;
    }

    public void setHideInfo(int hideInfo) {
        this.hideInfo = hideInfo;
    }

    /** Takes every value of the bean an editor returned. */
    public void fillbean(TransferManageDetailBean bean) {
        if (bean == null) {
            return;
        }
        // The BigDecimal values are shared, which is harmless because BigDecimal is immutable. The
        // source bean keeps the same non-null rule, so the rule still holds after the copy.
        price = bean.price;
        dailyAmount = bean.dailyAmount;
        consumerGroups = bean.consumerGroups;
        peakPeriod = bean.peakPeriod;
        shopInnerCustomers = bean.shopInnerCustomers;
        shopOuterCustomers = bean.shopOuterCustomers;
        vipCustomers = bean.vipCustomers;
        hideInfo = bean.hideInfo;
    }

    /**
     * TextUtils.isEmpty also returns true for null, so trim is never called on null; surrounding
     * spaces are removed before parsing.
     */
    private static BigDecimal decimal(String text) {
        try {
            return TextUtils.isEmpty(text) ? new BigDecimal(0) : new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            // Unparseable text such as "1,200" ends here as 0 instead of passing the exception on.
            return new BigDecimal(0);
        }
    }

    protected TransferManageDetailBean(Parcel in) {
        // toPlainString writes no exponent, and new BigDecimal parses the string back to the same
        // value, so 1.50 comes back as 1.50.
        price = new BigDecimal(in.readString());
        dailyAmount = new BigDecimal(in.readString());
        consumerGroups = in.readString();
        peakPeriod = in.readString();
        shopInnerCustomers = in.readString();
        shopOuterCustomers = in.readString();
        vipCustomers = in.readString();
        hideInfo = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(price.toPlainString());
        dest.writeString(dailyAmount.toPlainString());
        dest.writeString(consumerGroups);
        dest.writeString(peakPeriod);
        dest.writeString(shopInnerCustomers);
        dest.writeString(shopOuterCustomers);
        dest.writeString(vipCustomers);
        dest.writeInt(hideInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TransferManageDetailBean> CREATOR = new Creator<TransferManageDetailBean>() {
        @Override
        public TransferManageDetailBean createFromParcel(Parcel in) {
            return new TransferManageDetailBean(in);
        }

        @Override
        public TransferManageDetailBean[] newArray(int size) {
            return new TransferManageDetailBean[size];
        }
    };
}
