/*
 * Multi-select tree of one city's districts and their business areas, built on TreePickerDialog.
 * The base gets the left column from getGroups and each group's right column from getEntries,
 * identifies nodes with getId and getName, and hands the checked nodes to onPicked. That list is
 * forwarded to the OnDistrictSelectedListener. cancel is overridden so the listener learns of a
 * dismissal after the base has handled it.
 */
package com.xw.common.widget.dialog;

import android.content.Context;

import com.xw.base.component.district.District;
import com.xw.common.servicelocator.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * Choose several districts of one city: its districts left, their business areas right (a
 * district's first entry is the whole district). Confirm hands the checked ones (an ArrayList)
 * to the OnDistrictSelectedListener.
 */
public class DistrictListDialog extends TreePickerDialog<District> {

    public interface OnDistrictSelectedListener {
        void onDistrictsSelected(List<District> districts);

        void onCancel();
    }

    private OnDistrictSelectedListener mListener;
    private int mCityId;

    public DistrictListDialog(Context context) {
        super(context);
        mTitleView.setText("选择区域");
    }

    /** The city whose districts are offered. */
    public void setCityId(int cityId) {
        // Setting the same city again does nothing. Since mCityId starts at 0, a first
        // setCityId(0) leaves the tree as it is.
        if (cityId != mCityId) {
            mCityId = cityId;
            invalidateTree();
        }
    }

    /** Checks these districts (null: none). */
    public void setSelectedDistricts(List<District> districts) {
        setChecked(districts);
    }

    public void setOnDistrictSelectedListener(OnDistrictSelectedListener listener) {
        mListener = listener;
    }

    @Override
    protected List<District> getGroups() {
        // false: no 全城 entry heads the list, unlike DistrictDialog with its all option.
        return ServiceLocator.getInstance().getDistrictManager().getDistricts(mCityId, false);
    }

    @Override
    protected List<District> getEntries(District group) {
        // The district's own name is passed where DistrictDialog passes allName(...), with the
        // sub-all flag off.
        return ServiceLocator.getInstance().getDistrictManager().getSubDistricts(group.getId(), group.getName(), false);
    }

    @Override
    protected int getId(District node) {
        return node.getId();
    }

    @Override
    protected String getName(District node) {
        return node.getName();
    }

    @Override
    protected void onPicked(ArrayList<District> picked) {
        if (mListener != null) {
            mListener.onDistrictsSelected(picked);
        }
    }

    @Override
    public void cancel() {
        // super.cancel() runs before the listener is told, so the dialog is already cancelled when
        // onCancel is called.
        super.cancel();
        if (mListener != null) {
            mListener.onCancel();
        }
    }
}
