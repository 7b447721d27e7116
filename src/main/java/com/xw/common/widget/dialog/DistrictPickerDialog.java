/*
 * Multi-select tree of provinces and their cities across the whole country, built on
 * TreePickerDialog. Groups come from the districts under parent 0 and entries from those under
 * each province's id, both using level argument 1. The base limits the choice to setMaxCount items
 * and passes the checked nodes to onPicked, which forwards them to the DistrictSelectListener.
 * cancel tells the same listener after the base has cancelled.
 */
package com.xw.common.widget.dialog;

import android.content.Context;

import com.xw.base.component.district.District;
import com.xw.common.servicelocator.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * Choose cities all over the country: provinces left, their cities right (a province's first
 * entry is the whole province), at most setMaxCount of them. Confirm hands the checked ones to
 * the DistrictSelectListener.
 */
public class DistrictPickerDialog extends TreePickerDialog<District> {

    public interface DistrictSelectListener {
        void onDistrictSelected(List<District> districts);

        void onCancel();
    }

    private DistrictSelectListener mListener;

    public DistrictPickerDialog(Context context) {
        super(context);
        mTitleView.setText("选择城市");
    }

    @Override
    public void setMaxCount(int maxCount) {
        super.setMaxCount(maxCount);
    }

    /** Checks these districts (null: none). */
    public void setSelectedDistricts(List<District> districts) {
        setChecked(districts);
    }

    public void setDistrictSelectListener(DistrictSelectListener listener) {
        mListener = listener;
    }

    @Override
    protected List<District> getGroups() {
        // Parent id 0 with argument 1 gives the provinces, the same call DistrictSelectDialog uses
        // for its first wheel.
        return ServiceLocator.getInstance().getDistrictManager().getDistricts(0, 1);
    }

    @Override
    protected List<District> getEntries(District group) {
        // The province's id becomes the parent id, giving its cities with the same argument 1.
        return ServiceLocator.getInstance().getDistrictManager().getDistricts(group.getId(), 1);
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
            mListener.onDistrictSelected(picked);
        }
    }

    @Override
    public void cancel() {
        // The base cancels first, then the listener hears onCancel; without a listener only the
        // base runs.
        super.cancel();
        if (mListener != null) {
            mListener.onCancel();
        }
    }
}
