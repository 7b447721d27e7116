/*
 * Carries one work remark as read from or sent through the protocol layer, with plain getters and
 * setters and no derived values.
 */
package com.xw.customer.protocolbean.myservice;

import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * One work remark (工作备注) on a service: who wrote it (from_type 1 is the merchant), when and
 * what.
 */
public class ServiceRemarksItemBean implements IProtocolBean {
    private int id;
    private int serviceId;
    /**
     * The underscore gives the accessors getFrom_type and setFrom_type, so under JavaBeans naming
     * the property is from_type, which matches the field.
     */
    private int from_type;
    private String nickname;
    /**
     * Unlike the follow-up record, the remark's body is held in text rather than content.
     */
    private String text;
    private long createTime;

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

    public int getFrom_type() {
        return from_type;
    }

    public void setFrom_type(int from_type) {
        this.from_type = from_type;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
