/*
 * Declares an empty protocol bean with no fields or methods.
 */
package com.xw.customer.protocolbean.team;

import com.xw.fwcore.interfaces.IProtocolBean;

public class MemberDetailsBean implements IProtocolBean {
}
