/*
 * Holds a transfer-shop preference of type, industry, district, city, area, rent, description and
 * address, and writes them into the JSON object supplied by the PreferenceBean base. getName
 * resolves the district and business category through the ServiceLocator managers and joins the
 * district name before the industry name. cloneToPrefFindShopBean turns it into a find-shop
 * preference: the stored area, cast to int, goes to DateUtils.getMinArea and getMaxArea for the
 * area bounds. That conversion also sets both rent bounds to 0 and keeps industry, district, city
 * and description.
 */
package com.xw.customer.data.preference;

import com.xw.base.component.bizcategory.BizCategory;
import com.xw.base.component.district.District;
import com.xw.common.constant.PluginType;
import com.xw.common.bean.resource.preference.PreferenceBean;
import com.xw.common.util.DateUtils;
import com.xw.common.servicelocator.ServiceLocator;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转铺Plugin偏好数据
 * 
 */
public class PrefTransferShopBean extends PreferenceBean implements Serializable {

	public PrefTransferShopBean() {
		super(PluginType.TransferShop);
	}

	/**
	 * @param type业务类型
	 * @param industryId业务Id
	 * @param districtId商圈id
	 * @param cityId城市Id
	 * @param area面积
	 * @param rent租金
	 * @param description描述
	 * @param address地址
	 */
	public PrefTransferShopBean(int type, int industryId, int districtId, int cityId, long area, long rent,
			String description, String address) {
		// Calls the no-arg constructor first, so the TransferShop plugin type reaches the base
		// before the fields are set.
		this();

		this.type = type;
		this.industryId = industryId;
		this.districtId = districtId;
		this.cityId = cityId;
		this.area = area;
		this.rent = rent;
		this.description = description;
		this.address = address;
	}

	private static final long serialVersionUID = -522966824808301660L;

	private int type;// 转铺业务类型
	private int industryId;// 转铺行业--业务Id
	private int districtId;// 转铺地区-商圈Id
	private int cityId;// 城市Id
	private long area;// 面积
	private long rent; // 租金
	private String description;// 描述
	private String address;// 地址

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIndustryId() {
		return industryId;
	}

	public void setIndustryId(int industryId) {
		this.industryId = industryId;
	}

	public int getDistrictId() {
		return districtId;
	}

	public void setDistrictId(int districtId) {
		this.districtId = districtId;
	}

	public long getArea() {
		return area;
	}

	public void setArea(long area) {
		this.area = area;
	}

	public long getRent() {
		return rent;
	}

	public void setRent(long rent) {
		this.rent = rent;
	}

	@Override
	protected void onConvertJSONObject(JSONObject jsonObject) throws JSONException {
		// Each put overwrites any same-named key already in the object, and a null description or
		// address leaves that key out.
		jsonObject.put("cityId", cityId);
		jsonObject.put("description", description);
		jsonObject.put("industryId", industryId);
		jsonObject.put("districtId", districtId);
		jsonObject.put("type", type);
		jsonObject.put("area", area);
		// Rent is the only value scaled on output: a stored rent of 35 is written as 3500, while
		// area goes out unchanged.
		jsonObject.put("rent", rent * 100);
		jsonObject.put("address", address);
	}

	/**
	 * Returns null if either the district or the business category is not found.
	 */
	@Override
	public String getName() {

		District districtResponseInfo = ServiceLocator.getInstance().getDistrictManager().getDistrict(districtId);
		BizCategory bizCategoryResponseInfo = ServiceLocator.getInstance().getBizCategoryManager().getBizCategory(industryId);
		if (bizCategoryResponseInfo == null || districtResponseInfo == null) {
			return null;
		}

		return DateUtils.join(districtResponseInfo.getName(), bizCategoryResponseInfo.getName());
	}

	/**
	 * 转化成求租偏好实体
	 */
	public PrefFindShopBean cloneToPrefFindShopBean() {
		// 求租行业id = 转铺行业id
		// 求租地区id = 转铺地区id
		// 求租偏好范围变更:最小面积
		// 求租最大面积
		// 求租最低租金
		// 求租最大租金
		// cityId城市Id不变
		return new PrefFindShopBean(this.industryId, this.districtId, DateUtils.getMinArea((int) this.area),
				DateUtils.getMaxArea((int) this.area), 0, 0, this.cityId, this.description);
	}
}
