/*
 * Carries the contact fields of a shop transfer, together with the editing rights that came with
 * the record, so an editing screen can receive it as a Parcelable and hand it back. fillbean
 * copies an edited instance into this one field by field. The Parcel constructor and writeToParcel
 * move the same fields in the same order. TransferOpportunityBean.fillContactDetail sends only
 * otherContact, qqNumber and wechatNumber.
 */
package com.xw.common.bean.publish;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The contact part of a shop transfer: contact, mobile, another mobile, QQ and WeChat; with the
 * editing rights of the record it belongs to (charge, rights, sales man, days left).
 */
public class TransferContactDetailBean implements Parcelable {

    private String contact;
    private String mobile;
    private String otherContact;
    private String qqNumber;
    private String wechatNumber;
    /**
     * hasCharge through limitedDay are ints stored and passed on as given; no code here interprets
     * their values.
     */
    private int hasCharge;
    private int canUpdateAssistContactInfo;
    private int canUpdateSelfContactInfo;
    private int salesId;
    private int limitedDay;

    /**
     * Needed because declaring the Parcel constructor removes the implicit no-argument
     * constructor.
     */
    public TransferContactDetailBean() {
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOtherContact() {
        return otherContact;
    }

    public void setOtherContact(String otherContact) {
        this.otherContact = otherContact;
    }

    public String getQqNumber() {
        return qqNumber;
    }

    public void setQqNumber(String qqNumber) {
        this.qqNumber = qqNumber;
    }

    public String getWechatNumber() {
        return wechatNumber;
    }

    public void setWechatNumber(String wechatNumber) {
        this.wechatNumber = wechatNumber;
    }

    public int getHasCharge() {
        return hasCharge;
    }

    public void setHasCharge(int hasCharge) {
        this.hasCharge = hasCharge;
    }

    public int getCanUpdateAssistContactInfo() {
        return canUpdateAssistContactInfo;
    }

    public void setCanUpdateAssistContactInfo(int canUpdateAssistContactInfo) {
        this.canUpdateAssistContactInfo = canUpdateAssistContactInfo;
    }

    public int getCanUpdateSelfContactInfo() {
        return canUpdateSelfContactInfo;
    }

    public void setCanUpdateSelfContactInfo(int canUpdateSelfContactInfo) {
        this.canUpdateSelfContactInfo = canUpdateSelfContactInfo;
    }

    public int getSalesId() {
        return salesId;
    }

    public void setSalesId(int salesId) {
        this.salesId = salesId;
    }

    public int getLimitedDay() {
        return limitedDay;
    }

    public void setLimitedDay(int limitedDay) {
        this.limitedDay = limitedDay;
    }

    /** Takes every value of the bean an editor returned. */
    public void fillbean(TransferContactDetailBean bean) {
        // A null bean, for example when the editor returned nothing, leaves every field unchanged.
        if (bean == null) {
            return;
        }
        // The strings are shared by reference, which is harmless because String is immutable.
        contact = bean.contact;
        mobile = bean.mobile;
        otherContact = bean.otherContact;
        qqNumber = bean.qqNumber;
        wechatNumber = bean.wechatNumber;
        hasCharge = bean.hasCharge;
        canUpdateAssistContactInfo = bean.canUpdateAssistContactInfo;
        canUpdateSelfContactInfo = bean.canUpdateSelfContactInfo;
        salesId = bean.salesId;
        limitedDay = bean.limitedDay;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: five strings, then five
     * ints. Reordering either side without the other shifts every later value.
     */
    protected TransferContactDetailBean(Parcel in) {
        contact = in.readString();
        mobile = in.readString();
        otherContact = in.readString();
        qqNumber = in.readString();
        wechatNumber = in.readString();
        hasCharge = in.readInt();
        canUpdateAssistContactInfo = in.readInt();
        canUpdateSelfContactInfo = in.readInt();
        salesId = in.readInt();
        limitedDay = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contact);
        dest.writeString(mobile);
        dest.writeString(otherContact);
        dest.writeString(qqNumber);
        dest.writeString(wechatNumber);
        dest.writeInt(hasCharge);
        dest.writeInt(canUpdateAssistContactInfo);
        dest.writeInt(canUpdateSelfContactInfo);
        dest.writeInt(salesId);
        dest.writeInt(limitedDay);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * Required by the Parcelable contract: the platform finds this field by name to rebuild single
     * instances and arrays.
     */
    public static final Creator<TransferContactDetailBean> CREATOR = new Creator<TransferContactDetailBean>() {
        @Override
        public TransferContactDetailBean createFromParcel(Parcel in) {
            return new TransferContactDetailBean(in);
        }

        @Override
        public TransferContactDetailBean[] newArray(int size) {
            return new TransferContactDetailBean[size];
        }
    };
}
