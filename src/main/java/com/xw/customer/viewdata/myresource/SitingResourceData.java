/*
 * Wraps one ResourceMatchLatestReferListItem from the platform match list and hands its fields to
 * a list row, building the combined area-and-rent text on the way. Every getter reads the wrapped
 * item, so fillDataWithBean must succeed before any getter is called; until then item is null.
 */
package com.xw.customer.viewdata.myresource;

import android.content.Context;

import com.xw.common.constant.MeasureUnits;
import com.xw.common.util.DateUtils;
import com.xw.customer.R;
import com.xw.customer.protocolbean.myresource.ResourceMatchLatestReferListItem;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;

/**
 * 平台匹配列表的一条资源（选址或转铺）
 */
public class SitingResourceData implements ResponseData {
    private ResourceMatchLatestReferListItem item;

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        // Only a ResourceMatchLatestReferListItem is accepted; the item is kept by reference, not
        // copied.
        if (bean instanceof ResourceMatchLatestReferListItem) {
            item = (ResourceMatchLatestReferListItem) bean;
            return true;
        }
        // Any other bean leaves the current item as it was and reports false.
        return false;
    }

    public int getId() {
        return item.id;
    }

    public String getTitle() {
        return item.title;
    }

    public boolean isNew() {
        return item.isNew;
    }

    /**
     * 0 待认领，1 服务中，2 收费，3 过期，其它 已关闭
     */
    public int getStatus() {
        return item.status;
    }

    public int getResourceStatus() {
        return item.serviceStatus;
    }

    public String getContactName() {
        return item.contact;
    }

    public String getContactPhone() {
        return item.mobile;
    }

    public String getCoverUrl() {
        return item.photoUrl;
    }

    public int getPhotoCount() {
        return item.photoSum;
    }

    public String getDistrict() {
        return item.district;
    }

    public String getServiceIdentity() {
        // Only a merchant-posted resource gets a label; all others give an empty string.
        return item.merchantPost ? "商户发布" : "";
    }

    /**
     * 面积（或面积范围）和租金（分），如 "50-80㎡，3000元/月"
     */
    public String getAreaRent(Context context) {
        // A positive single area wins; otherwise the range is shown, e.g. area 0, minArea 50,
        // maxArea 80 gives "50-80".
        String area = item.area > 0 ? String.valueOf(item.area) : item.minArea + "-" + item.maxArea;
        BigDecimal hundred = new BigDecimal(100);
        // Rents are held in fen and divided by 100 before formatting, e.g. 300000 becomes 3000.
        // Dividing by 100 always ends in an exact decimal, so divide needs no rounding mode.
        String amount = item.rent.signum() > 0 ? DateUtils.formatAmount(item.rent.divide(hundred))
                : DateUtils.formatAmount(item.minRent.divide(hundred)) + "-" + DateUtils.formatAmount(item.maxRent.divide(hundred));
        // The rent is negotiable only when both rent and maxRent are zero. Rent 0 with maxRent
        // 500000 still shows the min-max range.
        String rent = item.rent.signum() == 0 && item.maxRent.signum() == 0 ? context.getString(R.string.xwc_my_publish_negotiable)
                : amount + MeasureUnits.getRentUnit(context, item.rentMeasure);
        return area + context.getString(R.string.xwc_unit_square_meter) + "，" + rent;
    }

    public String getPublishTime(Context context) {
        return DateUtils.formatTime(context, item.createTime);
    }
}
