/*
 * Public-field bean with rent and area values and their min/max bounds, a transfer fee, district
 * ids, photo details and status flags. Every field is a wrapper type, so any may be null, and
 * unboxing a null one into a primitive throws NullPointerException.
 */
package com.xw.customer.viewdata.opportunity;

import com.xw.fwcore.interfaces.IProtocolBean;

import java.util.List;

public class TransferSitingItemInfoBean implements IProtocolBean {

	public Integer status;
    public Integer rent;
    public Integer rentMeasure;
    public Long minRent;
    public Long maxRent;
    public Boolean merchantPost;
    public Integer area;
    public Integer minArea;
    public Integer maxArea;
    public Integer type;
    public Integer industryId;
    public Integer districtId;
    public List<Integer> districtIds;
    public Long transferFee;
    public Long createTime;
    public Boolean isNew;
    public String photoUrl;
    public Integer photoSum;
    public Integer serviceStatus;
}
