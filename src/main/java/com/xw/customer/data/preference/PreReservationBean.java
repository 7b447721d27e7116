/*
 * Holds a reservation preference made of an industry, a city and a description. It writes those
 * three fields into the JSON object that the PreferenceBean base passes to onConvertJSONObject,
 * and builds a display name from two business-category lookups. Both constructors end in the
 * no-arg one, which fixes the plugin type to Reservation.
 */
package com.xw.customer.data.preference;

import com.xw.base.component.bizcategory.BizCategory;
import com.xw.common.constant.PluginType;
import com.xw.common.bean.resource.preference.PreferenceBean;
import com.xw.common.util.DateUtils;
import com.xw.common.servicelocator.ServiceLocator;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 续租Plugin偏好数据
 * 
 */
public class PreReservationBean extends PreferenceBean implements Serializable {

	public PreReservationBean() {
		super(PluginType.Reservation);
	}

	/**
	 * @param industryId//业务Id
	 * @param cityId//城市Id
	 * @param description//描述
	 */
	public PreReservationBean(int industryId, int cityId, String description) {
		this();

		this.industryId = industryId;
		this.cityId = cityId;
		this.description = description;
	}

	private int industryId;// 续租行业
	private int cityId;// 城市Id
	private String description;// 描述
	public int getIndustryId() {
		return industryId;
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

	public void setIndustryId(int industryId) {
		this.industryId = industryId;
	}

	@Override
	protected void onConvertJSONObject(JSONObject jsonObject) throws JSONException {
		jsonObject.put("cityId", cityId);
		jsonObject.put("industryId", industryId);
		// A null description makes org.json's put drop the key instead of storing a null value.
		jsonObject.put("description", description);
	}

	/**
	 * The parent category id comes from integer division, so industry 1203 looks up 12 and 1203.
	 * If either lookup returns null the name is null; otherwise the parent name and then the child
	 * name are passed to DateUtils.join.
	 */
	@Override
	public String getName() {
		// 上级行业Id = 行业Id / 100
		BizCategory firstResponseInfo = ServiceLocator.getInstance().getBizCategoryManager().getBizCategory(industryId / 100);
		BizCategory secondResponseInfo = ServiceLocator.getInstance().getBizCategoryManager().getBizCategory(industryId);

		if (secondResponseInfo == null || firstResponseInfo == null) {
			return null;
		}

		return DateUtils.join(firstResponseInfo.getName(), secondResponseInfo.getName());
	}
}
