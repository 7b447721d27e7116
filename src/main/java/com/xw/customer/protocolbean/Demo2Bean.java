/*
 * Protocol bean that carries a user's profile as public fields, with no logic and no validation of
 * any value.
 */
package com.xw.customer.protocolbean;

import com.xw.fwcore.interfaces.IProtocolBean;

public class Demo2Bean implements IProtocolBean {
    public int userId;
    public String nickname;
    public int gender;
    public String mobile;
    public String avatar;
    public int resourceId;
    public String promoCode;
    public int shopId;
    public boolean hasTeam;
    public int cityId;

}
