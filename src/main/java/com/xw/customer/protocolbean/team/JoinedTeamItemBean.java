/*
 * Holds one joined team, filled and read through plain accessors, and keeps the team's own id
 * beside creatorUserId. coverUrl is a plain url string, unlike the Photo cover that TeamItemBean
 * carries.
 */
package com.xw.customer.protocolbean.team;

import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * 我加入的一个团队：团队按创建者打开（creatorUserId）。
 */
public class JoinedTeamItemBean implements IProtocolBean {

    private int id;
    private String name;
    private String coverUrl;
    private int creatorUserId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getCreatorUserId() {
        return creatorUserId;
    }

    public void setCreatorUserId(int creatorUserId) {
        this.creatorUserId = creatorUserId;
    }
}
