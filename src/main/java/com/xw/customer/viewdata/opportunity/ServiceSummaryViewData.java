/*
 * Wraps a ServiceSummaryBean as a response object. fillDataWithBean copies its customer-service
 * id, user id, nickname, status and time values into private fields, and the getters and setters
 * expose them afterwards. Until a fill or setter runs, the numbers read as 0 and the nickname as
 * null.
 */
package com.xw.customer.viewdata.opportunity;

import com.xw.customer.protocolbean.opportunity.ServiceSummaryBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

public class ServiceSummaryViewData implements IProtocolBean, ResponseData{

	private long abandonTime;
	private long customerServiceCreateTime;
	private int customerServiceId;
	private String customerServiceNickname;
	private int customerServiceUserId;
	/**
	 * endDate and startDate are stored as given; nothing here checks that startDate precedes
	 * endDate.
	 */
	private long endDate;
	private long startDate;
	private int status;
	private long tollDate;
	
	public long getAbandonTime() {
		return abandonTime;
	}

	public void setAbandonTime(long abandonTime) {
		this.abandonTime = abandonTime;
	}

	public long getCustomerServiceCreateTime() {
		return customerServiceCreateTime;
	}

	public void setCustomerServiceCreateTime(long customerServiceCreateTime) {
		this.customerServiceCreateTime = customerServiceCreateTime;
	}

	public int getCustomerServiceId() {
		return customerServiceId;
	}

	public void setCustomerServiceId(int customerServiceId) {
		this.customerServiceId = customerServiceId;
	}

	public String getCustomerServiceNickname() {
		return customerServiceNickname;
	}

	public void setCustomerServiceNickname(String customerServiceNickname) {
		this.customerServiceNickname = customerServiceNickname;
	}

	public int getCustomerServiceUserId() {
		return customerServiceUserId;
	}

	public void setCustomerServiceUserId(int customerServiceUserId) {
		this.customerServiceUserId = customerServiceUserId;
	}
	
	public long getEndDate() {
		return endDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	public long getStartDate() {
		return startDate;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
	public long getTollDate() {
		return tollDate;
	}

	public void setTollDate(long tollDate) {
		this.tollDate = tollDate;
	}


	/**
	 * Returns true only for a ServiceSummaryBean; null or any other type leaves the fields
	 * untouched and returns false. The do/while(false) wrapper executes its body once with no
	 * break, so it behaves as a single if.
	 */
	@Override
	public boolean fillDataWithBean(IProtocolBean bean) {
		boolean filled = false;
		do{
			if(bean instanceof ServiceSummaryBean){
				ServiceSummaryBean data = (ServiceSummaryBean)bean;
				// Every field of this class is copied, endDate first; since each setter writes its
				// own field, the order does not matter.
				setEndDate(data.endDate);
				setAbandonTime(data.abandonTime);
				setCustomerServiceCreateTime(data.customerServiceCreateTime);
				setCustomerServiceId(data.customerServiceId);
				setCustomerServiceUserId(data.customerServiceUserId);
				setCustomerServiceNickname(data.customerServiceNickname);
				setStartDate(data.startDate);
				setStatus(data.status);
				setTollDate(data.tollDate);
				
				filled = true;
			}
		}while (false);
		
		return filled;
	}

}
