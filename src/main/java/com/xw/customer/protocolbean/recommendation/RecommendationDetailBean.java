package com.xw.customer.protocolbean.recommendation;

import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * Detail of one recommendation. The status codes are listed above.
 */
public class RecommendationDetailBean implements IProtocolBean {

    /**
     * createTime : 创建时间
     * recommedationRemark : 推荐时备注
     * recommendationMobile : 推荐人手机
     * recommendationNickName : 推荐人昵称
     * recommendationRemark : 推荐时备注
     * recRemark : 处理备注
     * operateTime : 处理时间
     * operatorMobile : 处理人手机
     * operatorNickName : 处理人昵称
     * status : 0.待确认 1.无效 2.有效 3.成交 4.清算
     * subType : 子类型
     */

    public long createTime;//创建时间
    /**
     * recommedationRemark is spelled as in the key list and is a different key from
     * recommendationRemark.
     */
    public String recommedationRemark;//推荐时备注
    public String recommendationMobile;//推荐人手机
    public String recommendationNickName;//推荐人昵称
    public String recRemark;//重新推荐备注或处理备注
    public long operateTime;//处理时间
    public String operatorMobile;//处理人手机
    public String operatorNickName;//处理人昵称
    public int status;//状态
    public int subType;//子类别
}
