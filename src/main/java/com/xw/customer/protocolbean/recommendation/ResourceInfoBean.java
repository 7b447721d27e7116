package com.xw.customer.protocolbean.recommendation;

import com.xw.common.bean.requirement.RequirementContent;
import com.xw.fwcore.interfaces.IProtocolBean;

public class ResourceInfoBean implements IProtocolBean {

    /**
     * content : 资源描述
     * description : 个人描述
     * id : 1
     * title : 牛逼资源
     * avatarId : 665
     * contact : 联系人
     * mobile : 联系人手机
     * status : 状态
     * cityId : 城市Id
     * createTime : 创建时间
     */
    public RequirementContent content;
    public String description;
    public int opportunityId;
    public String title;
    public String salesNickname;
    public int serviceId;
    public int avatarId;
    public String contact;
    public String mobile;
    /**
     * status and isNew are bytes, so values must fit in -128..127.
     */
    public byte status;
    public int cityId;
    public long createTime;
    public int resourceType;
    public byte isNew;
    public String avatar;

    /**
     * The only boolean field in this bean.
     */
    public boolean isMerchantPost;

}
