/*
 * An immutable pair of tab id and row count: set once by the constructor and only read afterwards.
 */
package com.xw.customer.protocolbean.wallet;

import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * What a wallet list page tells its tab container: which tab it is and how many rows it holds.
 */
public class WalletTabInfoBean implements IProtocolBean {

    private int tabId;
    private int count;

    public WalletTabInfoBean(int tabId, int count) {
        this.tabId = tabId;
        this.count = count;
    }

    public int getTabId() {
        return tabId;
    }

    public int getCount() {
        return count;
    }
}
