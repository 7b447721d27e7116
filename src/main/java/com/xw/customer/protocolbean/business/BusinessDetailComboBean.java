/*
 * Pairs the business and its opportunity from one detail answer in public fields.
 */
package com.xw.customer.protocolbean.business;

import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * 我的业务详情的答复：业务与它的机会
 */
public class BusinessDetailComboBean implements IProtocolBean {

    public BusinessInfoBean business;
    public OpportunityInfoBean opportunity;
}
