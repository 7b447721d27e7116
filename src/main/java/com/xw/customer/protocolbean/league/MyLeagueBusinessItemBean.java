/*
 * Pairs one league list entry with its invitation and reception records; fillDataWithBean reports
 * success without copying anything.
 */
package com.xw.customer.protocolbean.league;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 
 * 我的业务列表item
 * 
 */
public class MyLeagueBusinessItemBean implements IProtocolBean,ResponseData {
	/**
	 * 邀约信息
	 */
	public LeagueItemBean.InvitationVo invitation;
	/**
	 * 接待信息
	 */
	public LeagueItemBean.ReceptionVo reception;
	/**
	 * 联盟信息
	 */
	public LeagueItemBean league;
	
	@Override
	public boolean fillDataWithBean(IProtocolBean iProtocolBean) {
		return true;
	}
}
