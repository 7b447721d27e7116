/*
 * Describes one opportunity remark with author details, text and photo URLs, and turns those URLs
 * into PhotoInfo objects.
 */
package com.xw.customer.protocolbean.opportunity;

import com.xw.common.bean.PhotoInfo;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 商机备注项值类
 *
 */
public class OpportunityRemarkItemBean implements IProtocolBean ,ResponseData{

	public int id ;
	public int type;// 备注类型
	public String content; // 备注内容
	public String jumpUrl;
	public int userId;
	public String avatarUrl; // 用户头像
	public String nickname; // 用户名字
	public long createTime;
	public List<String> photoUrl;
	public String originContent;
	public long opportunityId;


	/**
	 * Builds a new list on each call, one PhotoInfo per URL in the same order; a null photoUrl
	 * gives an empty list, and two URLs give two items.
	 */
	public List<PhotoInfo> getPhotoInfos(){
		List<PhotoInfo> photos = new ArrayList<>();
		if(photoUrl != null){

			for(String url : photoUrl){
				PhotoInfo info = new PhotoInfo();
				info.setUrl(url);
				photos.add(info);
			}
		
		}
		return photos;
	}

    /**
     * Always returns false and ignores the given bean, leaving every field unchanged.
     */
    @Override
    public boolean fillDataWithBean(IProtocolBean protocolBean) {
        return false;
    }
}
