/*
 * Holds one staff member as three public fields that are read and written directly, with no
 * accessors.
 */
package com.xw.customer.protocolbean.myservice;

import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * A staff member named on a service hall row (business owner, allocation or service staff).
 */
public class WorkerVoBean implements IProtocolBean {
    public int userId;
    public String nickname;
    public String mobile;
}
