/*
 * Carries four medal levels read from JSON keys prefixed with "xw:" and maps each level to an
 * Android drawable resource id for display. Each get...Drawable method builds an eight-entry table
 * ordered from no medal up to diamonds. It uses the level as the index when the level lies in 0–7
 * and otherwise falls back to that category's no-medal image.
 */
package com.xw.customer.protocolbean.user;

import com.xw.customer.R;
import com.xw.fwcore.interfaces.IProtocolBean;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class UserInfoItemBean implements IProtocolBean, Serializable {

    /**
     * The wire key comes from the annotation, not the field name, so changing the string stops
     * that level from being parsed.
     */
    @JsonProperty("xw:recruitment")
    private int recruitment; //招聘认证
    @JsonProperty("xw:reservation")
    private int reservation;//消费认证
    @JsonProperty("xw:siting")
    private int siting;//找店认证
    @JsonProperty("xw:transfer")
    private int transfer;//转店认证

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

    public int getSiting() {
        return siting;
    }

    public void setSiting(int siting) {
        this.siting = siting;
    }

    public int getTransfer() {
        return transfer;
    }

    public void setTransfer(int transfer) {
        this.transfer = transfer;
    }

    /**
     * The index equals the level: 0 no medal, 1 bronze, 2 copper, 3 silver, 4 white silver, 5
     * gold, 6 platinum, 7 diamonds.
     */
    public int getReservationDrawable() {
        int[] resId = new int[]{
                R.drawable.xwc_ic_reservation_no_medal,
                R.drawable.xwc_ic_reservation_bronze_medal,
                R.drawable.xwc_ic_reservation_copper_medal,
                R.drawable.xwc_ic_reservation_silver_medal,
                R.drawable.xwc_ic_reservation_white_silver_medal,
                R.drawable.xwc_ic_reservation_gold_medal,
                R.drawable.xwc_ic_reservation_platinum_medal,
                R.drawable.xwc_ic_reservation_diamonds_medal
        };
        // The bounds check guards the array index. A reservation of 3 returns the silver medal id,
        // while -1 or 8 return the no-medal id instead of throwing ArrayIndexOutOfBoundsException.
        return getReservation() > -1 && getReservation() < resId.length ?
                resId[getReservation()] : R.drawable.xwc_ic_reservation_no_medal;
    }

    /**
     * Same layout and fallback as getReservationDrawable, using the transfer level and transfer
     * images. The upper bound comes from resId.length, so adding a ninth image raises the accepted
     * range on its own.
     */
    public int getTransferDrawable() {
        int[] resId = new int[]{
                R.drawable.xwc_ic_transfer_no_medal,
                R.drawable.xwc_ic_transfer_bronze_medal,
                R.drawable.xwc_ic_transfer_copper_medal,
                R.drawable.xwc_ic_transfer_silver_medal,
                R.drawable.xwc_ic_transfer_white_silver_medal,
                R.drawable.xwc_ic_transfer_gold_medal,
                R.drawable.xwc_ic_transfer_platinum_medal,
                R.drawable.xwc_ic_transfer_diamonds_medal
        };

        return getTransfer() > -1 && getTransfer() < resId.length ?
                resId[getTransfer()] : R.drawable.xwc_ic_transfer_no_medal;
    }

    /**
     * Same scheme for siting: level 5 yields the siting gold medal id, and anything outside 0–7
     * yields the siting no-medal id.
     */
    public int getSitingDrawable() {
        int[] resId = new int[]{
                R.drawable.xwc_ic_siting_no_medal,
                R.drawable.xwc_ic_siting_bronze_medal,
                R.drawable.xwc_ic_siting_copper_medal,
                R.drawable.xwc_ic_siting_silver_medal,
                R.drawable.xwc_ic_siting_white_silver_medal,
                R.drawable.xwc_ic_siting_gold_medal,
                R.drawable.xwc_ic_siting_platinum_medal,
                R.drawable.xwc_ic_siting_diamonds_medal
        };
        return getSiting() > -1 && getSiting() < resId.length ?
                resId[getSiting()] : R.drawable.xwc_ic_siting_no_medal;
    }

    /**
     * Same scheme for recruitment; the table is rebuilt on every call, so the method keeps no
     * state.
     */
    public int getRecruitmentDrawable() {
        int[] resId = new int[]{
                R.drawable.xwc_ic_recruitment_no_medal,
                R.drawable.xwc_ic_recruitment_bronze_medal,
                R.drawable.xwc_ic_recruitment_copper_medal,
                R.drawable.xwc_ic_recruitment_silver_medal,
                R.drawable.xwc_ic_recruitment_white_silver_medal,
                R.drawable.xwc_ic_recruitment_gold_medal,
                R.drawable.xwc_ic_recruitment_platinum_medal,
                R.drawable.xwc_ic_recruitment_diamonds_medal
        };
        return getRecruitment() > -1 && getRecruitment() < resId.length ?
                resId[getRecruitment()] : R.drawable.xwc_ic_recruitment_no_medal;
    }
}
