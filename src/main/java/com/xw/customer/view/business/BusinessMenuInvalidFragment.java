/*
 * Supplies the reasons for marking a business invalid, one RemarkItem per entry of a string array:
 * the reservation list when pluginId is Reservation, and the general list otherwise.
 */
package com.xw.customer.view.business;

import android.view.View;

import com.xw.common.constant.PluginType;
import com.xw.customer.R;

import java.util.ArrayList;
import java.util.List;

public class BusinessMenuInvalidFragment extends BusinessMenuFragment {

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
    }

    @Override
    protected List<RemarkItem> getRemarkItems() {


        List<RemarkItem> list = new ArrayList<RemarkItem>();
        RemarkItem item;
        String[] remarkStrings;
        // equals on the enum constant is false for a null pluginId, so a missing PLUGIN_ID falls
        // back to the general list.
        if(PluginType.Reservation.equals(pluginId)){//预定
            remarkStrings  = getResources().getStringArray(R.array.xwc_reservation_business_invalid_list);
        }else{
            remarkStrings  = getResources().getStringArray(R.array.xwc_business_invalid_list);
        }
        int[] remarkValue =new int[remarkStrings.length];

        for (int i = 0; i < remarkStrings.length; i++) {
            item = new RemarkItem();
            item.label = remarkStrings[i];
            item.value = remarkValue[i];
            list.add(item);
        }
        return list;
    }

}
