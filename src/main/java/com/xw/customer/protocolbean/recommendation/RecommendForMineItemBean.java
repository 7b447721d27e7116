/*
 * Represents one row of a recommendation list as private fields behind plain getters and setters.
 * It is built either empty and then filled through setters, or all at once through the
 * nine-argument constructor. No field is derived from another, and no setter validates or converts
 * its value.
 */
package com.xw.customer.protocolbean.recommendation;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

//我的推荐列表项
public class RecommendForMineItemBean implements IProtocolBean, ResponseData {

    /**
     * id : 推荐编码
     * pluginId :
     * requirementTitle :
     * slogan :
     * middlemanName :
     * middlemanId :
     * middlemanType :
     * status :
     * handleResult :
     */

    private int id;
    /**
     * pluginId is kept as text, so a value such as "001" keeps its leading zeros, and comparisons
     * need equals rather than numeric checks.
     */
    private String pluginId;
    private String requirementTitle;
    private String slogan;
    private String middlemanName;
    /**
     * middlemanId is a String here, while RecommendOpportunityItemBean stores it as an int, so
     * moving a value between the two needs parsing or formatting.
     */
    private String middlemanId;
    private int middlemanType;
    private int status;
    private int handleResult;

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

    public String getRequirementTitle() {
        return requirementTitle;
    }

    public void setRequirementTitle(String requirementTitle) {
        this.requirementTitle = requirementTitle;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getMiddlemanName() {
        return middlemanName;
    }

    public void setMiddlemanName(String middlemanName) {
        this.middlemanName = middlemanName;
    }

    public String getMiddlemanId() {
        return middlemanId;
    }

    public void setMiddlemanId(String middlemanId) {
        this.middlemanId = middlemanId;
    }

    public int getMiddlemanType() {
        return middlemanType;
    }

    public void setMiddlemanType(int middlemanType) {
        this.middlemanType = middlemanType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getHandleResult() {
        return handleResult;
    }

    public void setHandleResult(int handleResult) {
        this.handleResult = handleResult;
    }

    /**
     * Leaves every int at 0 and every String at null until the setters run.
     */
    public RecommendForMineItemBean() {
    }

    /**
     * Arguments are positional and several share a type, so swapping two String or int arguments
     * still compiles; keep each call in this parameter order, which matches the field order.
     */
    public RecommendForMineItemBean(int id, String pluginId, String requirementTitle, String slogan, String middlemanName, String middlemanId, int middlemanType, int status, int handleResult) {
        this.id = id;
        this.pluginId = pluginId;
        this.requirementTitle = requirementTitle;
        this.slogan = slogan;
        this.middlemanName = middlemanName;
        this.middlemanId = middlemanId;
        this.middlemanType = middlemanType;
        this.status = status;
        this.handleResult = handleResult;
    }

    /**
     * Returns false without reading the argument, so this bean never fills itself from another.
     */
    @Override
    public boolean fillDataWithBean(IProtocolBean iProtocolBean) {
        return false;
    }
}
