/*
 * Protocol bean with a resource's id, name, mobile, nickname and avatar; avatar starts non-null.
 */
package com.xw.customer.protocolbean.myresource;

import com.xw.fwcore.interfaces.IProtocolBean;

/***
 * 
 * @Description: 我的资源基本信息Bean

 */
public class MyResourceCommonInfoBean  implements IProtocolBean{

	public int id;
	public String name;
	public String mobile;
	public String nickname;
	public String avatar ="" ;
}
