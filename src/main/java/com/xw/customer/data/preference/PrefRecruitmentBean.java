/*
 * Holds a recruitment preference of position, city, district and description, and serializes those
 * four fields into the JSON object from the PreferenceBean base. It names itself by combining a
 * district looked up through DistrictUtils with a position category from the recruitment category
 * manager. The no-arg constructor fixes the plugin type to Recruitment, and the full constructor
 * calls it first.
 */
package com.xw.customer.data.preference;

import com.xw.base.component.district.DistrictCollections;
import com.xw.base.data.CategoryData;
import com.xw.common.bean.resource.preference.PreferenceBean;
import com.xw.common.constant.PluginType;
import com.xw.common.util.DistrictUtils;
import com.xw.common.util.DateUtils;
import com.xw.common.servicelocator.ServiceLocator;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 招聘求职Plugin偏好数据
 */
public class PrefRecruitmentBean extends PreferenceBean implements Serializable {

	public PrefRecruitmentBean() {
		super(PluginType.Recruitment);
	}

	/**
	 * @param positionId//职位Id
	 * @param cityId//城市Id
	 * @param districtId//商圈Id
	 * @param description//描述
	 */
	public PrefRecruitmentBean(int positionId, int cityId, int districtId, String description) {
		this();

		this.positionId = positionId;
		this.cityId = cityId;
		this.districtId = districtId;
		this.description = description;
	}

	private int positionId;// 当前用户的偏好职位Id
	private int cityId;// 城市Id
	private String description;// 描述
	private int districtId;// 招聘求职偏好区域

	private static final long serialVersionUID = 5643975201475370816L;

	public int getPositionId() {
		return positionId;
	}

	public void setPositionId(int positionId) {
		this.positionId = positionId;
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

	public int getDistrictId() {
		return districtId;
	}

	public void setDistrictId(int districtId) {
		this.districtId = districtId;
	}

	@Override
	protected void onConvertJSONObject(JSONObject jsonObject) throws JSONException {
		jsonObject.put("cityId", cityId);
		// A null description makes org.json drop that key rather than store null.
		jsonObject.put("description", description);
		jsonObject.put("positionId", positionId);
		jsonObject.put("districtId", districtId);
	}

	/**
	 * Returns null when either the district collection or the position category is missing.
	 * Otherwise the district name, read through the collection's getDistrict(), is joined ahead of
	 * the position name.
	 */
	@Override
	public String getName() {

		DistrictCollections cacheDistrict = DistrictUtils.getDistrictCollections(districtId);
		CategoryData positionCache = ServiceLocator.getInstance().getRecruitmentCategoryManager().getCategoryData(positionId);

		if (positionCache == null || cacheDistrict == null) {
			return null;
		}

		return DateUtils.join(cacheDistrict.getDistrict().getName(), positionCache.getName());
	}
}
