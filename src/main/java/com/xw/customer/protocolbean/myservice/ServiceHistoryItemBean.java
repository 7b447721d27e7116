/*
 * Carries one follow-up record plus a selection flag that exists only on the device. The record
 * fields come from and go to the protocol layer, while checked drives the delete list.
 */
package com.xw.customer.protocolbean.myservice;

import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * One follow-up record (服务记录) of a service: who wrote it (fromType 1 is the merchant), when and
 * what.
 */
public class ServiceHistoryItemBean implements IProtocolBean {
    private int id;
    /**
     * serviceId ties the record to the service it belongs to; id names the record itself.
     */
    private int serviceId;
    private int fromType;
    private String nickname;
    private String content;
    private long createTime;
    /** true while the row is not picked for deletion (the delete list shows it unchecked). */
    private boolean checked = true;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * JsonIgnore on both accessors keeps checked out of JSON in both directions, so every parsed
     * record starts with the initializer's true and a delete selection is never sent to the
     * server.
     */
    @org.codehaus.jackson.annotate.JsonIgnore
    public boolean isChecked() {
        return checked;
    }

    @org.codehaus.jackson.annotate.JsonIgnore
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
