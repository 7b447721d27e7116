/*
 * Holds the filters for a resource query and carries them between Android components as a
 * Parcelable. The parcel constructor and writeToParcel read and write every field in the same
 * fixed order, and CREATOR ties the parcel constructor into the framework. toJsonObject turns the
 * bean into the request body, adding each field only when it passes its own "set" test. Fields
 * left at their defaults (-1 for most ints, 0 for districtId, maxArea, positionId and queryType,
 * null for strings) are left out of the JSON.
 */
package com.xw.customer.protocolbean.myresource;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.xw.base.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 我的资源查询请求参数封装
 */
public class MyResourceQueryBean implements Parcelable {

	/** 业态 */
	private int industryId = -1;
	/** 城市ID */
	private int cityId = -1;
	/** 区域ID */
	private int districtId;
	/** 最小面积 */
	private int minArea = -1;
	/** 最大面积 */
	private int maxArea;
	/** 商铺状态 */
	private int status = -1;
	/** 意向时效性 */
	private int validity = -1;
	/** 联系电话 */
	private String mobile;
	/** 经度 */
	private double longitude;
	/** 纬度 */
	private double latitude;
	/** 排序 */
	private int orderBy = -1;
	/** 商铺地址 */
	private String address;
	/** 求职简历-->招商顾问 联系人 */
	private String contact;
	/** 求职简历-->招商顾问 求职意向 */
	private String description;
	/** 求职简历-->招商顾问 期望薪资 */
	private String title;
	/** 租/售招商顾问-->创建人真实 姓名*/
	private String realName;
	/** 职位ID */
	private int positionId;
	/** 关键字 */
	private String keyword;
	/** 查询的资源类型（1 选址） */
	private int queryType;

	/**
	 * Keeps the field defaults, so a bean built here and sent unchanged gives an empty JSON object
	 * from toJsonObject.
	 */
	public MyResourceQueryBean() {
	}

	/**
	 * Must read fields in exactly the order writeToParcel writes them: ints, strings and doubles
	 * are read back by position. If one side is reordered or gains a field without the other,
	 * every later value is read from the wrong slot.
	 */
	protected MyResourceQueryBean(Parcel in) {
		industryId = in.readInt();
		cityId = in.readInt();
		districtId = in.readInt();
		minArea = in.readInt();
		maxArea = in.readInt();
		status = in.readInt();
		validity = in.readInt();
		mobile = in.readString();
		longitude = in.readDouble();
		latitude = in.readDouble();
		orderBy = in.readInt();
		address = in.readString();
        contact = in.readString();
        description = in.readString();
        title = in.readString();
        realName = in.readString();
		positionId = in.readInt();
		keyword = in.readString();
		queryType = in.readInt();
	}

