package com.xw.customer.protocolbean.recommendation;

import com.xw.fwcore.interfaces.IProtocolBean;

public class RecruitmentRecommendationInfoBean implements IProtocolBean {

    /**
     * abandon : 客户是否废弃
     * createTime : 推荐时间
     * handleResult : 交易结果
     * id : 推荐id
     * positionInfo : 职位信息
     * recommendationCode : 推荐编码
     * resumeInfo : 简历数据
     * shopInfo : 店铺信息
     */

    public int abandon;
    public long createTime;
    /**
     * handleResult is a HandleResult object here, not the int code the other recommendation beans
     * use.
     */
    public HandleResult handleResult;
    public int id;
    public PositionInfo positionInfo;
    /**
     * recommendationCode is a String, separate from the int id.
     */
    public String recommendationCode;
    public ResumeInfoBean resumeInfo;
    public ShopInfo shopInfo;

}
