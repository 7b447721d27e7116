/*
 * Holds one published opportunity and builds the text for its list row. District names are looked
 * up through the ServiceLocator's district manager, and area and rent become strings with the rent
 * formatted by DateUtils. It also builds the publish time and a follow-up label. Transfer rows use
 * districtId, area and rent; wanted rows use districtIds and the min/max fields. Every lookup and
 * format happens at call time, so nothing is cached on the instance.
 */
package com.xw.customer.viewdata.wallet;

import android.content.Context;

import com.xw.base.component.district.District;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;
import java.util.List;

/**
 * One opportunity I published (wallet list): a shop to transfer (its district, area and rent) or
 * a shop wanted (districts, area and rent ranges), its status as OpportunityStatus and who
 * serves it. Rents in yuan.
 */
public class WalletOpportunityViewData implements IProtocolBean, ResponseData {

    public int id;
    public String pluginId;
    public String title;
    public int status;
    /**
     * Only the value 1 makes isNew() true; any other number reads as not new.
     */
    public int isNew;
    public String contact;
    public String mobile;
    public int districtId;
    public List<Integer> districtIds;
    public int area;
    public BigDecimal rent;
    public int minArea;
    public int maxArea;
    public BigDecimal minRent;
    public BigDecimal maxRent;
    public int rentMeasure;
    public String coverUrl;
    public int photoCount;
    public String salesName;
    public long createTime;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }

    public boolean isNew() {
        return isNew == 1;
    }

    public String getContactName() {
        return contact;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    /** @return the transferred shop's district */
    public String getShopDistrict() {
        return districtName(districtId);
    }

    /** @return the districts the shop is wanted in */
    public String getWantedDistrict() {
        // A missing or empty list falls back to the single districtId, so both kinds of
        // opportunity can use this call.
        if (districtIds == null || districtIds.isEmpty()) {
            return districtName(districtId);
        }
        StringBuilder names = new StringBuilder();
        for (Integer id : districtIds) {
            // The separator goes before every name except the first, so ids [3, 7] naming A and B
            // give "A、B". An id with no known district still adds its separator, followed by an
            // empty name.
            if (names.length() > 0) {
                names.append("、");
            }
            names.append(districtName(id));
        }
        return names.toString();
    }

    public String getAreaRent(Context context) {
        // For example, area 80 gives "80㎡ | " followed by whatever DateUtils.formatRent makes of
        // rent and rentMeasure.
        return area + "㎡ | " + DateUtils.formatRent(context, rent, rentMeasure);
    }

    public String getWantedAreaRent(Context context) {
        // For example, 50 and 100 give "50-100㎡ | " followed by the formatted rent range.
        return minArea + "-" + maxArea + "㎡ | " + DateUtils.formatRent(context, minRent, maxRent, rentMeasure);
    }

    public String getPublishTime(Context context) {
        return DateUtils.formatTime(context, createTime);
    }

    /** @return who serves it ("" while nobody does) */
    public String getServiceIdentity() {
        return salesName == null || salesName.isEmpty() ? "" : "跟进人：" + salesName;
    }

    static String districtName(int id) {
        // Id 0 skips the lookup. Both id 0 and a district the manager does not return yield an
        // empty string.
        District district = id == 0 ? null : ServiceLocator.getInstance().getDistrictManager().getDistrict(id);
        return district != null ? district.getName() : "";
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }
}
