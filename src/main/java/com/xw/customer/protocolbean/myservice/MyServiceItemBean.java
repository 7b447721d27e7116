/*
 * Holds one service or league row in private fields behind getters and setters, plus a public
 * isLeague flag that is not part of the service data. The fields fall into ids, the shop and
 * people, two status codes and a set of times. They also hold the wanted area and rent, as single
 * values or ranges, and a project text with an investment range.
 */
package com.xw.customer.protocolbean.myservice;

import com.xw.fwcore.interfaces.IProtocolBean;

import java.math.BigDecimal;

/**
 * A row of my services (and of league applications, shown in the same list): the customer, the
 * service's state (serviceStatus 0/1 following, 2 abandoned, 3 finished) and what it is about.
 */
public class MyServiceItemBean implements IProtocolBean {

    /** Set by the search list for league applications. */
    public boolean isLeague;

    /**
     * Three separate int ids; the setters accept any value, 0 included.
     */
    private int id;
    private int cssId;
    private int oppId;
    /**
     * pluginId is kept as a string, unlike the int ids.
     */
    private String pluginId;
    private String title;
    private String shopName;
    private String address;
    /**
     * nickname, mobile and name are separate texts; the getters return null when nothing assigned
     * them.
     */
    private String nickname;
    private String mobile;
    private String name;
    /**
     * serviceStatus holds the state listed in the class comment, while status is a second,
     * separate code; the two are never compared here.
     */
    private int serviceStatus;
    private int status;
    private long startTime;
    /**
     * Only this field has an underscore name, and its accessors keep it, so renaming the field
     * means renaming getLast_record_time and setLast_record_time as well.
     */
    private long last_record_time;
    /**
     * The times are plain longs with no unit or order check; an unassigned time reads 0.
     */
    private long abandonTime;
    private long endTime;
    private long chargeTime;
    private long deleteTime;
    /**
     * area is a single size and minArea/maxArea a range; nothing here chooses between them.
     */
    private int area;
    private int minArea;
    private int maxArea;
    /**
     * Unlike the rents in the list beans, these start as null, so callers must check before
     * calling BigDecimal methods on the results of getRent, getMinRent or getMaxRent.
     */
    private BigDecimal rent;
    private BigDecimal minRent;
    private BigDecimal maxRent;
    /**
     * rentMeasure is an int code that no code here interprets.
     */
    private int rentMeasure;
    /**
     * projectStr is ready text, and the investment range is two ints with no check that the
     * minimum is below the maximum.
     */
    private String projectStr;
    private int minInvestment;
    private int maxInvestment;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCssId() {
        return cssId;
    }

    public void setCssId(int cssId) {
        this.cssId = cssId;
    }

    public int getOppId() {
        return oppId;
    }

    public void setOppId(int oppId) {
        this.oppId = oppId;
    }

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(int serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getLast_record_time() {
        return last_record_time;
    }

    public void setLast_record_time(long last_record_time) {
        this.last_record_time = last_record_time;
    }

    public long getAbandonTime() {
        return abandonTime;
    }

    public void setAbandonTime(long abandonTime) {
        this.abandonTime = abandonTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getChargeTime() {
        return chargeTime;
    }

    public void setChargeTime(long chargeTime) {
        this.chargeTime = chargeTime;
    }

    public long getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public int getMinArea() {
        return minArea;
    }

    public void setMinArea(int minArea) {
        this.minArea = minArea;
    }

    public int getMaxArea() {
        return maxArea;
    }

    public void setMaxArea(int maxArea) {
        this.maxArea = maxArea;
    }

    public BigDecimal getRent() {
        return rent;
    }

    /**
     * Stores the reference as given, null included.
     */
    public void setRent(BigDecimal rent) {
        this.rent = rent;
    }

    public BigDecimal getMinRent() {
        return minRent;
    }

    public void setMinRent(BigDecimal minRent) {
        this.minRent = minRent;
    }

    public BigDecimal getMaxRent() {
        return maxRent;
    }

    public void setMaxRent(BigDecimal maxRent) {
        this.maxRent = maxRent;
    }

    public int getRentMeasure() {
        return rentMeasure;
    }

    public void setRentMeasure(int rentMeasure) {
        this.rentMeasure = rentMeasure;
    }

    public String getProjectStr() {
        return projectStr;
    }

    public void setProjectStr(String projectStr) {
        this.projectStr = projectStr;
    }

    public int getMinInvestment() {
        return minInvestment;
    }

    public void setMinInvestment(int minInvestment) {
        this.minInvestment = minInvestment;
    }

    public int getMaxInvestment() {
        return maxInvestment;
    }

    public void setMaxInvestment(int maxInvestment) {
        this.maxInvestment = maxInvestment;
    }
}
