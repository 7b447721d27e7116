package com.xw.customer.protocolbean.recommendation;

import com.xw.common.bean.requirement.RequirementContent;
import com.xw.fwcore.interfaces.IProtocolBean;

public class OpportunityInfoBean implements IProtocolBean {
    /**
     * id : 机会id
     * content : 服务内容
     * description : 机会描述
     * mobile : 联系人手机
     * contact : 联系人
     * isCurrent : 角色是否为机会管理员
     * serviceType : 服务类型 （1：商铺转让，2：商铺招租，3：生意转让，4：招聘，5：融资，6：货源，7：转型顾问，8：产品代理，9：其他）
     * slogan : 标语
     * status : 状态
     * title : 标题
     */

    public int id;
    public RequirementContent content;
    public String description;
    public String mobile;
    public String contact;
    /**
     * isCurrent is an int flag rather than a boolean, and 0 in the samples.
     */
    public int isCurrent;
    public int serviceType;
    public String slogan;
    /**
     * status is a byte, so codes must fit in -128..127.
     */
    public byte status;
    public String title;
}
