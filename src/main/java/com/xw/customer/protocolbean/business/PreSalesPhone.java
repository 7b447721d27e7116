/*
 * Contact details of a pre-sales user: id, nickname, avatar photo and phone.
 */
package com.xw.customer.protocolbean.business;

import com.xw.common.bean.PhotoInfo;
import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * 售前电话model
 */

public class PreSalesPhone implements IProtocolBean {

    public int userId;
    public String nickname;
    public PhotoInfo avator;
    public String phone;
}
