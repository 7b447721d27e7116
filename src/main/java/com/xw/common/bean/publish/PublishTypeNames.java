/*
 * Gathers the plugin id strings of the four publish types as constants, and the private
 * constructor keeps the class from being instantiated. FIND_SHOP and RECRUITMENT carry the same
 * strings as PublishOpportunityType.SITING and PublishTypes.RECRUITMENT, so a change to one must
 * be made to the other as well.
 */
package com.xw.common.bean.publish;

/**
 * The publish types step one locks a mobile for (plugin ids).
 */
public final class PublishTypeNames {

    public static final String RECRUITMENT = "xw:recruitment";
    /**
     * The consumption type is published under the reservation plugin id, the same type
     * ReservationOpportunityBean fills in.
     */
    public static final String CONSUMPTION = "xw:reservation";
    public static final String FIND_SHOP = "xw:siting";
    public static final String TRANSFER_SHOP = "xw:transfer";

    private PublishTypeNames() {
    }
}
