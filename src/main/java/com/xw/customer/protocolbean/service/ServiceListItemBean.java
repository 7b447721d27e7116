/*
 * Carries one service lobby row, set and read through plain accessors. cityId, districtId and
 * industryId are the ids the row is listed under. The one special case is isNew, whose accessors
 * are annotated for Jackson so the JSON key stays isNew.
 */
package com.xw.customer.protocolbean.service;

import com.xw.fwcore.interfaces.IProtocolBean;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A row of the service lobby: a recruitment or consumption (or shop) service waiting to be taken,
 * its customer and overview; isNew marks one published lately.
 */
public class ServiceListItemBean implements IProtocolBean {

    private int id;
    private String pluginId;
    private String title;
    private String nickname;
    /**
     * telephone is text, so leading zeros and separators survive as sent.
     */
    private String telephone;
    private String overview;
    /**
     * startDate is a long held as given; its unit is not fixed here.
     */
    private long startDate;
    private int cityId;
    private int districtId;
    private int industryId;
    private boolean isNew;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getOverview() {
        return overview;
    }

    public void setOverview(String overview) {
        this.overview = overview;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getDistrictId() {
        return districtId;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }

    public int getIndustryId() {
        return industryId;
    }

    public void setIndustryId(int industryId) {
        this.industryId = industryId;
    }

    /**
     * Jackson would name the property new from isNew and setNew. The annotation on both accessors
     * keeps the name isNew, so the flag is read and written under the server's key.
     */
    @JsonProperty("isNew")
    public boolean isNew() {
        return isNew;
    }

    @JsonProperty("isNew")
    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}
