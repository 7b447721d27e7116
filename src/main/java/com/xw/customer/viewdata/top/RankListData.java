/*
 * Holds a leaderboard response; the Jackson annotation maps the JSON key "topRanks" onto
 * rankDetails, which holds one RankDetailBean per place.
 */
package com.xw.customer.viewdata.top;

import com.xw.customer.protocolbean.top.RankDetailBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import org.codehaus.jackson.annotate.JsonProperty;

import java.util.List;

/**
 * A leaderboard: its places from the first on.
 */
public class RankListData implements IProtocolBean, ResponseData {

    @JsonProperty("topRanks")
    public List<RankDetailBean> rankDetails;

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }
}
