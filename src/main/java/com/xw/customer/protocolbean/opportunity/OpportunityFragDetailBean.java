/*
 * Groups an opportunity's info with its list of dynamic history records and a record count. The
 * count is its own field and is not computed from the list, so the two can differ.
 */
package com.xw.customer.protocolbean.opportunity;

import com.xw.customer.protocolbean.business.OpportunityInfoBean;
import com.xw.customer.protocolbean.myresource.confirmhistory.ResourceConfirmHistoryItemBean;
import com.xw.fwcore.interfaces.IProtocolBean;

import java.util.List;

public class OpportunityFragDetailBean implements IProtocolBean
{
	public OpportunityInfoBean opportunityInfoBean;
	// 动态记录
	public List<ResourceConfirmHistoryItemBean> dynamicInfos;
	// 动态记录数
	public int dynamicSize;

}
