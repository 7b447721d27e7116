/*
 * Holds the full detail of one recommendation: its own state and timestamps, data about who
 * operated on it, and nested beans for the middleman, the opportunity, the resource, the remark
 * list and the revocation contact. Compared with MyRecommendationInfoBean it adds the operator
 * fields, the two remark strings, subType, opportunityInfoItem and revocationMan, and it has no
 * serviceInfo. All fields are public and carry no logic, so each nested reference and the remarks
 * list stays null unless assigned.
 */
package com.xw.customer.protocolbean.recommendation;

import com.xw.fwcore.interfaces.IProtocolBean;

import java.util.List;

public class RecommendationDetailsBean implements IProtocolBean {
    /**
     * stageReward : 阶段激励金额，对应课程ResourceFreeBean的付款三个百分比的三个值
     * buyOrFree : 租房
     * createTime : 1513323558000
     * direction : 经营方向
     * handTime : 1513323558000
     * invalidTime : 1513323558000
     * id : 推荐编码
     * invalidReason : 无效理由id
     * remark : 备注
     * status : 推荐编码
     * operateTime : 操作时间
     * operatorMobile : 操作人手机
     * operatorNickName : 操作人昵称
     * recRemark : 推荐备注
     * recommedationRemark : 推荐信息备注
     * subType : 子类型
     * middleman : {"time":1513323557000,"middlemanId":1,"middlemanName":"推"}
     * opportunityInfoItem : {"id":2,"content":{"resourceType":1,"type":4,"recRemark":"推荐人备注","positionInfo":{"positionId":0,"shopId":1,"positionName":"服务员","scope":"40-50岁","shopName":"XX大学校","workTime":"8:00-21:00","welfareIds":[1,"","2","2"],"salaryDays":5,"face":"20-58岁","districtIds":[1],"recruitPeopleNum":2,"settleAmount":2,"receptNotice":"0","workAge":"45-49岁","contact":"联系人","lat":47.33,"lng":9.87,"type":3,"finalAmount":2,"workType":"服务员","recruitType":1,"format":"套餐员","positionAddress":"职位地址","workTimeContent":"上班长","requirement":"要求很多"},"linkMan":"联系人","title":"招聘开店类型","customerId":"97","recRemark":"推荐人备注"},"description":"机会描述","mobile":"手机","contact":"未填写","isCurrent":0,"serviceType":3,"slogan":"标语","status":4,"title":"标题"}
     * resourceInfo : {"buyOrFree":1,"direction":1,"district":1,"rent":300000,"sellingFallTime":"sellingFallTime","area":100,"remark":"一些独家备注","passProfit":800000,"maxArea":110,"city":"bj","minArea":90,"id":1,"title":"难点描述","transferFee":9000000,"sellingType":4,"isRaise":"已有回款、正在筹款","serviceOptions":["xw_credit","xw_feasibility","xw_warterbill","xw_media","xw_promotion","xw_display","xw_manage"],"bookingTime":"随时可约","sellingRent":"sellingRent","city_name":"北京市","photo":"www.baidu.com,www.baidu.com","fitIndustry":"fitIndustry","industryId":189,"lenOfLease":1,"isCustomerManagerOpen":false,"status":4,"shelvesType":1}
     * remarks : [{"recommendationId":0,"recommendationMobile":"","content":"备注信息","createTime":0,"creator":0,"id":3},{"recommendationId":0,"recommendationMobile":"","content":"1514772757887","createTime":1514772757000,"creator":0,"id":1}]
     * resourceInfo : {"buyOrFree":1,"resourceId":1,"direction":1,"rent":1000,"area":100,"maxArea":110,"minArea":90,"title":"标题","photo":"www.baidu.com,www.baidu.com","photoCount":2,"industryId":1,"status":1,"url":"","vip":1}
     * revocationMan : {"mobile":"","time":0,"userId":0,"userName":""}
     * successReward : 成功激励金额，对应课程ResourceFreeBean的passProfit，整型，除100保留两位小数为真实数字
     * handleResult : 交易结果 2交易、4无效
     */

    public int stageReward;
    public int buyOrFree;
    public long createTime;
    public int direction;
    public long handTime;
    public long invalidTime;
    /**
     * A long, like MyRecommendationInfoBean.id, so copying between the two needs no narrowing.
     */
    public long id;
    public String invalidReason;
    public String remark;
    /**
     * An int code stored as given; nothing here checks it against handleResult.
     */
    public int status;
    /**
     * operateTime, operatorMobile and operatorNickName describe the operator, and they are kept
     * apart from the middleman and revocationMan data.
     */
    public long operateTime;
    public String operatorMobile;
    public String operatorNickName;
    /**
     * recRemark and recommedationRemark are two separate strings, and setting one does not fill
     * the other.
     */
    public String recRemark;
    public String recommedationRemark;
    public int subType;
    public MiddleManInfoBean middleman;
    /**
     * No other recommendation bean here holds an OpportunityInfoBean, so opportunity data is
     * reachable only through this field.
     */
    public OpportunityInfoBean opportunityInfoItem;
    /**
     * Same ResourceInfoBean type as MyRecommendationInfoBean.resourceInfo, so code that reads one
     * can read the other.
     */
    public ResourceInfoBean resourceInfo;//资源信息
    /**
     * A raw integer; dividing by 100 with two decimals, a stored 80000 reads as 800.00.
     */
    public int successReward;
    /**
     * May be null or empty, because nothing in this class creates the list.
     */
    public List<RemarksItemBean> remarks;
    //监理人信息
    public RevocationManBean revocationMan;
    /**
     * Independent of status: both ints are stored as given, and nothing here keeps them
     * consistent.
     */
    public int handleResult;
    public String title;
}
