/*
 * Groups six BigDecimal figures for daily and monthly business counts and subsidies as public
 * fields. Even the counts are BigDecimal, and unset fields are null, so callers must check for
 * null before doing arithmetic.
 */
package com.xw.customer.protocolbean.wallet;

import com.xw.fwcore.interfaces.IProtocolBean;

import java.math.BigDecimal;

public class MarketAchievementItemInfoBean implements IProtocolBean {
    public BigDecimal todayAddTransferBusinessNum;  //今日新增转店

    public BigDecimal transferSupplyMoney;           // 转店补贴

    public BigDecimal todayAddSittingBusinessNum;   // 今日新增找店 / 人数

    public BigDecimal sitingSupplyMoney;             // 找店补贴

    public BigDecimal monthSignNum;                 // 本月累计签单  / 人次

    public BigDecimal monthSignMoney;                // 签单返点
}
