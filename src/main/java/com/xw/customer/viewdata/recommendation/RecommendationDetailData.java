/*
 * Wraps a RecommendationDetailsBean for the recommendation detail screen. fillDataWithBean keeps
 * the bean itself and copies its opportunity and recall info into public fields, and the getters
 * read the rest straight from the kept bean. Until a matching bean arrives, the getters read an
 * empty RecommendationDetailsBean instead of failing on null.
 */
package com.xw.customer.viewdata.recommendation;

import com.xw.customer.protocolbean.recommendation.MiddleManInfoBean;
import com.xw.customer.protocolbean.recommendation.OpportunityInfoBean;
import com.xw.customer.protocolbean.recommendation.RecommendationDetailsBean;
import com.xw.customer.protocolbean.recommendation.ResourceInfoBean;
import com.xw.customer.protocolbean.recommendation.RevocationManBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 商机收到的一条推荐：推荐的资源、被推荐的商机、推荐人、撤回人和最新跟进
 */
public class RecommendationDetailData implements ResponseData {
    /** 被推荐的商机 */
    public OpportunityInfoBean opportunityInfo;
    /** 撤回推荐的人，未撤回时为null */
    public RevocationManBean recallInfo;
    /**
     * Starts as an empty bean, so getters called before fillDataWithBean never dereference null.
     * After filling, the caller's bean is held by reference, not copied.
     */
    private RecommendationDetailsBean info = new RecommendationDetailsBean();

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        if (bean instanceof RecommendationDetailsBean) {
            info = (RecommendationDetailsBean) bean;
            opportunityInfo = info.opportunityInfoItem;
            recallInfo = info.revocationMan;
            return true;
        }
        return false;
    }

    public ResourceInfoBean getResourceInfo() {
        return info.resourceInfo;
    }

    public MiddleManInfoBean getRecommenderInfo() {
        return info.middleman;
    }

    /** 1 已付费 */
    public int getPaidStatus() {
        return info.buyOrFree;
    }

    public String getFinanceName() {
        return info.operatorNickName;
    }

    public String getFinanceMobile() {
        return info.operatorMobile;
    }

    public long getFinanceTime() {
        return info.operateTime;
    }

    public String getContent() {
        return info.recRemark;
    }
}
