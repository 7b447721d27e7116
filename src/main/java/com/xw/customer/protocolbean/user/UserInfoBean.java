/*
 * Holds the fields of a user info answer read from JSON. It has getters only, so data flows one
 * way, from the answer to the screens that read it.
 */
package com.xw.customer.protocolbean.user;

import com.xw.fwcore.interfaces.IProtocolBean;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonUnwrapped;

/**
 * A user's info as user/info answers it: the account with its medal levels ("xw:transfer" ...,
 * read into medals) and the certifications held.
 */
public class UserInfoBean implements IProtocolBean {

    private int id;
    private String nickname;
    @JsonProperty("avatar")
    private String userAvatarUrl;
    public String mobile;
    private int status;
    private int employeeId;
    public boolean isRealName;
    private Integer[] certificates;
    @JsonUnwrapped
    private UserInfoItemBean medals;

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public int getStatus() {
        return status;
    }

    public int getEmployeeId() {
        return employeeId;
    }

    public Integer[] getCertificates() {
        return certificates;
    }

    public UserInfoItemBean getMedals() {
        return medals;
    }
}
