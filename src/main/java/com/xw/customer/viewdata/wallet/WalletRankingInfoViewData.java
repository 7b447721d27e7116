/*
 * Carries ranking data for the wallet screen: the user's own RankInfo and the top-ranks array,
 * both copied from a WalletRankingItemBean in fillDataWithBean or set directly.
 */
package com.xw.customer.viewdata.wallet;

import com.xw.customer.protocolbean.wallet.RankInfo;
import com.xw.customer.protocolbean.wallet.WalletRankingItemBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

public class WalletRankingInfoViewData implements IProtocolBean,ResponseData{

    private RankInfo myRank;

    private RankInfo[] topRanks;

    public WalletRankingInfoViewData() {  //保存顶部显示的数据
        // Empty array, so getTopRanks returns a zero-length array, not null, until the data is
        // filled or set.
        this.topRanks = new RankInfo[]{};
    }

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

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        boolean dealed = false;
        // Only a WalletRankingItemBean is accepted; other beans or null return false and keep the
        // current values.
        if (bean instanceof WalletRankingItemBean) {
            WalletRankingItemBean ds = (WalletRankingItemBean) bean;

            dealed = true;

            this.myRank = ds.getMyRank(); //我的排名
            this.topRanks = ds.getTopRanks();  //排名榜
        }

        return dealed;
    }
}
