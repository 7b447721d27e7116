/*
 * Adds a service id to the wallet shop entry, plus a null-safe plugin id and a fixed label.
 */
package com.xw.customer.viewdata.wallet;

/**
 * One of my services in the wallet (finished, servicing or abandoned): its opportunity, customer,
 * shop (yuan) and when it started or ended.
 */
public class WalletServiceData extends WalletShopViewData {

    public int serviceId;

    public String getPluginId() {
        return pluginId != null ? pluginId : "";
    }

    public String getContact() {
        return contact;
    }

    /** @return what a finished service shows instead of its contact */
    public String getClosedText() {
        // Returns the same text whatever the service's state; the caller decides when to show it.
        return "已成交";
    }
}
