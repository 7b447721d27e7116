/*
 * Holds the transfer section of a shop transfer and passes it between screens as a Parcelable. The
 * fee is a BigDecimal in ten thousand yuan. setTransferFee converts a server amount in fen,
 * setTransferFeeFixed parses typed text, and both fall back to 0. fillbean copies every field from
 * another instance. The parcel constructor must read the fields in exactly the order writeToParcel
 * writes them.
 */
package com.xw.common.bean.publish;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * The transfer part of a shop transfer: the fee (ten thousand yuan), whether it is negotiable,
 * whether the shop goes empty, what goes with it and why it is transferred.
 */
public class TransferTransferDetailBean implements Parcelable {

    /**
     * Starts at 0, and no setter, fillbean or the parcel constructor stores null, so writeToParcel
     * can call toPlainString without a check.
     */
    private BigDecimal transferFee = new BigDecimal(0);
    private int negotiable;
    private int emptyTransfer;
    private String transferContent;
    private String transferReason;

    public TransferTransferDetailBean() {
    }

    /** @return the fee in ten thousand yuan */
    public BigDecimal getTransferFee() {
        return transferFee;
    }

    /** The fee as the server's record gives it (fen; null: none). */
    public void setTransferFee(Integer transferFee) {
        // Fen to ten thousand yuan is a division by 100 × 10000, so 2500000 fen gives 2.5. The
        // divisor is a power of ten, so the quotient is always exact and divide cannot throw.
        this.transferFee = transferFee == null ? new BigDecimal(0) : new BigDecimal(transferFee).divide(new BigDecimal(1000000));
    }

    /** The fee as typed (ten thousand yuan); text that is no number counts 0. */
    public void setTransferFeeFixed(String transferFee) {
        try {
            // Null or empty text gives 0, and surrounding spaces are trimmed, so " 3.5 " stores
            // 3.5. Text such as "abc" throws NumberFormatException, which the catch turns into 0.
            this.transferFee = TextUtils.isEmpty(transferFee) ? new BigDecimal(0) : new BigDecimal(transferFee.trim());
        } catch (NumberFormatException e) {
            this.transferFee = new BigDecimal(0);
        }
    }

    public int getNegotiable() {
        return negotiable;
    }

    public void setNegotiable(int negotiable) {
        this.negotiable = negotiable;
    }

    public int getEmptyTransfer() {
        return emptyTransfer;
    }

    public void setEmptyTransfer(int emptyTransfer) {
        this.emptyTransfer = emptyTransfer;
    }

    public String getTransferContent() {
        return transferContent;
    }

    public void setTransferContent(String transferContent) {
        this.transferContent = transferContent;
    }

    public String getTransferReason() {
        return transferReason;
    }

    public void setTransferReason(String transferReason) {
        this.transferReason = transferReason;
    }

    /** Takes every value of the bean an editor returned. */
    public void fillbean(TransferTransferDetailBean bean) {
        // A null argument leaves every field as it was.
        if (bean == null) {
            return;
        }
        // All five fields are overwritten, null strings included. The fee object is shared, and
        // since BigDecimal is immutable this cannot couple the two beans.
        transferFee = bean.transferFee;
        negotiable = bean.negotiable;
        emptyTransfer = bean.emptyTransfer;
        transferContent = bean.transferContent;
        transferReason = bean.transferReason;
    }

    protected TransferTransferDetailBean(Parcel in) {
        // Reads in the same order writeToParcel writes. The fee travels as plain decimal text, so
        // its digits and scale come back unchanged.
        transferFee = new BigDecimal(in.readString());
        negotiable = in.readInt();
        emptyTransfer = in.readInt();
        transferContent = in.readString();
        transferReason = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transferFee.toPlainString());
        dest.writeInt(negotiable);
        dest.writeInt(emptyTransfer);
        dest.writeString(transferContent);
        dest.writeString(transferReason);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TransferTransferDetailBean> CREATOR = new Creator<TransferTransferDetailBean>() {
        @Override
        public TransferTransferDetailBean createFromParcel(Parcel in) {
            return new TransferTransferDetailBean(in);
        }

        @Override
        public TransferTransferDetailBean[] newArray(int size) {
            return new TransferTransferDetailBean[size];
        }
    };
}
