/*
 * Holds a find-shop preference: industry, district, city, area and rent bounds, and a description.
 * All eight fields are serialized into the JSON object supplied by the PreferenceBean base through
 * onConvertJSONObject. getName resolves the district and the business category through the
 * ServiceLocator managers and joins their names. cloneToPrefTransferShopBean builds a
 * transfer-shop preference from the shared fields, the reverse of
 * PrefTransferShopBean.cloneToPrefFindShopBean.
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
 * 求租Plugin偏好数据
 */
public class PrefFindShopBean extends PreferenceBean implements Serializable {

	public PrefFindShopBean() {
		super(PluginType.FindShop);
	}

	/**
	 * @param industryId//业务Id
	 * @param districtId//商圈Id
	 * @param minArea//最小面积
	 * @param maxArea//最大面积
	 * @param minRent//最小租金
	 * @param maxRent//最大租金
	 * @param cityId城市Id
	 * @param description//描述
	 */
	public PrefFindShopBean(int industryId, int districtId, int minArea, int maxArea, int minRent, int maxRent,
			int cityId, String description) {
		// Runs the no-arg constructor first, so the FindShop plugin type reaches the base before
		// any field is set.
		this();

		this.industryId = industryId;
		this.districtId = districtId;
		this.minArea = minArea;
		this.maxArea = maxArea;
		this.minRent = minRent;
		this.maxRent = maxRent;
		this.cityId = cityId;
		this.description = description;
	}

	private static final long serialVersionUID = -2327757876356893587L;

	private int cityId;// 城市Id

	private String description;// 描述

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

	private int industryId;// 求租行业--业务Id
	private int districtId;// 求租地区-商圈Id
	private int minArea;// 最小面积
	private int maxArea;// 最大面积
	private int minRent;// 最低租金
	private int maxRent;// 最高租金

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

	public int getMinRent() {
		return minRent;
	}

	public void setMinRent(int minRent) {
		this.minRent = minRent;
	}

	public int getMaxRent() {
		return maxRent;
	}

	public void setMaxRent(int maxRent) {
		this.maxRent = maxRent;
	}

	@Override
	protected void onConvertJSONObject(JSONObject jsonObject) throws JSONException {
		// Area and rent bounds go out exactly as stored, and a null description leaves the
		// description key out of the object.
		jsonObject.put("industryId", industryId);
		jsonObject.put("districtId", districtId);
		jsonObject.put("minArea", minArea);
		jsonObject.put("maxArea", maxArea);
		jsonObject.put("minRent", minRent);
		jsonObject.put("maxRent", maxRent);
		jsonObject.put("cityId", cityId);
		jsonObject.put("description", description);
	}

	/**
	 * Both lookups run before the null check. The result is null unless both the district and the
	 * industry resolve; when both do, the district name comes first in the join.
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

	public PrefTransferShopBean cloneToPrefTransferShopBean() {
		// Only industry, district, city and description carry over. The type is set to 1, area and
		// rent to 0 and address to null, so the area and rent bounds are not kept.
		return new PrefTransferShopBean(1, industryId, districtId, cityId, 0L, 0L, description, null);
	}
}
