/*
 * Splits a region's ancestry into fixed slots for province, city, district and business area, so
 * callers never need null checks. The constructor walks from the region up through its parents and
 * files each one by level. Slots the walk does not reach keep their placeholders.
 */
package com.xw.base.component.district;

/**
 * The regions one region lies in, from province to business area. A level the region does not
 * reach is an empty district (id 0, name ""), never null; a missing business area has id -1, as
 * the editors read it (they then take the district).
 */
public class DistrictCollections {

    private District provice = empty();
    private District city = empty();
    private District area = empty();
    /**
     * The business-area slot starts at id -1 rather than 0, so it can be told apart from the empty
     * placeholder of the other levels.
     */
    private District district = new District(-1, "");

    public DistrictCollections() {
    }

    /**
     * @param region any region; its own level and the levels above it are filled
     */
    public DistrictCollections(District region) {
        // Walks up from the region. For a business area all four slots are filled. For a city only
        // province and city are, so area stays id 0 and the business area stays id -1.
        for (District d = region; d != null; d = d.getParent()) {
            switch (d.getLevel()) {
                case District.LEVEL_PROVINCE:
                    provice = d;
                    break;
                case District.LEVEL_CITY:
                    city = d;
                    break;
                case District.LEVEL_AREA:
                    area = d;
                    break;
                // Any level above LEVEL_AREA lands in the business-area slot.
                default:
                    district = d;
                    break;
            }
        }
    }

    private static District empty() {
        return new District(0, "");
    }

    public District getProvice() {
        return provice;
    }

    public District getCity() {
        return city;
    }

    /** The district (区/县). */
    public District getArea() {
        return area;
    }

    /** The business area (商圈). */
    public District getDistrict() {
        return district;
    }
}
