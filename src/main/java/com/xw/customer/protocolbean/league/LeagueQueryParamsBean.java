/*
 * Holds the filter and sort choices of a league search and turns them into request JSON through
 * two builders that differ only in the isMyPublish value. Numeric filters are sent only when
 * positive, isCharge only when zero or more, and status only when set; searchFlag is derived from
 * whether keyword is empty, not from its own field. The remaining helpers map the chosen codes and
 * dates back to labels for display, and the class implements Serializable.
 */
package com.xw.customer.protocolbean.league;

import android.text.TextUtils;

import com.xw.fwcore.interfaces.IProtocolBean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeagueQueryParamsBean implements IProtocolBean,Serializable {
	public Integer[] projectIds;
	public Integer[] industryIds;
	public Integer[] cityIds;
	public long minInvestment;
	public long maxInvestment;
	public int preInvertmentTime;
	public long publishStartDate;
	public long publishEndDate;
	/**
	 * Defaults to -1, meaning no charge filter: toJson omits it and getStatusName shows 全部.
	 */
	public int isCharge = -1;
	public Integer status;
	public String searchFlag;
	public String keyword;
	public String projectName = "";
	public String industryName = "";
	public String cityName = "";
	public int orderBy;
	public String mobile;
	public int isMyPublish;
	public int isMyInvitation;
	public String otherMobileOne;
	public int leagueId;
	public int customServiceId;
	public List<Integer> limitProjectIds;

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// Only the first id of each array is sent, wrapped in a one-element JSON array; e.g.
			// projectIds {7, 9} becomes [7].
			if (projectIds!=null&&projectIds.length>0) {
				JSONArray projects = new JSONArray();
					projects.put(projectIds[0]);
				json.put("projectIds", projects);
			}
			if (industryIds!=null&&industryIds.length>0) {
				JSONArray industrys = new JSONArray();
				industrys.put(industryIds[0]);
				json.put("industryIds", industrys);
			}
			if (cityIds!=null&&cityIds.length>0) {
				JSONArray citys = new JSONArray();
				citys.put(cityIds[0]);
				json.put("cityIds", citys);
			}
			
			json.put("orderBy", orderBy);
			// Zero marks an unset bound, so it and negative values are left out of the request.
			if (minInvestment>0) {
				json.put("minInvestment", minInvestment);
			}
			
			if (maxInvestment>0) {
				json.put("maxInvestment", maxInvestment);
			}

			if (preInvertmentTime>0) {
				json.put("preInvertmentTime", preInvertmentTime);
			}
			if (publishStartDate>0) {
				json.put("publishStartDate", publishStartDate);
			}
			
			if (publishEndDate>0) {
				json.put("publishEndDate", publishEndDate);
			}
			// TextUtils.isEmpty treats null and "" alike, so either sends searchFlag "0" without a
			// keyword.
			if (!TextUtils.isEmpty(keyword)) {
				json.put("keyword", keyword);
				json.put("searchFlag", "1");
			}else {
				json.put("searchFlag", "0");
			}
			
			if (isCharge>=0) {
				json.put("isCharge", isCharge);
			}
			if (status!=null) {
				json.put("status", status);
			}
			json.put("isMyInvitation", isMyInvitation);
			// The general query always sends isMyPublish 0, whatever the field holds;
			// toJsonForMyPublish sends the field instead.
			json.put("isMyPublish", 0);
		} catch (JSONException e) {
			// On a JSONException the error is printed and the partly filled object is still
			// returned.
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Builds the same request as toJson except that isMyPublish carries the field's value.
	 */
	public JSONObject toJsonForMyPublish() {
		JSONObject json = new JSONObject();
		try {
			if (projectIds!=null&&projectIds.length>0) {
				JSONArray projects = new JSONArray();
				projects.put(projectIds[0]);
				json.put("projectIds", projects);
			}
			if (industryIds!=null&&industryIds.length>0) {
				JSONArray industrys = new JSONArray();
				industrys.put(industryIds[0]);
				json.put("industryIds", industrys);
			}
			if (cityIds!=null&&cityIds.length>0) {
				JSONArray citys = new JSONArray();
				citys.put(cityIds[0]);
				json.put("cityIds", citys);
			}

			json.put("orderBy", orderBy);
			if (minInvestment>0) {
				json.put("minInvestment", minInvestment);
			}

			if (maxInvestment>0) {
				json.put("maxInvestment", maxInvestment);
			}

			if (preInvertmentTime>0) {
				json.put("preInvertmentTime", preInvertmentTime);
			}
			if (publishStartDate>0) {
				json.put("publishStartDate", publishStartDate);
			}

			if (publishEndDate>0) {
				json.put("publishEndDate", publishEndDate);
			}
			if (!TextUtils.isEmpty(keyword)) {
				json.put("keyword", keyword);
				json.put("searchFlag", "1");
			}else {
				json.put("searchFlag", "0");
			}

			if (isCharge>=0) {
				json.put("isCharge", isCharge);
			}
			if (status!=null) {
				json.put("status", status);
			}
			json.put("isMyInvitation", isMyInvitation);
			json.put("isMyPublish", isMyPublish);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 获取联盟状态名
	 */
	public String getStatusName(){
		String statusName = "";
		// Labels the charge filter: -1 gives 全部, 0 gives 待领取, 1 gives 已收费; other values give an
		// empty string.
		switch (isCharge) {
			case -1:
				statusName = "全部";
				break;
			case 0:
				statusName = "待领取";
				break;
			case 1:
				statusName = "已收费";
				break;
			default:
				break;
		}
		return statusName;
	}

	/**
	 * 获取预计签约时间
	 */
	public String getInvestPeriod(){
		String preInvertmentTimeStr = "";
		// Unlike LeagueItemBean.getInvestPeriod, code 0 maps to 全部 here and the labels lack the 内
		// suffix.
		switch (preInvertmentTime) {
			case 0:
				preInvertmentTimeStr = "全部";
				break;
			case 3:
				preInvertmentTimeStr = "3个月";
				break;
			case 6:
				preInvertmentTimeStr = "6个月";
				break;
			case 12:
				preInvertmentTimeStr = "12个月";
				break;
			default:
				break;
		}
		return preInvertmentTimeStr;
	}

	/**
	 * 获取排序名
	 */
	public String getSortName(){
		String sortName = "";
		// Code 3 has no label, so it and any unknown code give an empty string.
		switch (orderBy) {
			case 0:
				sortName = "默认排序";
				break;
			case 1:
				sortName = "最近刷新";
				break;
			case 2:
				sortName = "最近发布";
				break;
			case 4:
				sortName = "最近收费";
				break;
			default:
				break;
		}
		return sortName;

	}

	/**
	 * 获取发布开始日期
	 */
	public String getStartDate(){
		return getDate(publishStartDate);
	}
	
	/**
	 * 获取结束发布日期
	 */
	public String getEndDate(){
		return getDate(publishEndDate);
	}
	/**
	 * Formats positive epoch milliseconds as yyyy-MM-dd in the device's default time zone; zero or
	 * negative dates give an empty string.
	 */
	private String getDate(long date){
		String dateStr = "";
		if (date>0) {
			Date d = new Date();
			d.setTime(date);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			dateStr = format.format(d);
		}
		return dateStr;
	}

}
