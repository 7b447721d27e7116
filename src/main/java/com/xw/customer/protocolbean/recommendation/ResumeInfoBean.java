package com.xw.customer.protocolbean.recommendation;

import com.xw.customer.protocolbean.reservation.PhotoParam;
import com.xw.fwcore.interfaces.IProtocolBean;

import java.util.List;

/**
 * Resume held by RecruitmentRecommendationInfoBean.resumeInfo.
 */
public class ResumeInfoBean implements IProtocolBean {
    /**
     * education : 教育水平
     * workHistory : 工作经历
     * introduction : 自我介绍
     * resumeId : 简历id
     * age : 年龄
     * avatar : 头像
     * gender : 性别，0为男
     * districts : [区域集合来自servicelocation接口]
     * mobile : 联系电话
     * positions : [职位集合来自customermanageder接口]
     * photos : 图片
     * realName : 姓名
     * wages : 期望薪资
     * workExperience : 工作经验
     */

    public int education;
    public String workHistory;
    public String introduction;
    public int resumeId;
    public int age;
    public String avatar;
    public int gender;
    public String mobile;
    public String realName;
    public int wages;
    public int workExperience;
    /**
     * districts and positions hold ids only, not names.
     */
    public List<Integer> districts;
    public List<Integer> positions;
    public List<PhotoParam> photos;
}
