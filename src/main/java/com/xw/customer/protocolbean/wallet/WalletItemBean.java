/*
 * Holds one wallet record in public fields filled from the answer. getAmountFixed turns the stored
 * fen amount into yuan for display.
 */
package com.xw.customer.protocolbean.wallet;

import com.xw.fwcore.interfaces.IProtocolBean;

import java.math.BigDecimal;

/**
 * One wallet entry: what it is for (remark), when, its amount in fen (negative: paid out),
 * whether it is settled and whether it is frozen.
 */
public class WalletItemBean implements IProtocolBean {

    public long id;
    public int category;
    public String remark;
    public long createTime;
    public BigDecimal amount = BigDecimal.ZERO;
    public int isSettled;
    public int freeze;

    public String getRemark() {
        return remark;
    }

    public long getCreateTime() {
        return createTime;
    }

    /** @return the amount in yuan: 12345 fen is 123.45 */
    public BigDecimal getAmountFixed() {
        // Uses scale 2 with HALF_UP. Whole fen divide exactly, so a payout of -250 fen gives
        // -2.50. A fractional 12.5 fen becomes 0.13.
        return amount.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
    }

    public int getIsSettled() {
        return isSettled;
    }

    public int getFreeze() {
        return freeze;
    }
}
