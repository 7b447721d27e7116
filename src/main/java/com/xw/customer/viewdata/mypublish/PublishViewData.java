/*
 * Holds one row of the my-publish list behind getters and setters, with two JSON names mapped onto
 * members that have different names. The league title and league time getters fall back to the
 * general title and publish time, so rows without league data still show something.
 */
package com.xw.customer.viewdata.mypublish;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 我的发布列表的一行
 */
public class PublishViewData implements IProtocolBean, ResponseData {
    private int id;
    private String title;
    private String pluginId;
    /** 见PublishState */
    private int status;
    /**
     * The answer's createTime key fills publishTime.
     */
    @JsonProperty("createTime")
    private long publishTime;
    private String photoUrl;
    private boolean isPaidRecommend;
    /** 求加盟的标题和发布时间 */
    private String leagueTitle;
    private long leagueTime;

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

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public boolean isPaidRecommend() {
        return isPaidRecommend;
    }

    /**
     * By the setter's name alone, this would bind a key named paidRecommend; the annotation makes
     * the isPaidRecommend key fill the field instead.
     */
    @JsonProperty("isPaidRecommend")
    public void setPaidRecommend(boolean paidRecommend) {
        isPaidRecommend = paidRecommend;
    }

    public String getLeagueTitle() {
        // A null leagueTitle falls back to title. An empty string is returned as it is.
        return leagueTitle != null ? leagueTitle : title;
    }

    public void setLeagueTitle(String leagueTitle) {
        this.leagueTitle = leagueTitle;
    }

    public long getLeagueTime() {
        // A leagueTime of 0 counts as unset and falls back to publishTime.
        return leagueTime != 0 ? leagueTime : publishTime;
    }

    public void setLeagueTime(long leagueTime) {
        this.leagueTime = leagueTime;
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }
}
