package com.xw.customer.protocolbean.example;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

public class ExampleItemBean implements IProtocolBean , ResponseData {

	public int id;//	案例ID	int
	public String pluginId;//	服务协议简码	String
	public String title;//	案例标题	String
	public String photo;//	案例封面图片	String
	public String positionStr;//	案例基本描述	Json
	public String area;
	public int serviceId;//	服务ID	int
	public int serviceTime;

    /**
     * Always returns false and takes nothing from the passed bean.
     */
    @Override
    public boolean fillDataWithBean(IProtocolBean iProtocolBean) {
        return false;
    }
}
