/*
 * Holds three team counts (members, applicants and published articles) as plain ints behind
 * getters and setters, with no validation.
 */
package com.xw.customer.protocolbean.team;

import com.xw.fwcore.interfaces.IProtocolBean;

import java.io.Serializable;

/**
 * Implements Serializable without an explicit serialVersionUID. The default one is computed from
 * the class structure, so it changes if fields are added or renamed, and earlier serialized copies
 * then fail to load.
 */
public class TeamStatisticBean implements IProtocolBean, Serializable {
    public TeamStatisticBean() {
    }

    /**
     * 团队员工数量
     */
    private int memberCount;
    /**
     * 报名数量
     */
    private int applicantCount;
    /**
     * 已发布文章数量
     */
    private int articleCount;

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getApplicantCount() {
        return applicantCount;
    }

    public void setApplicantCount(int applicantCount) {
        this.applicantCount = applicantCount;
    }

    public int getArticleCount() {
        return articleCount;
    }

    public void setArticleCount(int articleCount) {
        this.articleCount = articleCount;
    }


}
