/*
 * Adds a business id and a price to the wallet shop entry, along with null-safe accessors for the
 * plugin id and the contact.
 */
package com.xw.customer.viewdata.wallet;

/**
 * One of my businesses in the wallet (signed, charged or abandoned): its opportunity, customer,
 * shop (transfer: area and rent; siting: area and rent ranges, yuan) and when it got there.
 */
public class WalletBusinessViewData extends WalletShopViewData {

    public int businessId;
    /** The deal's price in fen (charged and signed businesses). */
    public long amount;

    /** @return the plugin id (xw:transfer or xw:siting) */
    public String getPluginType() {
        return pluginId != null ? pluginId : "";
    }

    public String getContactName() {
        return contact;
    }

    /** @return the contact with the name hidden but its first character: "冯先生" is "冯**" */
    public String getMaskedContact() {
        // The length is kept, because each character after the first becomes one star. A
        // one-character name comes back unchanged, and null or empty gives an empty string.
        if (contact == null || contact.isEmpty()) {
            return "";
        }
        StringBuilder masked = new StringBuilder(contact.substring(0, 1));
        for (int i = 1; i < contact.length(); i++) {
            masked.append('*');
        }
        return masked.toString();
    }
}
