/*
 * A single-wheel city picker on SingleChoiceDialogs, showing each city's name. setSelectedCity
 * moves the wheel by code, and a confirmed choice first goes through the base class's handling and
 * then to the optional item listener with the city's code.
 */
package com.xw.common.widget.dialog;

import android.content.Context;

import com.xw.common.bean.DistrictBean;
import com.xw.common.widget.DialogItem;

import java.util.List;

/**
 * Choose a city on one wheel. Confirm tells the SelectListener and, when one is set, the
 * OnDialogItemClickListener (which receives the city as its item).
 */
public class CityDialog extends SingleChoiceDialogs<DistrictBean> {

    private OnDialogItemClickListener mItemListener;

    public CityDialog(Context context, List<DistrictBean> cities) {
        super(context);
        setCities(cities);
    }

    @Override
    protected String getItemText(DistrictBean item) {
        return item.getName();
    }

    public void setCities(List<DistrictBean> cities) {
        setItems(cities);
    }

    public void setOnItemClickListener(OnDialogItemClickListener listener) {
        mItemListener = listener;
    }

    /** Makes the city with this code current (no such city: the wheel stays). */
    public void setSelectedCity(int code) {
        // Linear search by code; the first matching city wins.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getCode() == code) {
                setSelection(i);
                return;
            }
        }
    }

    @Override
    protected void onItemSelected(int position, DistrictBean item) {
        // The base class's handling runs before the item listener is told.
        super.onItemSelected(position, item);
        if (mItemListener != null) {
            // Reports the position, with the city's code as the id.
            mItemListener.onItemClick(this, position, item.getCode(), (DialogItem) (Object) item);
        }
    }
}
