/*
 * Plain data carrier for one published entry, with public fields for its list-level details.
 * content holds the detailed MyPublishInfoContent.
 */
package com.xw.customer.protocolbean.mypublish;

import com.xw.fwcore.interfaces.IProtocolBean;

public class MyPublishInfoBean implements IProtocolBean{
	public boolean isMerchantPost;
	public int opportunityId;
	public int cityId;
	public int status;
	public int isNew;
	public long createTime;
	public long lastRecordTime;
	public String title;
	public String description; 
	public String contact;
	public String mobile;
	public String salesNickname;
	public String pluginId;
	public int serviceId;
	public int validity;
	public MyPublishInfoContent content;
}
