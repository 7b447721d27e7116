/*
 * Holds the content of a service and formats its money, area, district, rent and industry values
 * into display strings for a Context. Money fields are long integers that the helpers scale down
 * with BigDecimal before a localized unit is appended.
 */
package com.xw.customer.protocolbean.myservice;

import android.content.Context;
import android.text.TextUtils;

import com.xw.base.component.district.DistrictCollections;
import com.xw.common.constant.MeasureUnits;
import com.xw.common.constant.PluginType;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DistrictUtils;
import com.xw.customer.R;
import com.xw.fwcore.interfaces.IProtocolBean;

import java.math.BigDecimal;

public class ServiceContentBean implements IProtocolBean {

    public int districtId;

    public int minArea;

    public String positionNames;

    public int maxArea;

    public int area;

    public String shopName;

    public long cost;

    public int[] districtIds;

    public int type;

    public int activityNumber;

    public long maxRent;

    public int rate;

    public int productNumber;

    public long amount;

    public int rentMeasure;

    public long minRent;

    public int industryId;

    /**
     * For type 1, a nonzero cost is divided by 1000000 and printed as a double followed by the
     * unit string, so 2500000 gives 2.5 and then the unit; a zero cost gives the negotiable text.
     * Every other type gives an empty string.
     */
    public String getFixCost(Context context) {
        if (type == 1) {
            return cost != 0 ? new BigDecimal(cost + "")
                    .divide(new BigDecimal(1000000)).doubleValue() + context.getResources().getString(R.string.xwc_unit_million_yuan) : context
                    .getString(R.string.xwc_my_publish_negotiable);
        } else if (type == 2) {
            return "";
        }
        return "";
    }

    /**
     * For a transfer shop, joins the city, area and district names of districtId. For a find shop
     * with one id, shows the city name when the area name is empty, and area plus district
     * otherwise. With two or more ids, shows the first two joined by 、 plus an ellipsis string and
     * ignores the rest. An empty id array or any other plugin type yields null.
     */
    public String getDistrict(Context context, String pluginType) {
        if (PluginType.TransferShop.getValue().equals(pluginType)) {
            DistrictCollections collections = DistrictUtils.getDistrictCollections(districtId);
            return collections.getCity().getName() + collections.getArea().getName() + collections.getDistrict().getName();
        } else if (PluginType.FindShop.getValue().equals(pluginType)) {
            if (districtIds.length == 1) {
                DistrictCollections collections = DistrictUtils.getDistrictCollections(districtIds[0]);
                return TextUtils.isEmpty(collections.getArea().getName()) ? collections
                        .getCity().getName() : collections.getArea().getName()
                        + collections.getDistrict().getName();
            } else if (districtIds.length > 1) {
                DistrictCollections collections = DistrictUtils.getDistrictCollections(districtIds[0]);
                DistrictCollections collections1 = DistrictUtils.getDistrictCollections(districtIds[1]);
                return collections.getArea().getName() + collections.getDistrict().getName() + "、" + collections1.getArea()
                        .getName() + collections1.getDistrict().getName() + context.getString(R.string.xwc_service_ellipsis);
            }
        }
        return null;
    }

    /**
     * A transfer shop shows its single area, a find shop shows min~max, and any other plugin type
     * yields null.
     */
    public String getArea(Context context, String pluginType) {
        if (PluginType.TransferShop.getValue().equals(pluginType)) {
            return area + context.getString(R.string.xwc_unit_square_meter);
        } else if (PluginType.FindShop.getValue().equals(pluginType)) {
            return minArea + "~" + maxArea + context.getString(R.string.xwc_unit_square_meter);
        }
        return null;
    }

    /**
     * A zero maxRent alone selects the negotiable text, whatever minRent holds. Otherwise both
     * bounds are divided by 100, so 150000 and 300000 give 1500~3000 followed by the unit that
     * MeasureUnits picks for rentMeasure.
     */
    public String getRent(Context context) {
        if (0 == maxRent) {
            return context.getResources().getString(R.string.xwc_my_publish_negotiable);
        } else {
            BigDecimal minRentValue = new BigDecimal(minRent).divide(new BigDecimal(100));
            BigDecimal maxRentValue = new BigDecimal(maxRent).divide(new BigDecimal(100));
            return minRentValue + "~" + maxRentValue + MeasureUnits.getRentUnit(context, rentMeasure);
        }

    }

    /**
     * Looks up the category for industryId through the shared ServiceLocator and returns its name.
     */
    public String getIndustry(){
        return ServiceLocator.getInstance().getBizCategoryManager().getBizCategory(industryId).getName();
    }

    /**
     * Divides amount by 100 and prints the result as a double, so 12345 gives 123.45 and 150000
     * gives 1500.0, followed by the currency string.
     */
    public String getFixAmount(Context context){
        return new BigDecimal(amount+"").divide(new BigDecimal(100)).doubleValue() + context.getResources().getString(R.string.xwc_quote_rmb);
    }
}
