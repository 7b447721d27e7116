/*
 * Pairs the caller's own RankInfo with an array of top RankInfo entries.
 */
package com.xw.customer.protocolbean.wallet;

import com.xw.fwcore.interfaces.IProtocolBean;

public class WalletRankingItemBean implements IProtocolBean {
    private RankInfo myRank;
    /**
     * Starts as an empty array, so getTopRanks returns non-null unless a setter passes null.
     */
    private RankInfo[] topRanks = {};

    public RankInfo getMyRank() {
        return myRank;
    }

    public void setMyRank(RankInfo myRank) {
        this.myRank = myRank;
    }

    public RankInfo[] getTopRanks() {
        return topRanks;
    }

    public void setTopRanks(RankInfo[] topRanks) {
        this.topRanks = topRanks;
    }
}
