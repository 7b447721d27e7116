/*
 * Plain data holder for one dictionary entry, exposed through public fields.
 */
package com.xw.customer.protocolbean.basedata;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 数据字典实体类
 */
public class DataDictionaryItemBean implements IProtocolBean,ResponseData {
	// 类型
	public int type;
	// 描述
	public String description;
	// 标识
	public int id;
	// 名称
	public String name;

	/**
	 * Ignores the given bean and always returns false; nothing is copied into this object.
	 */
	@Override
	public boolean fillDataWithBean(IProtocolBean bean) {
		return false;
	}


}
