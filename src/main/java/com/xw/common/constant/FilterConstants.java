/*
 * Thin facade: each method forwards to the same-named SortConstantsProvider method unchanged. The
 * lists, the map and their ordering therefore all come from there, and any change to the filter
 * choices belongs in SortConstantsProvider.
 */
package com.xw.common.constant;

import android.content.Context;

import com.xw.common.bean.filtermenubean.SortConstans;

import java.util.List;
import java.util.Map;

/**
 * The filter menus of the business list; the same choices as SortConstantsProvider.
 */
public class FilterConstants {

    public static List<SortConstans> getCategoryList() {
        return SortConstantsProvider.getCategoryList();
    }

    public static Map<Integer, SortConstans> getCategoryMap() {
        return SortConstantsProvider.getCategoryMap();
    }

    public static List<SortConstans> getBusinessStatusList(Context context) {
        return SortConstantsProvider.getBusinessStatusList(context);
    }

    public static List<SortConstans> getSortList() {
        return SortConstantsProvider.getSortList();
    }
}
