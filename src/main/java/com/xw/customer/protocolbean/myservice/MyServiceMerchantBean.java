/*
 * Holds a merchant's id, nickname, mobile and shop name; toString lists all four fields in one
 * bracketed line.
 */
package com.xw.customer.protocolbean.myservice;

import com.xw.fwcore.interfaces.IProtocolBean;

public class MyServiceMerchantBean implements IProtocolBean {
	
	public int merchantId;
	
	public String nickname;
	
	public String mobile;
	
	public String shopName;

	@Override
	public String toString() {
		return "MyServiceMerchantBean [merchantId=" + merchantId + ", nickname=" + nickname + ", mobile=" + mobile
				+ ", shopName=" + shopName + "]";
	}
	
	

}
