/*
 * Holds one row of a ranking list, with getters and setters. A list can also hold filler rows that
 * have isEmpty set and carry no person.
 */
package com.xw.customer.protocolbean.wallet;

import com.xw.fwcore.interfaces.IProtocolBean;

import java.math.BigDecimal;

/**
 * One place of a ranking: the person, the zero-based rank and the income (in fen).
 */
public class RankInfo implements IProtocolBean {

    /** A placeholder row (drawn invisible while a list has no data). */
    public boolean isEmpty;
    private int userId;
    /**
     * Zero-based, so first place is 0 and a display of "1st" needs rank + 1.
     */
    private int rank;
    private String nickName;
    private String avatarUrl;
    /**
     * Starts at zero, so a row whose income was never set still yields a number rather than null
     * to show or compare.
     */
    private BigDecimal incoming = BigDecimal.ZERO;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public BigDecimal getIncoming() {
        return incoming;
    }

    public void setIncoming(BigDecimal incoming) {
        this.incoming = incoming;
    }
}
