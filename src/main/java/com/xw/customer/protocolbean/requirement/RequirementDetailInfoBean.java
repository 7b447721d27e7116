package com.xw.customer.protocolbean.requirement;

import com.xw.common.bean.requirement.RequirementContent;
import com.xw.fwcore.interfaces.IProtocolBean;

import java.util.List;

/**
 * 招工详情Bean
 */
public class RequirementDetailInfoBean implements IProtocolBean {
    public int id;                   //当前机会点Id
    public int shopId;               //商家Id
    public int serviceId;          // 代理服务商id
    public int opportunityId;        //招聘信息
    public String title;             //机会点标题
    public String slogan;            //机会点标题
    public int recrNum;              //招聘总人数
    public int payFlag;              //是否付费，1：付费 0：非付费
    public String description;       //描述
    public int positionId;           //职位ID
    public String positionName;      //工作岗位
    public String pluginId;          //机会点插件（RecruitClientPublic 普通招工【产品】  RecruitClient 周期招工 【产品】 RecruitClinetShop 定时招工【插件】）
    public boolean isOpenService;    //担保交易 true开通，false没开
    /**
     * May be null; no empty list is created here.
     */
    public List<Integer> welfareIds; //福利ID
    public long updateTime;          //更新时间
    public String coverUrl;          //头图
    public int workExperience;       //工作经验（1无需经验，2写需要经验）
    public int age;                  //年龄(1无要求，2写要求）
    public int wages;                //月工资
    /**
     * RequirementCommonItemBean documents 4 as "no requirement" for gender, while this field
     * documents 3.
     */
    public int gender;               //性别需求（1男 2女 3无要求）
    public int holidayMode;          //工作时间 节假日方式 1随店铺 2自己有安排
    public int status;               //状态 1开启接单 2停止接单
    /**
     * Primitive coordinates default to 0.0 when absent, unlike the nullable Double coordinates in
     * ShopRecruitmentDetailInfoBean.
     */
    public double longitude;        //经度百度地图加密
    public double latitude;         //纬度
    public String address;          //地址
    public String contact;          //招聘人联系人
    public String contactUrl;       //招聘人联系人url
    public String mobile;           //招聘人联系电话
    public String shopName;         //商家名称
    public boolean hasDelivery;
    public String telephone;        //坐席号码
    public RequirementContent content;
}
