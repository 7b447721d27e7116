package com.xw.base.component.district;

import java.util.List;

/**
 * Looks regions up by id.
 */
public interface DistrictRegistry {

    /** @return the region with this id, or null */
    District getDistrict(int id);

    /** @return the regions the region with this id lies in, or null for an unknown id */
    DistrictCollections getDistrictCollections(int id);

    /** @return every city */
    List<District> getCities();
}
