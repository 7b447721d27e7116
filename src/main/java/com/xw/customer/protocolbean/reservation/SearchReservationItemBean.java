/*
 * Holds one shop tile of a list, read and set through plain accessors. The photo is a Photo object
 * rather than a string. getIsPay and setIsPay give the bean property the field's own name, isPay.
 */
package com.xw.customer.protocolbean.reservation;

import com.xw.common.bean.recruitment.Photo;
import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * 列表里的一个店铺方块（转让）：头图、简述、宣传语、距离、是否付费
 */
public class SearchReservationItemBean implements IProtocolBean {

    private int id;
    private String title;
    private String slogan;
    private Photo photo;
    /**
     * distance reads 0.0 when not set, so a 0 does not by itself mean the shop is close by.
     */
    private double distance;
    private boolean isPay;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public Photo getPhoto() {
        return photo;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public boolean getIsPay() {
        return isPay;
    }

    public void setIsPay(boolean isPay) {
        this.isPay = isPay;
    }
}
