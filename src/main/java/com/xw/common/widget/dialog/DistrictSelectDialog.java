/*
 * Reuses DistrictDialog's wheels, listener and setters but replaces the two load methods so the
 * wheels offer provinces and their cities. Id 0 marks the 全部 province and its single empty city,
 * which loadChildren recognises by id. showWithSelected moves the wheels to a known path before
 * showing.
 */
package com.xw.common.widget.dialog;

import android.content.Context;

import com.xw.base.component.district.District;

import java.util.ArrayList;
import java.util.List;

/**
 * Choose a province and one of its cities on two wheels; confirm tells the DistrictListener. With
 * the all option the first province is 全部, whose only city has id 0 and an empty name.
 */
public class DistrictSelectDialog extends DistrictDialog {

    public DistrictSelectDialog(Context context) {
        super(context);
    }

    @Override
    protected List<District> loadParents() {
        List<District> provinces = new ArrayList<District>();
        if (isShowAllOption()) {
            // Id 0 is the marker loadChildren checks, so 全部 gets one empty city instead of a
            // lookup.
            provinces.add(new District(0, "全部"));
        }
        provinces.addAll(manager().getDistricts(0, 1));
        return provinces;
    }

    @Override
    protected List<District> loadChildren(District parent) {
        // The check goes by id alone, so any parent whose id is 0 gets the single empty city.
        if (parent.getId() == 0) {
            List<District> all = new ArrayList<District>();
            all.add(new District(0, ""));
            return all;
        }
        return manager().getDistricts(parent.getId(), 1);
    }

    /**
     * Shows the dialog at a place: path is a region's path from its province down (see
     * DistrictManager.getDistrictPath); empty or null keeps the wheels where they are.
     */
    public void showWithSelected(List<District> path) {
        if (path != null && !path.isEmpty()) {
            // A path holding only a province passes -1 as the city id; only the first two entries
            // of the path are read.
            select(path.get(0).getId(), path.size() > 1 ? path.get(1).getId() : -1);
        }
        show();
    }
}
