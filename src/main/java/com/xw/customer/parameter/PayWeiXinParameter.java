/*
 * Parcelable holder for a WeChat Pay order number that is written to a Parcel and rebuilt from
 * one.
 */
package com.xw.customer.parameter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 微信支付
 */
public class PayWeiXinParameter implements Parcelable {

	public String orderNo;

	public PayWeiXinParameter() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(orderNo);
	}

	public static final Creator<PayWeiXinParameter> CREATOR = new Creator<PayWeiXinParameter>() {

		@Override
		public PayWeiXinParameter[] newArray(int size) {
			return new PayWeiXinParameter[size];
		}

		@Override
		public PayWeiXinParameter createFromParcel(Parcel source) {
			return new PayWeiXinParameter(source);
		}
	};

	private PayWeiXinParameter(Parcel in) {
		// Reads back the one string that writeToParcel writes; any new field needs a matching
		// write and read in the same order.
		orderNo = in.readString();
	}

}
