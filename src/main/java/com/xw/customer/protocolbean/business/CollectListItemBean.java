/*
 * Holds one collected resource from a list answer: its title, and its area and rent, each either
 * single or as a range. It also holds the rent measure, map position and photo, all read through
 * getters.
 */
package com.xw.customer.protocolbean.business;

import com.xw.common.bean.recruitment.Photo;
import com.xw.fwcore.interfaces.IProtocolBean;

import java.math.BigDecimal;

/**
 * 商家收藏的一个资源（转铺或找铺）
 */
public class CollectListItemBean implements IProtocolBean {

    public int id;
    public String title;
    /**
     * area is for one size and minArea/maxArea for a range; this bean doesn't say which one is
     * used.
     */
    public int area;
    public int minArea;
    public int maxArea;
    /**
     * The rent values start at zero, so the getters give BigDecimal.ZERO rather than null when
     * nothing assigns them.
     */
    public BigDecimal rent = BigDecimal.ZERO;
    public BigDecimal minRent = BigDecimal.ZERO;
    public BigDecimal maxRent = BigDecimal.ZERO;
    public int rentMeasure;
    public double longitude;
    public double latitude;
    public Photo photo;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getArea() {
        return area;
    }

    public int getMinArea() {
        return minArea;
    }

    public int getMaxArea() {
        return maxArea;
    }

    public BigDecimal getRent() {
        return rent;
    }

    public BigDecimal getMinRent() {
        return minRent;
    }

    public BigDecimal getMaxRent() {
        return maxRent;
    }

    public int getRentMeasure() {
        return rentMeasure;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public Photo getPhoto() {
        return photo;
    }
}
