/*
 * Holds a team's details as a plain mutable bean. It implements IProtocolBean and has a getter and
 * setter for every field, so it is filled through its setters or as a bean itself, and
 * fillDataWithBean copies nothing and always returns false. The status field tells the screen how
 * the current user stands toward the team, using the values in the class comment. toString prints
 * only some of the fields.
 */
package com.xw.customer.viewdata.team;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 一个团队的详情：资料、创建者与其等级、成员/文章/申请人数，以及当前用户与它的关系（status）：
 * 0 自己创建的，1 成员，2 成员已申请退出，3 未加入，4 已申请加入，5 已在（或申请了）别的团队。
 */
public class TeamDetailsViewData implements IProtocolBean, ResponseData {

    private int id;
    private int creatorId;
    private String creatorName;
    private String name;
    private String remark;
    private String address;
    /**
     * The coordinates stay 0.0 until set, and nothing here checks their ranges.
     */
    private double longitude;
    private double latitude;
    /**
     * The cover is kept both as an id and as a URL. The setters change them separately, so nothing
     * keeps the two in step.
     */
    private int coverId;
    private String coverUrl;
    /**
     * A numeric level with a separate display name; the two are set independently.
     */
    private int level;
    private String levelName;
    /**
     * Uses the 0 to 5 relation values of the class comment. 0 is also the default, so an unset
     * status reads as a team the user created.
     */
    private int status;
    /**
     * The counts are plain ints with no lower bound enforced, and they stay 0 until set.
     */
    private int memberCount;
    private int articleCount;
    private int applicantCount;
    private long creationTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(int creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public int getCoverId() {
        return coverId;
    }

    public void setCoverId(int coverId) {
        this.coverId = coverId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getArticleCount() {
        return articleCount;
    }

    public void setArticleCount(int articleCount) {
        this.articleCount = articleCount;
    }

    public int getApplicantCount() {
        return applicantCount;
    }

    public void setApplicantCount(int applicantCount) {
        this.applicantCount = applicantCount;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }

    @Override
    public String toString() {
        // Leaves out id, creatorName, remark, address, the coordinates, the cover, the level and
        // creationTime. A null name prints as null.
        return "TeamDetailsViewData{creatorId=" + creatorId + ", name=" + name + ", status=" + status
                + ", memberCount=" + memberCount + ", articleCount=" + articleCount + ", applicantCount=" + applicantCount + "}";
    }
}
