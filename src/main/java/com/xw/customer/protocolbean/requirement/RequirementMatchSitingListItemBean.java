/*
 * Holds one siting requirement matched to a resource, with only its id, title and slogan. These
 * are filled and read through plain getters and setters, with no derived values.
 */
package com.xw.customer.protocolbean.requirement;

import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * 与资源配对的找店需求
 */
public class RequirementMatchSitingListItemBean implements IProtocolBean {

    private int id;
    private String title;
    private String slogan;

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

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }
}
