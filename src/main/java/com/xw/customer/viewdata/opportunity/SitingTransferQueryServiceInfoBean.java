/*
 * Plain public-field bean carrying a shop id, a start and end time, and a status.
 */
package com.xw.customer.viewdata.opportunity;

import com.xw.fwcore.interfaces.IProtocolBean;

public class SitingTransferQueryServiceInfoBean implements IProtocolBean {

	public int shopId;
	public long endTime;
	public long startTime;
	public int status;
}
