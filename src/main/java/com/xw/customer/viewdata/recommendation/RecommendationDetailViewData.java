/*
 * Wraps a MyRecommendationInfoBean for the recommendation detail screen. fillDataWithBean keeps
 * the bean by reference, and each getter reads one of its fields under a screen-side name. Before
 * filling, the getters read an empty bean, so they return null or 0 rather than failing.
 */
package com.xw.customer.viewdata.recommendation;

import com.xw.customer.protocolbean.recommendation.MiddleManInfoBean;
import com.xw.customer.protocolbean.recommendation.MyRecommendationInfoBean;
import com.xw.customer.protocolbean.recommendation.ResourceInfoBean;
import com.xw.customer.protocolbean.recommendation.ServiceInfoBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 推荐详情：推荐的资源、被推荐的服务、推荐人和处理结果
 */
public class RecommendationDetailViewData implements ResponseData {
    /**
     * Replaced, not merged, on each successful fill. A bean of another type leaves the previous
     * one in place.
     */
    private MyRecommendationInfoBean info = new MyRecommendationInfoBean();

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        if (bean instanceof MyRecommendationInfoBean) {
            info = (MyRecommendationInfoBean) bean;
            return true;
        }
        return false;
    }

    public ResourceInfoBean getResource() {
        return info.resourceInfo;
    }

    public ServiceInfoBean getRecommendInfo() {
        return info.serviceInfo;
    }

    public MiddleManInfoBean getRecommender() {
        return info.middleman;
    }

    /**
     * The recommend time is the bean's createTime.
     */
    public long getRecommendTime() {
        return info.createTime;
    }

    public long getRecommendNumber() {
        return info.id;
    }

    /** 失效原因 */
    public String getWarning() {
        return info.invalidReason;
    }

    /** 处理结果，0 未处理 */
    public int getProcessResult() {
        return info.handleResult;
    }

    public String getProcessRemark() {
        return info.remark;
    }

    public long getProcessTime() {
        return info.handTime;
    }

    /** 0 未付费 */
    public int getPayStatus() {
        return info.buyOrFree;
    }
}
