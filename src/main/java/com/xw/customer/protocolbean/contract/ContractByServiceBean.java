package com.xw.customer.protocolbean.contract;

import com.xw.fwcore.interfaces.IProtocolBean;

public class ContractByServiceBean implements IProtocolBean{

	/**
	 * 合同id
	 */
    public int id;
	/**
	 * 目前状态
	 */
	public int status;
	/**
	 * 创建用户id
	 */
      public int creator;
	/**
	 * 店铺类型
	 */
	public int mode;
	/**
	 * 微店id
	 */
      public int businessId;
	/**
	 * 服务id
	 */
	public int serviceId;
	/**
	 * 审核用户
	 */
      public int auditor;
	/**
	 * 审核备注
	 */
    public String reason;
	/**
	 * 原价
	 */
     public int amount;
	/**
	 * 分期期数
	 */
      public int cycle;
	  /**
	   * 优惠
	   */
	  public int prepayPrice;
   /**
	* 费率
	*/
    public int rate;
	/**
	 * 首付
	 */
       public double perpay;
	/**
	 * 是否启用权益
	 */
	public int advertising;
	/**
	 * 广告id
	 */
	public String content;
	/**
	 * 广告标题
	 */
	public String advertisementTitle;
	/**
	 * 权益时间
	 */
	public int advertisingDays;
	/**
	 * 创建时间
	 */
	public long createTime;
	/**
	 * 审核时间
	 */
	public long auditTime;
	/**
	 * 商机编号
	 */
	public int tradeId;

	/**
	 * The int division drops the fraction. For example, 12345 gives 123 and 99 gives 0. Negative
	 * amounts round toward zero.
	 */
	public int getAmountFixed() {
		return amount / 100;
	}

}
