/*
 * Carries an industry's id and name as a protocol bean.
 */
package com.xw.customer.protocolbean.league;

import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * 行业bean
 */
public  class Industry implements IProtocolBean {
	public int id;
	public String name;
}
