/*
 * Pairs one facility code with its display name and icon resource. The fields are final, so an
 * item cannot change after it is built, and it can go through Java serialization.
 */
package com.xw.customer.viewdata.opportunity;

import java.io.Serializable;

/**
 * One facility of a shop or of a wanted shop's surroundings: its name and icon.
 */
public class FacilityItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int code;
    private final String name;
    private final int iconRes;

    /**
     * OpportunityData.facilityItems builds these from the content's facility codes, giving every
     * item the same icon.
     */
    public FacilityItem(int code, String name, int iconRes) {
        this.code = code;
        this.name = name;
        this.iconRes = iconRes;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }
}
