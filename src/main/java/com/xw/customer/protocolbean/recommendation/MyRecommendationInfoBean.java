/*
 * Groups one recommendation's scalar state with nested beans for the middleman, the resource, the
 * service and a list of remarks. Every field is public and nothing is computed here, so each
 * nested reference and the list stay null unless assigned.
 */
package com.xw.customer.protocolbean.recommendation;

import com.xw.fwcore.interfaces.IProtocolBean;

import java.util.List;

public class MyRecommendationInfoBean implements IProtocolBean {

    /**
     * buyOrFree : 租房
     * createTime : 1513323558000
     * direction : 经营方向
     * handTime : 给销售处理时间
     * id : 15133235574135
     * invalidReason : 无效理由id
     * invalidTime : 标记无效时间
     * remark : 头
     * status : 推荐编码
     * middleman : {"time":1513323557000,"middlemanId":1,"middlemanName":"推"}
     * resourceInfo : {"buyOrFree":1,"direction":"经营方向","rent":1000,"area":100,"remark":"一些独家备注","maxArea":110,"minArea":90,"id":1,"title":"标题","photo":"www.baidu.com,www.baidu.com","photoCount":2,"industryId":1,"middlemanId":1,"middlemanType":1,"status":1,"rentMeasure":1}
     * remarks : [{"recommendationId":0,"recommendationMobile":"","content":"备注信息","createTime":0,"creator":0,"id":3},{"recommendationId":0,"recommendationMobile":"","content":"1514772758","createTime":1514772758000,"creator":0,"id":2}]
     * serviceInfo : {"avatarId":1,"serviceType":1,"contact":"张三","id":1,"title":"标题"}
     * successReward : 成功激励金额，对应课程ResourceFreeBean的passProfit，整型，除100保留两位小数为真实数字
     * handleResult : 交易结果 2交易、4无效
     * stageReward : 阶段激励金额，对应课程ResourceFreeBean的付款三个百分比的三个值,整型，除100保留两位小数为真实数
     */

    public int buyOrFree;
    public long createTime;
    public int direction;
    public long handTime;
    /**
     * A long rather than an int, since the sample id 15133235574135 is larger than the int maximum
     * of 2147483647.
     */
    public long id;
    public String invalidReason;
    public long invalidTime;
    public String remark;
    public int status;
    public MiddleManInfoBean middleman;
    public ResourceInfoBean resourceInfo;
    /**
     * May be null or empty, because nothing in this class creates the list; check it before
     * iterating.
     */
    public List<RemarksItemBean> remarks;
    public ServiceInfoBean serviceInfo;
    /**
     * successReward and stageReward hold raw integers; dividing by 100 with two decimals, a stored
     * 150000 reads as 1500.00.
     */
    public int successReward;
    /**
     * An int code kept apart from status; nothing here keeps the two consistent.
     */
    public int handleResult;
    public int stageReward;
    public String title;
}
