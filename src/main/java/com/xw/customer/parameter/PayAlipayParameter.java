/*
 * Parcelable holder for an Alipay order number, amount and subject that is written to a Parcel and
 * rebuilt from one.
 */
package com.xw.customer.parameter;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * 支付宝支付
 */
public class PayAlipayParameter implements Parcelable {

	public String orderNo;
	public BigDecimal amount;
	public String subject;

	public PayAlipayParameter() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(orderNo);
		// The amount goes through writeSerializable as a BigDecimal; the private constructor must
		// read the fields in this same order: orderNo, amount, subject.
		dest.writeSerializable(amount);
		dest.writeString(subject);
	}

	public static final Creator<PayAlipayParameter> CREATOR = new Creator<PayAlipayParameter>() {

		@Override
		public PayAlipayParameter[] newArray(int size) {
			return new PayAlipayParameter[size];
		}

		@Override
		public PayAlipayParameter createFromParcel(Parcel source) {
			return new PayAlipayParameter(source);
		}
	};

	private PayAlipayParameter(Parcel in) {
		orderNo = in.readString();
		amount = (BigDecimal) in.readSerializable();
		subject = in.readString();
	}

}
