/*
 * Carries the lease fields of a shop transfer so an editing screen can receive them as a
 * Parcelable and hand them back. fillbean copies an edited instance over this one.
 * TransferOpportunityBean.fillLeaseDetail sends every field except transferType. The rent setters
 * come as long and Integer overloads, and the Integer ones map null to 0. The Parcel constructor
 * and writeToParcel share one field order, with the transfer type written as its int value and 0
 * standing for none.
 */
package com.xw.common.bean.publish;

import android.os.Parcel;
import android.os.Parcelable;

import com.xw.common.constant.TransferType;

/**
 * The lease part of a shop transfer: rent and actual rent (hundredths of the unit typed) with
 * their units, pay mode, rent increase, deposit, contract period (months), renew mode, whether
 * the lease shows outside, and the transfer type the form is in.
 */
public class TransferLeaseDetailBean implements Parcelable {

    private long rent;
    private long actualRent;
    /**
     * Both measures are -1 until they are set; fillLeaseDetail sends -1 as it stands when no unit
     * was chosen.
     */
    private int rentMeasure = -1;
    private int actualRentMeasure = -1;
    private String payMode;
    private int increasingRent;
    private String increasingStep;
    private String deposit;
    private int contractPeriod;
    private String renewMode;
    private int isShowLease;
    /**
     * Kept with the lease for the form itself: it is parcelled and copied by fillbean but not sent
     * by fillLeaseDetail.
     */
    private TransferType transferType;

    public TransferLeaseDetailBean() {
    }

    public long getRent() {
        return rent;
    }

    /**
     * An int argument binds to this overload, since Java prefers widening int to long over boxing
     * it to Integer.
     */
    public void setRent(long rent) {
        this.rent = rent;
    }

    /** The rent as the server's record gives it (null: none). */
    public void setRent(Integer rent) {
        // Unboxes after the null check, so a missing server value gives 0 instead of a
        // NullPointerException.
        this.rent = rent == null ? 0 : rent;
    }

    public long getActualRent() {
        return actualRent;
    }

    public void setActualRent(long actualRent) {
        this.actualRent = actualRent;
    }

    public void setActualRent(Integer actualRent) {
        // Follows the same null-to-0 rule as setRent(Integer).
        this.actualRent = actualRent == null ? 0 : actualRent;
    }

    public int getRentMeasure() {
        return rentMeasure;
    }

    public void setRentMeasure(int rentMeasure) {
        this.rentMeasure = rentMeasure;
    }

    public int getActualRentMeasure() {
        return actualRentMeasure;
    }

    public void setActualRentMeasure(int actualRentMeasure) {
        this.actualRentMeasure = actualRentMeasure;
    }

    public String getPayMode() {
        return payMode;
    }

    public void setPayMode(String payMode) {
        this.payMode = payMode;
    }

    public int getIncreasingRent() {
        return increasingRent;
    }

    public void setIncreasingRent(int increasingRent) {
        this.increasingRent = increasingRent;
    }

    public String getIncreasingStep() {
        return increasingStep;
    }

    public void setIncreasingStep(String increasingStep) {
        this.increasingStep = increasingStep;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public int getContractPeriod() {
        return contractPeriod;
    }

    public void setContractPeriod(int contractPeriod) {
        this.contractPeriod = contractPeriod;
    }

    public String getRenewMode() {
        return renewMode;
    }

    public void setRenewMode(String renewMode) {
        this.renewMode = renewMode;
    }

    public int getIsShowLease() {
        return isShowLease;
    }

    public void setIsShowLease(int isShowLease) {
        this.isShowLease = isShowLease;
    }

    public TransferType getTransferType() {
        return transferType;
    }

    public void setTransferType(TransferType transferType) {
        this.transferType = transferType;
    }

    /** Takes every value of the bean an editor returned. */
    public void fillbean(TransferLeaseDetailBean bean) {
        // A null bean leaves every field unchanged, including the -1 measures of a fresh instance.
        if (bean == null) {
            return;
        }
        rent = bean.rent;
        actualRent = bean.actualRent;
        rentMeasure = bean.rentMeasure;
        actualRentMeasure = bean.actualRentMeasure;
        payMode = bean.payMode;
        increasingRent = bean.increasingRent;
        increasingStep = bean.increasingStep;
        deposit = bean.deposit;
        contractPeriod = bean.contractPeriod;
        renewMode = bean.renewMode;
        isShowLease = bean.isShowLease;
        transferType = bean.transferType;
    }

    /**
     * The order must match writeToParcel exactly: two longs, two ints, a string, an int, two
     * strings, an int, a string, an int and then the transfer type value.
     */
    protected TransferLeaseDetailBean(Parcel in) {
        rent = in.readLong();
        actualRent = in.readLong();
        rentMeasure = in.readInt();
        actualRentMeasure = in.readInt();
        payMode = in.readString();
        increasingRent = in.readInt();
        increasingStep = in.readString();
        deposit = in.readString();
        contractPeriod = in.readInt();
        renewMode = in.readString();
        isShowLease = in.readInt();
        int type = in.readInt();
        // 0 is written for a null type, and any value of 0 or less reads back as null. A positive
        // value such as 2 goes through TransferType.fromValue.
        transferType = type > 0 ? TransferType.fromValue(type) : null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(rent);
        dest.writeLong(actualRent);
        dest.writeInt(rentMeasure);
        dest.writeInt(actualRentMeasure);
        dest.writeString(payMode);
        dest.writeInt(increasingRent);
        dest.writeString(increasingStep);
        dest.writeString(deposit);
        dest.writeInt(contractPeriod);
        dest.writeString(renewMode);
        dest.writeInt(isShowLease);
        // Writes 0 when there is no type, so the reader can map it back to null.
        dest.writeInt(transferType == null ? 0 : transferType.getValue());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TransferLeaseDetailBean> CREATOR = new Creator<TransferLeaseDetailBean>() {
        @Override
        public TransferLeaseDetailBean createFromParcel(Parcel in) {
            return new TransferLeaseDetailBean(in);
        }

        @Override
        public TransferLeaseDetailBean[] newArray(int size) {
            return new TransferLeaseDetailBean[size];
        }
    };
}
