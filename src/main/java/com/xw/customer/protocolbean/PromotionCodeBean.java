/*
 * Holds one promotion code string and implements KeepIntact rather than IProtocolBean.
 */
package com.xw.customer.protocolbean;

import com.xw.base.KeepIntact;

public class PromotionCodeBean implements KeepIntact {
    public String promotionCode;
}
