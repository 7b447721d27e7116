/*
 * Jackson bean holding four integer counts that are read from JSON keys of the same names. Because
 * the fields are private, the @JsonProperty annotations bind them for the mapper, while the
 * getters and setters give callers access.
 */
package com.xw.customer.protocolbean.Statistics;

import com.xw.fwcore.interfaces.IProtocolBean;

import org.codehaus.jackson.annotate.JsonProperty;

public class HomeStaticsInfoBean implements IProtocolBean {
    /**
     * A count missing from the JSON keeps the int default 0, so a missing count and a zero count
     * look the same.
     */
    @JsonProperty(value = "transfer")
    private int transfer;
    @JsonProperty(value = "siting")
    private int siting;
    @JsonProperty(value = "recruitment")
    private int recruitment;
    @JsonProperty(value = "reservation")
    private int reservation;

    public int getTransfer() {
        return transfer;
    }

    public void setTransfer(int transfer) {
        this.transfer = transfer;
    }

    public int getSiting() {
        return siting;
    }

    public void setSiting(int siting) {
        this.siting = siting;
    }

    public int getRecruitment() {
        return recruitment;
    }

    public void setRecruitment(int recruitment) {
        this.recruitment = recruitment;
    }

    public int getReservation() {
        return reservation;
    }

    public void setReservation(int reservation) {
        this.reservation = reservation;
    }
}
