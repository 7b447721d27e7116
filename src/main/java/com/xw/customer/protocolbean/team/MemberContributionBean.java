/*
 * Holds a team member's amount and commissions as longs behind plain getters and setters, with no
 * conversion or validation.
 */
package com.xw.customer.protocolbean.team;

import com.xw.fwcore.interfaces.IProtocolBean;

public class MemberContributionBean implements IProtocolBean {
    /**
     * Both values stay 0 until a setter is called.
     */
    private long amount;
    private long commissions;

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public long getCommissions() {
        return commissions;
    }

    public void setCommissions(long commissions) {
        this.commissions = commissions;
    }
}