	/**
	 * Write order is the contract with the parcel constructor; add any new field at the same
	 * position in both methods.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(industryId);
		dest.writeInt(cityId);
		dest.writeInt(districtId);
		dest.writeInt(minArea);
		dest.writeInt(maxArea);
		dest.writeInt(status);
		dest.writeInt(validity);
		dest.writeString(mobile);
		dest.writeDouble(longitude);
		dest.writeDouble(latitude);
		dest.writeInt(orderBy);
		dest.writeString(address);
        dest.writeString(contact);
        dest.writeString(description);
        dest.writeString(title);
        dest.writeString(realName);
		dest.writeInt(positionId);
		dest.writeString(keyword);
		dest.writeInt(queryType);
	}

	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public int getIndustryId() {
		return industryId;
	}

	public void setIndustryId(int industryId) {
		this.industryId = industryId;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public int getDistrictId() {
		return districtId;
	}

	public void setDistrictId(int districtId) {
		this.districtId = districtId;
	}

	public int getMinArea() {
		return minArea;
	}

	public void setMinArea(int minArea) {
		this.minArea = minArea;
	}

	public int getMaxArea() {
		return maxArea;
	}

	public void setMaxArea(int maxArea) {
		this.maxArea = maxArea;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getValidity() {
		return validity;
	}

	public void setValidity(int validity) {
		this.validity = validity;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public int getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(int orderBy) {
		this.orderBy = orderBy;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Each key is added only when its field passes a test, and the tests differ. Ids, maxArea,
	 * status, coordinates and queryType need a value above 0. minArea, validity and orderBy need a
	 * value above -1, so 0 is sent. positionId is sent for any non-zero value, negatives included.
	 * Strings are sent when TextUtils.isEmpty is false, meaning not null and not zero-length. For
	 * example, minArea=0 and maxArea=0 give {"minArea":0}. A JSONException on one key is logged
	 * and that key is skipped, and the rest of the object is still built.
	 */
	public JSONObject toJsonObject() {
		JSONObject jsonObject = new JSONObject();
		if (industryId > 0) {
			try {
				jsonObject.put("industryId", industryId);
			} catch (JSONException e) {
				Logger.error(e);
			}
		}
		if (cityId > 0) {
			try {
				jsonObject.put("cityId", cityId);
			} catch (JSONException e) {
				Logger.error(e);
			}
		}
		if (districtId > 0) {
			try {
				jsonObject.put("districtId", districtId);
			} catch (JSONException e) {
				Logger.error(e);
			}
		}
		// The threshold is -1 rather than 0, so a lower bound of 0 is sent while a maxArea of 0 is
		// treated as unset.
		if (minArea > -1) {
			try {
				jsonObject.put("minArea", minArea);
			} catch (JSONException e) {
				Logger.error(e);
			}
		}
		if (maxArea > 0) {
			try {
				jsonObject.put("maxArea", maxArea);
			} catch (JSONException e) {
				Logger.error(e);
			}
		}
		if (status > 0) {
			try {
				jsonObject.put("status", status);
			} catch (JSONException e) {
				Logger.error(e);
			}
		}
		if (validity > -1) {
			try {
				jsonObject.put("validity", validity);
			} catch (JSONException e) {
				Logger.error(e);
			}
		}
		if (!TextUtils.isEmpty(mobile)) {
			try {
				jsonObject.put("mobile", mobile);
			} catch (JSONException e) {
				Logger.error(e);
			}
		}
		// Only positive coordinates are sent; a longitude or latitude of 0 or below is dropped.
		// org.json throws on NaN or infinite doubles, which lands in the catch and skips the key.
		if (longitude > 0) {
			try {
				jsonObject.put("longitude", longitude);
			} catch (JSONException e) {
				Logger.error(e);
			}
		}
		if (latitude > 0) {
			try {
				jsonObject.put("latitude", latitude);
			} catch (JSONException e) {
				Logger.error(e);
			}
		}
		if (orderBy > -1) {
			try {
				jsonObject.put("orderBy", orderBy);
			} catch (JSONException e) {
				Logger.error(e);
			}
		}
		if (!TextUtils.isEmpty(realName)) {
			try {
				jsonObject.put("realName", realName);
			} catch (JSONException e) {
				Logger.error(e);
			}
		}
		// Compares with != 0, so unlike the other ids a negative positionId is still sent.
		if (positionId != 0) {
			try {
				jsonObject.put("positionId", positionId);
			} catch (JSONException e) {
				Logger.error(e);
			}
		}
		if (!TextUtils.isEmpty(keyword)) {
			try {
				jsonObject.put("keyword", keyword);
			} catch (JSONException e) {
				Logger.error(e);
			}
		}
		if (queryType > 0) {
			try {
				jsonObject.put("queryType", queryType);
			} catch (JSONException e) {
				Logger.error(e);
			}
		}
		return jsonObject;
	}

	/**
	 * Framework entry point for rebuilding the bean from a parcel; it delegates to the protected
	 * parcel constructor.
	 */
	public static final Creator<MyResourceQueryBean> CREATOR = new Creator<MyResourceQueryBean>() {
		@Override
		public MyResourceQueryBean createFromParcel(Parcel in) {
			return new MyResourceQueryBean(in);
		}

		@Override
		public MyResourceQueryBean[] newArray(int size) {
			return new MyResourceQueryBean[size];
		}
	};

	public String getAddress() {
		return address;
	}

	/**
	 * A realName is sent only when it is non-empty.
	 */
	public void setRealName(String realName) {
		this.realName = realName;
	}

	/**
	 * Any non-zero positionId is sent by toJsonObject.
	 */
	public void setPositionId(int positionId) {
		this.positionId = positionId;
	}

	public String getKeyword() {
		return keyword;
	}

	/**
	 * A keyword is sent only when it is non-empty.
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * toJsonObject sends queryType only when it is above 0, so 0 and negative values leave it out
	 * of the request.
	 */
	public void setQueryType(int queryType) {
		this.queryType = queryType;
	}
	
}
