/*
 * Wallet summary with public BigDecimal balances and counts, plus a nested WalletDistributionBean
 * for the detailed breakdown. Fields are read and written directly and stay null or 0 until they
 * are filled.
 */
package com.xw.customer.protocolbean.wallet;

import com.xw.fwcore.interfaces.IProtocolBean;

import java.math.BigDecimal;

public class WalletInfoBean implements IProtocolBean {
    public BigDecimal balance;                  // 已入账总金额
    public BigDecimal monthlyAmount;             // 本月已结算的金额
    public BigDecimal lastAmount;                // 上月已结算的金额
    public BigDecimal allIncome;                  // 当月已入账总金额
    public BigDecimal availableBalance;           // 可用余额

    public BigDecimal todayAddTransferBusinessNum;  // 今日新增转店业务数
    public BigDecimal monthSignNum;                 // 本月累计签单  / 人次
    public BigDecimal todayAddSittingBusinessNum;   // 今日新增找店业务数
    public BigDecimal transferSupplyMoney;           // 转店业务补贴数
    public BigDecimal sitingSupplyMoney;             // 找店业务补贴数
    /**
     * The three service counts here are int while the nearby business counts are BigDecimal, so
     * they default to 0 rather than null.
     */
    public int monthGetServiceNum;   // 本月累计服务人数
    public BigDecimal monthSignMoney;                // 签单返点
    public int todayGetTransferServiceNum;           // 今日新增转店人数
    public int todayGetSittingServiceNum;            // 今日新增找店人数


    public WalletDistributionBean detail; /*分配详情*/
}
