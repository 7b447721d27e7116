/*
 * Holds one saved record: its id, type, reason text, target id, user id and creation time.
 */
package com.xw.customer.protocolbean.collect;

import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * @类介绍 重要暂存Bean
 */
public class CollectInfoBean implements IProtocolBean {
	public int id;
	public int type;
	public String reason;
	/**
	 * 目标id
	 */
	public int targetId;
	/**
	 * 用户
	 */
	public int userId;
	public long createTime;
}
