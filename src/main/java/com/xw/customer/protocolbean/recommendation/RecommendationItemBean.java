/*
 * Represents one row of a recommendation list behind private fields with plain getters and
 * setters. Compared with RecommendForMineItemBean it adds the recommendation time, the
 * recommender's name and mobile and a preference summary, and it has no slogan, middleman id or
 * middleman type. It is built either empty and filled through setters, or all at once through the
 * ten-argument constructor, and no value is derived or checked.
 */
package com.xw.customer.protocolbean.recommendation;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

//推荐列表项
public class RecommendationItemBean implements IProtocolBean, ResponseData{

    /**
     * id : 推荐编码
     * pluginId : 001是售租房，10001是招聘
     * requirementTitle :
     * name : 推荐人姓名
     * mobile : 推荐人手机号
     * status: 交易状态
     * recommendTime ： 推荐时间
     * handleResult : 交易 状态
     * preferenceSummery : 偏好摘要
     * middlemanName: 监理人名字
     */

    private int id;
    /**
     * Kept as text, so a value such as "001" keeps its leading zeros, which an int would lose.
     */
    private String pluginId;
    private String requirementTitle;
    /**
     * The only long field; it takes whatever unit the caller supplies, with no conversion in this
     * class.
     */
    private long recommendTime;
    private String name;
    private String mobile;
    private int status;
    /**
     * The field name is used as spelled, and its accessors follow the same spelling.
     */
    private String preferenceSummery;
    private String middlemanName;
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

    public long getRecommendTime() {
        return recommendTime;
    }

    public void setRecommendTime(long recommendTime) {
        this.recommendTime = recommendTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPreferenceSummery() {
        return preferenceSummery;
    }

    public void setPreferenceSummery(String preferenceSummery) {
        this.preferenceSummery = preferenceSummery;
    }

    public String getMiddlemanName() {
        return middlemanName;
    }

    public void setMiddlemanName(String middlemanName) {
        this.middlemanName = middlemanName;
    }

    public int getHandleResult() {
        return handleResult;
    }

    public void setHandleResult(int handleResult) {
        this.handleResult = handleResult;
    }

    /**
     * Leaves the ints and the long at 0 and the Strings at null until the setters run.
     */
    public RecommendationItemBean() {
    }

    /**
     * Parameters follow the field order; six of them are Strings, so swapping two String arguments
     * compiles silently, and an int passed as recommendTime widens without warning.
     */
    public RecommendationItemBean(int id, String pluginId, String requirementTitle, long recommendTime, String name, String mobile, int status, String preferenceSummery, String middlemanName, int handleResult) {
        this.id = id;
        this.pluginId = pluginId;
        this.requirementTitle = requirementTitle;
        this.recommendTime = recommendTime;
        this.name = name;
        this.mobile = mobile;
        this.status = status;
        this.preferenceSummery = preferenceSummery;
        this.middlemanName = middlemanName;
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
