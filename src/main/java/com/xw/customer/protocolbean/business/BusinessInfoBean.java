/*
 * Serializable record of one followed-up business item, with nested price and assistant details.
 */
package com.xw.customer.protocolbean.business;

import com.xw.common.bean.business.mybusiness.PriceInfo;
import com.xw.fwcore.interfaces.IProtocolBean;

import java.io.Serializable;

/**
 * 我的跟进返回超类Bean
 */
public class BusinessInfoBean implements IProtocolBean, Serializable{

    public int id;  //商机ID
    public int opportunityId; //需求id
    public int shopId;
    public int recruitmentInfoId;
    public int assistId;
    public long lastBargainTime;//最后一次还价时间
    public long receiveTime; // 领取时间
    public long closeTime; // 关闭时间
    public long overdueTime; //过期时间
    public int overdueNum; //过期次数
    public int overdueDay; //过期天数
    /**
     * Like the other time fields this is a long, so it stays 0 until set.
     */
    public long assistApplyTime;

    public int assistStatus; //进度助手状态，(0-未申请，1-进行中，2-已取消，3-已过期, 4-已完成)
    public int status; //商机状态
    public long lastCommentTime; //最后一次点评时间，0-未点评
    public int assistType; //助手类型
    public String reason;
    public String title;
    public int serviceId;
    public String pluginId;

    public PriceInfo priceInfo; //支付价格
    /**
     * AssistManBean also implements Serializable, so this nested object can be written out along
     * with the bean.
     */
    public AssistManBean assist; //指定助手信息
    public boolean isMerchantPost; //可点评
    public int salesmanId;//销售人员id
}
