package com.xw.customer.viewdata.wallet;

import android.content.Context;

import com.xw.common.util.DateUtils;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;

/**
 * One of my businesses in the wallet (signed, charged or abandoned): its opportunity, customer,
 * shop (transfer: area and rent; siting: area and rent ranges, yuan) and when it got there.
 */
public class WalletBusinessViewData implements IProtocolBean, ResponseData {

    public int businessId;
    public int opportunityId;
    public String pluginId;
    public String title;
    public String contact;
    public String mobile;
    public long time;
    public int area;
    public BigDecimal rent;
    public int minArea;
    public int maxArea;
    public BigDecimal minRent;
    public BigDecimal maxRent;
    public int rentMeasure;
    /** The deal's price in fen (charged and signed businesses). */
    public long amount;

    public int getOpportunityId() {
        return opportunityId;
    }

    /** @return the plugin id (xw:transfer or xw:siting) */
    public String getPluginType() {
        return pluginId != null ? pluginId : "";
    }

    public String getTitle() {
        return title;
    }

    public String getContactName() {
        return contact;
    }

    public String getMobile() {
        return mobile;
    }

    /** @return the contact with the name hidden but its first character: "冯先生" is "冯**" */
    public String getMaskedContact() {
        if (contact == null || contact.isEmpty()) {
            return "";
        }
        StringBuilder masked = new StringBuilder(contact.substring(0, 1));
        for (int i = 1; i < contact.length(); i++) {
            masked.append('*');
        }
        return masked.toString();
    }

    public String getTimeText(Context context) {
        return DateUtils.formatDate(context, time);
    }

    public String getTransferDesc(Context context) {
        return area + "㎡ | " + DateUtils.formatRent(context, rent, rentMeasure);
    }

    public String getSitingDesc(Context context) {
        return minArea + "-" + maxArea + "㎡ | " + DateUtils.formatRent(context, minRent, maxRent, rentMeasure);
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }
}
