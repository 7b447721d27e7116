package com.xw.customer.protocolbean.example;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

public class ExampleItemBean2 implements IProtocolBean , ResponseData {

	public int id;//	案例ID	int
	public String pluginId;//	服务协议简码	String
	public int star;// 评分	int
	public int hasVedio;
	public int mode;//合作方式	int
	public String shopName;
	public String photo;//	案例封面图片	String
    public int category;
	public String positionStr;//	案例基本描述	Json
	public int cityId;
	public int cycle;
	public int serviceId;//	服务ID	int
	public String exampleTitle;//	案例标题	String 
	public long endTime;// 	long服务结束时间
	public int minIndustryId;
	public int industryId;
	public int opinion;// 状态	int
	public long createTime;// 	long 服务创建时间 
	public long startTime;//  	long服务开始时间 
	public String opinionReason;
    /**
     * Always returns false and ignores the passed bean. Fields hold only what the protocol layer
     * sets.
     */
    @Override
    public boolean fillDataWithBean(IProtocolBean iProtocolBean) {
        return false;
    }
}
