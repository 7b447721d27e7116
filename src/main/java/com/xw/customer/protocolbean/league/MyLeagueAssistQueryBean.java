/*
 * Builds the JSON query for a paged league-assist list from status, sort and paging fields.
 */
package com.xw.customer.protocolbean.league;

import com.xw.fwcore.interfaces.IProtocolBean;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLeagueAssistQueryBean implements IProtocolBean{

	public int searchFlag;
	public int orderBy;
	public int desc;
	public int status;
	public Integer pageNo;
	public Integer pageSize;
	public String mobile;
	public Integer leagueId;

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		
		try {
			// Only status, orderBy and paging go out; desc, mobile and leagueId are not sent, and
			// searchFlag is always 0.
			json.put("status", status);
			json.put("orderBy", orderBy);
			json.put("pageNo", pageNo);
			json.put("pageSize", pageSize);
			json.put("searchFlag", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

}
