package com.xw.customer.protocolbean.myresource;

import com.xw.fwcore.interfaces.IProtocolBean;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 我的资源各类型商铺数量数据bean
 *
 */
public class MyResourceStaticsticalInfoBean implements IProtocolBean{

	/**
	 * Counts arrive as strings under "xw:" keys, and each stays "0" when its key is absent.
	 */
	@JsonProperty("xw:reservation")
	public String reservation = "0";
	@JsonProperty("xw:recruitment")
	public String recruitment = "0";
	@JsonProperty("xw:transfer")
	public String transfer = "0";
	@JsonProperty("xw:siting")
	public String siting = "0";
}
