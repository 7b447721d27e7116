/*
 * Set once in the constructor and read only through getters, so an item never changes after it is
 * made. It is Serializable with a fixed serialVersionUID.
 */
package com.xw.customer.data;

import java.io.Serializable;

/**
 * One kind of certification the user holds or may apply for. type: 1 转店, 2 找店, 3 招聘,
 * 4 消费, 5 身份; state: -1 not applied, 0 审核中, 1 已认证, 2 可申请 (refused, may apply again).
 */
public class CertificationItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private int state;
    private String name;

    public CertificationItem(int type, int state, String name) {
        this.type = type;
        this.state = state;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public String getName() {
        return name;
    }
}
