/*
 * Carries an abort's id and a nullable Integer result.
 */
package com.xw.customer.protocolbean.business;

import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * 作废商机信息model
 */
public class AbortInfoBean implements IProtocolBean {

    public long id;
    public Integer result;

}
