/*
 * Protocol bean that carries a single session id string and has no behaviour.
 */
package com.xw.customer.protocolbean;

import com.xw.fwcore.interfaces.IProtocolBean;

public class Demo1Bean implements IProtocolBean {
    public String sessionId;
}
