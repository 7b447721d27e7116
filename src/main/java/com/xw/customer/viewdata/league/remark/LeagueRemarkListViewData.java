/*
 * Holds the newest remarks and their total as public fields. fillDataWithBean always returns
 * false.
 */
package com.xw.customer.viewdata.league.remark;

import com.xw.customer.protocolbean.league.remark.LeagueRemarkItemBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 加盟的最新备注（售前页）：备注页的第一页，按时间倒序
 */
public class LeagueRemarkListViewData implements IProtocolBean, ResponseData {

    public List<LeagueRemarkItemBean> remarkList = new ArrayList<LeagueRemarkItemBean>();

    /** 备注总数 */
    public int total;

    /** 答复的"list"即备注 */
    public void setList(List<LeagueRemarkItemBean> list) {
        // A null list becomes a new empty list, so remarkList is never null after this setter
        // runs.
        remarkList = list != null ? list : new ArrayList<LeagueRemarkItemBean>();
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }
}
