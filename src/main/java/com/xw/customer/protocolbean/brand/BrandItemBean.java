/*
 * Holds brand details and passes them between Android components as a Parcelable. writeToParcel
 * writes id, brandName and nine int fields in a fixed order. The Parcel constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package com.xw.customer.protocolbean.brand;

import android.os.Parcel;
import android.os.Parcelable;

import com.xw.customer.protocolbean.reservation.PhotoParam;
import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * 品牌信息实体类
 */
public class BrandItemBean implements Parcelable,IProtocolBean {
	// 品牌ID
	public int id;
	// 品牌名称
	public String name;
	public PhotoParam photo;
	// 品牌简称
	public String brandName;
	public int status;
	public int purchase;
	public int industryId;
	public int minInvestment;
	public int maxInvestment;
	public int minArea;
	public int maxArea;
	public int storeAmount;
	public int cooperate;

	public BrandItemBean() {
	}

	/**
	 * Sets only id and brandName; every other field keeps its default of 0 or null.
	 */
	public BrandItemBean(int id, String brandName) {
		this.id = id;
		this.brandName = brandName;
	}

	/**
	 * Parcel values are read back by position, so this order must match writeToParcel exactly;
	 * swapping two reads would put maxArea into minArea, for example.
	 */
	protected BrandItemBean(Parcel in) {
		this.id = in.readInt();
		this.brandName = in.readString();
		this.status = in.readInt();
		this.purchase = in.readInt();
		this.industryId = in.readInt();
		this.minInvestment = in.readInt();
		this.maxInvestment = in.readInt();
		this.minArea = in.readInt();
		this.maxArea = in.readInt();
		this.storeAmount = in.readInt();
		this.cooperate = in.readInt();
	}

	/**
	 * 0 means the flattened data carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.brandName);
		dest.writeInt(this.status);
		dest.writeInt(this.purchase);
		dest.writeInt(this.industryId);
		dest.writeInt(this.minInvestment);
		dest.writeInt(this.maxInvestment);
		dest.writeInt(this.minArea);
		dest.writeInt(this.maxArea);
		dest.writeInt(this.storeAmount);
		dest.writeInt(this.cooperate);
	}

	/**
	 * Android looks up this public static field to rebuild instances; both overrides delegate to
	 * the helper methods above them.
	 */
	public static final Creator<BrandItemBean> CREATOR = new Creator<BrandItemBean>() {
		public BrandItemBean createBrand(Parcel source) {
			return new BrandItemBean(source);
		}

		public BrandItemBean[] createBrandArray(int size) {
			return new BrandItemBean[size];
		}

		@Override
		public BrandItemBean createFromParcel(Parcel source) {
			return createBrand(source);
		}

		@Override
		public BrandItemBean[] newArray(int size) {
			return createBrandArray(size);
		}
	};
}
