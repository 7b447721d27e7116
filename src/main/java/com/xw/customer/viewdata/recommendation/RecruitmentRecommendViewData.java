/*
 * Copies a RecruitmentRecommendationInfoBean into public fields for the recruitment recommendation
 * screen. Position, result and resume are taken by reference from the bean, while the scalars are
 * copied. Any other bean type returns false and leaves every field unchanged.
 */
package com.xw.customer.viewdata.recommendation;

import com.xw.customer.protocolbean.recommendation.HandleResult;
import com.xw.customer.protocolbean.recommendation.PositionInfo;
import com.xw.customer.protocolbean.recommendation.RecruitmentRecommendationInfoBean;
import com.xw.customer.protocolbean.recommendation.ResumeInfoBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 招聘推荐：推荐的简历、职位和处理结果
 */
public class RecruitmentRecommendViewData implements ResponseData {
    /** 1 简历已失效 */
    public int warningFlag;
    public long recommendTime;
    /** 推荐编号 */
    public String number;
    public PositionInfo position;
    public HandleResult result;
    public ResumeInfoBean resume;

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        if (bean instanceof RecruitmentRecommendationInfoBean) {
            RecruitmentRecommendationInfoBean info = (RecruitmentRecommendationInfoBean) bean;
            // warningFlag comes from the bean's abandon value and number comes from
            // recommendationCode. A warningFlag of 1 marks the resume as no longer valid.
            warningFlag = info.abandon;
            recommendTime = info.createTime;
            number = info.recommendationCode;
            position = info.positionInfo;
            result = info.handleResult;
            resume = info.resumeInfo;
            return true;
        }
        return false;
    }
}
