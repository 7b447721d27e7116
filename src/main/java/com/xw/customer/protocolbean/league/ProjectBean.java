/*
 * Carries a project's id and display name as a protocol bean.
 */
package com.xw.customer.protocolbean.league;

import com.xw.fwcore.interfaces.IProtocolBean;

public class ProjectBean implements IProtocolBean{
	/**ID*/
	public int id;
	/**名字*/
	public String name;
}
