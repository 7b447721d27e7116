/*
 * Pairs a permission name with a code; both fields are package-private.
 */
package com.xw.customer.protocolbean.authorization;

import com.xw.fwcore.interfaces.IProtocolBean;

public class PermitItem implements IProtocolBean {

    /**
     * 权限名字
     */
    String name;

    /**
     * 权限code
     */
    int code;
}
