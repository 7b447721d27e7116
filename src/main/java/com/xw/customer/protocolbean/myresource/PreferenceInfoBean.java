package com.xw.customer.protocolbean.myresource;

import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * 意向Bean
 */
public class PreferenceInfoBean implements IProtocolBean {

	/**
	 * 资源id
	 */
	public int resourceId;
	/**
	 * 意向id
	 */
	public int id;

	/**
	 * 意向创建时间
	 */
	public long createTime;
	/**
	 * 意向时效性:
	 * <P>
	 * 1：过期
	 * <P>
	 * 2：生效
	 */
	public byte status;

	/**
	 * 标题
	 */
	public String title;

	/**
	 * 插件id
	 */
	public String pluginId;

	/**
	 * 内容
	 */
	public PreferenceInfoContent content;
}
