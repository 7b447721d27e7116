/*
 * Two-level wheel for picking a district of one city and then one of its business areas, built on
 * TwoLevelWheelDialog. The base asks loadParents for the first wheel and loadChildren for the
 * second, getId and getName for each entry, and reports through onSelected or onCanceled. Those
 * reports are forwarded to the DistrictListener. The city and option flags are read from fields
 * inside the load methods, so each setter stores its value and then calls invalidateWheels.
 * DistrictSelectDialog reuses all of this for provinces and cities by replacing the two load
 * methods.
 */
package com.xw.common.widget.dialog;

import android.content.Context;

import com.xw.base.component.district.District;
import com.xw.base.component.district.district.DistrictManager;
import com.xw.common.servicelocator.ServiceLocator;

import java.util.List;

/**
 * Choose a district of a city and one of its business areas on two wheels; confirm tells the
 * DistrictListener (the district itself when it has no business areas). With the all option the
 * first district is the whole city ("全城", the city's id); with the sub all option each
 * district's first business area is the whole district (named 全部..., the district's id).
 */
public class DistrictDialog extends TwoLevelWheelDialog<District> {

    public interface DistrictListener {
        void onSelected(District parent, District district);

        void onCancel();
    }

    private DistrictListener mListener;
    private int mCityId;
    private boolean mShowAllOption;
    private boolean mShowSubAllOption;
    /**
     * Starts true, so the business-area wheel shows unless setShowSubDistrict(false) is called.
     */
    private boolean mShowSubDistrict = true;

    public DistrictDialog(Context context) {
        super(context);
    }

    /**
     * Looked up on every call rather than kept in a field; DistrictSelectDialog's load methods
     * rely on it too.
     */
    protected DistrictManager manager() {
        return ServiceLocator.getInstance().getDistrictManager();
    }

    public void setListener(DistrictListener listener) {
        mListener = listener;
    }

    /** The city whose districts are offered. */
    public void setCityId(int cityId) {
        mCityId = cityId;
        // The field is written before invalidateWheels so that loadParents reads the new city when
        // the wheels are rebuilt; the option setters below keep the same order.
        invalidateWheels();
    }

    public void setShowAllOption(boolean show) {
        mShowAllOption = show;
        invalidateWheels();
    }

    public boolean isShowAllOption() {
        return mShowAllOption;
    }

    public void setShowSubAllOption(boolean show) {
        mShowSubAllOption = show;
        invalidateWheels();
    }

    /** Whether the business-area wheel shows (default true); without it a district is chosen alone. */
    public void setShowSubDistrict(boolean show) {
        mShowSubDistrict = show;
        // Hides the wheel view as well as emptying its data, since loadChildren returns null while
        // the flag is off.
        mChildWheel.setVisibility(show ? android.view.View.VISIBLE : android.view.View.GONE);
        invalidateWheels();
    }

    @Override
    protected List<District> loadParents() {
        return manager().getDistricts(mCityId, mShowAllOption);
    }

    @Override
    protected List<District> loadChildren(District parent) {
        if (!mShowSubDistrict) {
            // With no second level, null tells the base there are no business areas; this is the
            // case in which the district itself is reported.
            return null;
        }
        // The district's name is passed through allName to label its whole-district entry; that
        // entry appears only when mShowSubAllOption is set.
        return manager().getSubDistricts(parent.getId(), allName(parent.getName()), mShowSubAllOption);
    }

    @Override
    protected int getId(District entry) {
        return entry.getId();
    }

    @Override
    protected String getName(District entry) {
        return entry.getName();
    }

    @Override
    protected void onSelected(District parent, District child) {
        // Without a listener the choice is dropped silently; the same holds for cancel below.
        if (mListener != null) {
            mListener.onSelected(parent, child);
        }
    }

    @Override
    protected void onCanceled() {
        if (mListener != null) {
            mListener.onCancel();
        }
    }
}
