/*
 * Response holding a salt code, an mvcode string and a success flag. fillDataWithBean returns
 * false and copies nothing from its argument.
 */
package com.xw.customer.protocolbean.register;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

public class SaltBean implements IProtocolBean, ResponseData {
    //盐
    public String saltCode;

    public String mvcode;

    //是否成功
    public boolean success;

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }
}
