/*
 * Holds one activity shown on a shop in the list, with its numeric type and title. It is
 * Serializable, so a shop's activity list can be passed along in serialized form.
 */
package com.xw.customer.protocolbean.reservation;

import java.io.Serializable;

/**
 * 商家列表里的一个活动：类型（1团购 2特价 3减免 4赠送 5普通）和标题
 */
public class ReservationActivitys implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private String title;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
