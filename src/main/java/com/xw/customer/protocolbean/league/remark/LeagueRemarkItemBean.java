/*
 * Data for one remark entry as it arrives in a response, with public fields only. getPhotoInfos
 * turns the photo list into PhotoInfo objects for display.
 */
package com.xw.customer.protocolbean.league.remark;

import com.xw.common.bean.PhotoInfo;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

public class LeagueRemarkItemBean implements IProtocolBean, ResponseData{
	public Integer faceTalker;
	public List<PhotoBean> photoes;
	public String remark;
	public Integer userId;

	public String userName;
	public String userPhotoUrl;
	public Integer id;
	public byte type;
	public Integer leagueId;
	public Long createAt;
	public Long chatTime;
	public String text;
	public byte way;
	public String appText;

	/**
	 * Builds a new list and copies only imageUrl from each PhotoBean into a fresh PhotoInfo, in
	 * the same order. A null photoes list gives an empty list, never null.
	 */
	public List<com.xw.common.bean.PhotoInfo> getPhotoInfos(){
		ArrayList<com.xw.common.bean.PhotoInfo> photoInfos = new ArrayList<>();

		if (photoes != null){
			for (int i = 0; i < photoes.size(); i++){
				com.xw.common.bean.PhotoInfo photoInfo = new com.xw.common.bean.PhotoInfo();
				photoInfo.setUrl(photoes.get(i).imageUrl);
				photoInfos.add(photoInfo);
			}
		}

		return photoInfos;
	}

	@Override
	public boolean fillDataWithBean(IProtocolBean bean) {
		return false;
	}

}
