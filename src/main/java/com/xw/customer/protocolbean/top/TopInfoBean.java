/*
 * Holds a ranking board made of an emptiness flag, the current user's RankInfo and the top list;
 * nothing here ties isEmpty to the contents of topRanks.
 */
package com.xw.customer.protocolbean.top;

import com.xw.customer.protocolbean.wallet.RankInfo;
import com.xw.fwcore.interfaces.IProtocolBean;

import java.util.List;

public class TopInfoBean implements IProtocolBean {
    /**
     * 是否empty
     * */
    public boolean isEmpty;
    /**
     * 我的排名
     * */
    public RankInfo myRank;
    /**
     * 排行榜列表
     * */
    public List<RankInfo> topRanks;
}
