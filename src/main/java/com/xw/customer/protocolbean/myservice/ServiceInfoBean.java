/*
 * Plain holder for a service record's ids, title, time span, contact, status fields and nested
 * ServiceContentBean; it is the info type that ServiceDetailsComboBean accepts.
 */
package com.xw.customer.protocolbean.myservice;

import com.xw.fwcore.interfaces.IProtocolBean;

public class ServiceInfoBean implements IProtocolBean {

	public int id;

	public int businessId;

	public int exampleId;

	public int opportunityId;

	public String title;

	public long startAt;

	public long endAt;

	public ServiceContentBean content;

	public String mobile;

	public String contact;

	public int serviceStatus;

	public long createAt;

	public int status;

	public int cssId;

	public String pluginId;
	
	public String remark;
	
	public int opinion;
	
	public int shopId;
}
