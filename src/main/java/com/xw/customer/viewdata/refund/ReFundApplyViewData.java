/*
 * Holds refund request data from two responses: a list of refund items and a statistics summary,
 * each set by its own call to fillDataWithBean.
 */
package com.xw.customer.viewdata.refund;

import com.xw.common.bean.BaseListBean;
import com.xw.customer.protocolbean.refund.RefundItemBean;
import com.xw.customer.protocolbean.refund.StatisticsBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.List;

/**
 * 数据封装
 */
public class ReFundApplyViewData implements IProtocolBean,ResponseData{
    public StatisticsBean mStatisticsBean;
    public List<RefundItemBean> list;

    @Override
    public boolean fillDataWithBean(IProtocolBean responseData) {
        // Unlike a null or other bean type, which returns false, an empty list is still stored and
        // returns true.
        if (responseData instanceof BaseListBean){
            list= ((BaseListBean) responseData).objects;
        }else if(responseData instanceof StatisticsBean){
            mStatisticsBean = (StatisticsBean) responseData;
        }else{
            return false;
        }
        return true;
    }
}
