package com.xw.customer.protocolbean.recommendation;

import com.xw.customer.protocolbean.reservation.PhotoParam;
import com.xw.fwcore.interfaces.IProtocolBean;

import java.util.List;

/**
 * Position details held by RecruitmentRecommendationInfoBean.positionInfo.
 */
public class PositionInfo implements IProtocolBean {
    /**
     * contact : 联系人
     * cover : {"orientation":0,"url":""}
     * mobile : 联系人手机
     * positionId : 职位id
     * positionName : 职位名称
     * recruitmentRemark : 招聘简介
     * serviceId : 服务id
     * shopId : 店铺id
     * shopName : 店名
     * welfareIds : [福利ids]
     */

    public String contact;
    /**
     * cover holds orientation and url, as in the sample above.
     */
    public PhotoParam cover;
    public String mobile;
    public int positionId;
    public String positionName;
    public String recruitmentRemark;
    public int serviceId;
    public int shopId;
    public String shopName;
    /**
     * Holds welfare ids only, not their names.
     */
    public List<Integer> welfareIds;
}
