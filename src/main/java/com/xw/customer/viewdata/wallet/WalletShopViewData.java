/*
 * Holds the fields shared by wallet business and service entries and turns them into row text. The
 * time becomes a date through DateUtils. A transfer line shows area and one rent, and a siting
 * line shows area and rent ranges. The caller picks which line a row shows, so both getters work
 * on any instance.
 */
package com.xw.customer.viewdata.wallet;

import android.content.Context;

import com.xw.common.util.DateUtils;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;

/**
 * An entry of the wallet's lists of businesses and services: its opportunity, customer, shop
 * (transfer: area and rent; siting: area and rent ranges, yuan) and its time.
 */
public class WalletShopViewData implements IProtocolBean, ResponseData {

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

    public String getTitle() {
        return title;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTimeText(Context context) {
        return DateUtils.formatDate(context, time);
    }

    public String getTransferDesc(Context context) {
        // For example, area 120 gives "120㎡ | " plus the rent that DateUtils.formatRent builds
        // from rent and rentMeasure.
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
