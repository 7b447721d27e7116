/*
 * Holds how one recommendation was handled, who referred it and the latest remark. The object is
 * itself the protocol bean, so its public fields are set from outside and fillDataWithBean always
 * returns false. The getters only return the fields.
 */
package com.xw.customer.viewdata.recommendation;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 一条推荐的处理情况：结果、推荐人和最近的备注
 */
public class RecommendationDetail implements IProtocolBean, ResponseData {
    /** 0 未联系，1 已联系，2 已带看，3 已成交 */
    public int handleResult = -1;
    /** 1 有意向，2 不合适，3 无意向，4 洽谈中 */
    public int subResult;
    /**
     * Times and texts stay 0 or null until they are set.
     */
    public long recommendTime;
    public String referrerName;
    public String referrerPhone;
    public long remarkTime;
    public String remarkContent;
    public String remarkOperatorName;
    public String remarkOperatorPhone;

    /**
     * Returns -1 while no handle result has been set, which keeps it apart from 0, a real result
     * in the field's comment.
     */
    public int getHandleResult() {
        return handleResult;
    }

    public int getSubResult() {
        return subResult;
    }

    public long getRecommendTime() {
        return recommendTime;
    }

    public String getReferrerName() {
        return referrerName;
    }

    public String getReferrerPhone() {
        return referrerPhone;
    }

    public long getRemarkTime() {
        return remarkTime;
    }

    public String getRemarkContent() {
        return remarkContent;
    }

    public String getRemarkOperatorName() {
        return remarkOperatorName;
    }

    public String getRemarkOperatorPhone() {
        return remarkOperatorPhone;
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }
}
