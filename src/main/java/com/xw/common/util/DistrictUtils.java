/*
 * Static access to the district manager held by the ServiceLocator; every look-up is passed
 * straight through, so its results and null handling are the manager's.
 */
package com.xw.common.util;

import com.xw.base.component.district.DistrictCollections;
import com.xw.common.servicelocator.ServiceLocator;

/**
 * Region look-ups through the app's district manager.
 */
public class DistrictUtils {

    private DistrictUtils() {
    }

    /** @return the regions the region with this id lies in, or null for an unknown id */
    public static DistrictCollections getDistrictCollections(int id) {
        // The manager is fetched on each call rather than cached, so this always uses whichever
        // manager the locator holds at that moment.
        return ServiceLocator.getInstance().getDistrictManager().getDistrictCollections(id);
    }
}
