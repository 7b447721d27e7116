/*
 * Carries four boolean flags, one per resource kind (reservation, recruitment, transfer, siting),
 * which Jackson binds to the colon-prefixed keys named in each annotation.
 */
package com.xw.customer.protocolbean.myresource;

import com.xw.fwcore.interfaces.IProtocolBean;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 招商顾问列表标签
 *
 */
public class MyResourceLabel implements IProtocolBean {
	@JsonProperty("xw:reservation")
	public boolean reservation;
	@JsonProperty("xw:recruitment")
	public boolean recruitment;
	@JsonProperty("xw:transfer")
	public boolean transfer;
	@JsonProperty("xw:siting")
	public boolean siting;
}
