/*
 * Holds the submit result and an error code as public fields that are set directly.
 * fillDataWithBean always returns false and copies nothing.
 */
package com.xw.customer.viewdata.league;

import com.xw.customer.protocolbean.league.LeagueSuccessBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 发布（修改）加盟客户的结果：result为发布的客户；发布并领取时领取失败的错误码在errorCode
 */
public class LeagueSubmitViewData implements IProtocolBean, ResponseData {

    public String errorCode;
    public LeagueSuccessBean result;

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }
}
