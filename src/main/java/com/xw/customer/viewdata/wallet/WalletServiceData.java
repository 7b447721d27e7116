package com.xw.customer.viewdata.wallet;

import android.content.Context;

import com.xw.common.util.DateUtils;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;

/**
 * One of my services in the wallet (finished, servicing or abandoned): its opportunity, customer,
 * shop (yuan) and when it started or ended.
 */
public class WalletServiceData implements IProtocolBean, ResponseData {

    public int serviceId;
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

    public int getOpportunityId() {
        return opportunityId;
    }

    public String getPluginId() {
        return pluginId != null ? pluginId : "";
    }

    public String getTitle() {
        return title;
    }

    public String getContact() {
        return contact;
    }

    public String getMobile() {
        return mobile;
    }

    /** @return what a finished service shows instead of its contact */
    public String getClosedText() {
        return "已成交";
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
