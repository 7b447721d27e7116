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

	/**
	 * The parcel holds only orderNo; the private constructor must read the same single string.
	 */
	@Override
	public void writeToParcel(Parcel arg0, int arg1) {
		arg0.writeString(orderNo);
	}

	public static final Creator<PayWeiXinParameter> CREATOR = new Creator<PayWeiXinParameter>() {

		@Override
		public PayWeiXinParameter[] newArray(int arg0) {
			return new PayWeiXinParameter[arg0];
		}

		@Override
		public PayWeiXinParameter createFromParcel(Parcel arg0) {
			return new PayWeiXinParameter(arg0);
		}
	};

	private PayWeiXinParameter(Parcel in) {
		orderNo = in.readString();
	}

}
