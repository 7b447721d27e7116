/*
 * Holds one team member or applicant. contribution is kept as a long count of fen and turned into
 * yuan only by getContributionFixed. Everything else is set and read as is, and level and
 * levelName come as a pair: the number and its shown name.
 */
package com.xw.customer.protocolbean.team;

import com.xw.fwcore.interfaces.IProtocolBean;

import java.math.BigDecimal;

/**
 * 团队的一个成员或申请人：用户、等级、是否申请退出、贡献（分）、申请理由与时间。
 */
public class MemberItemBean implements IProtocolBean {

    private int userId;
    private String userName;
    private String userAvatarUrl;
    private int level;
    private String levelName;
    /** 1：已申请退出 */
    private int quiting;
    /** 贡献，单位分 */
    private long contribution;
    private String reason;
    private long updateTime;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public void setUserAvatarUrl(String userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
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

    public int getQuiting() {
        return quiting;
    }

    public void setQuiting(int quiting) {
        this.quiting = quiting;
    }

    public long getContribution() {
        return contribution;
    }

    public void setContribution(long contribution) {
        this.contribution = contribution;
    }

    /** @return 贡献，单位元，两位小数 */
    public BigDecimal getContributionFixed() {
        // Builds the BigDecimal from the long exactly and divides by 100 at scale 2. Any fen count
        // divides exactly at that scale, so the half-even rounding never changes a digit. Example:
        // 12345 gives 123.45, 7 gives 0.07, and -250 gives -2.50.
        return new BigDecimal(contribution).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_EVEN);
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
