/*
 * Holds one certification entry for a list, an id, a status number and a name, fixed at
 * construction and read only through getters.
 */
package com.xw.common.bean.account;

/**
 * One kind of certification of the user, with its state, for listing them.
 */
public class UserCertifiCationListBean {

    private final int id;
    private final int status;
    private final String name;

    public UserCertifiCationListBean(int id, int status, String name) {
        this.id = id;
        this.status = status;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }
}
