/*
 * Holds one team row, set and read through plain accessors. It is also the whole content of
 * SearchTeamListItemBean, which adds nothing, so a change here changes search results too.
 */
package com.xw.customer.protocolbean.team;

import com.xw.common.bean.recruitment.Photo;
import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * 团队列表的一行：名称、封面、成员数；团队按创建者打开（creatorId）。
 */
public class TeamItemBean implements IProtocolBean {

    private int id;
    private String name;
    /**
     * cover is a Photo object and stays null until set, so readers check it before taking its url.
     */
    private Photo cover;
    private int creatorId;
    private int memberCount;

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

    public Photo getCover() {
        return cover;
    }

    public void setCover(Photo cover) {
        this.cover = cover;
    }

    public int getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(int creatorId) {
        this.creatorId = creatorId;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }
}
