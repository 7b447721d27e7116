/*
 * Holds a session id, a name and an integer phone number on top of the state inherited from
 * Demo2Bean, exposed through plain getters and setters. Its fillDataWithBean returns false for any
 * bean and copies nothing, so values arrive only through the setters.
 */
package com.xw.customer.viewdata;

import com.xw.customer.protocolbean.Demo2Bean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * <p>描述:业务模型,为了测试样例</p>
 */

public class DemoViewData extends Demo2Bean implements ResponseData{

    private String mSessionId;
    private String mName;
    private int mPhoneNumber;

    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(int phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }
}
