/*
 * Holds one quota's used count and its total, available both as public fields and through getters
 * and setters.
 */
package com.xw.customer.protocolbean.business;

import com.xw.fwcore.interfaces.IProtocolBean;

public class BusinessQuotaResultItemBean implements IProtocolBean {

    public int get; // 已使用额度数
    public int total; // 总额度

    public int getGet() {
        return get;
    }

    public void setGet(int get) {
        this.get = get;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
