package com.xw.customer.protocolbean.certification;

import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * 需求描述: 入驻认证
 */
public class CertifiCationBean implements IProtocolBean {
	//招聘需求
	public int recruitment;
	//转让需求
	public int transfer;
	//选址需求
	public int siting;
	//预定需求
	public int reservation;
	//认证身份
	public int identity;
}
