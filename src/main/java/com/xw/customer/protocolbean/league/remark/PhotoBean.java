/*
 * One photo in a remark; getPhotoInfos reads only imageUrl.
 */
package com.xw.customer.protocolbean.league.remark;

import com.xw.fwcore.interfaces.IProtocolBean;

public class PhotoBean implements IProtocolBean{
	public Integer photoId;
	public String imageUrl;
}
