/*
 * Holds a breakdown of earnings and of opportunity and service statistics in private fields with
 * getters and setters. It is filled either by the no-argument constructor plus setters or by one
 * positional constructor that takes every field. Most getters return the stored value unchanged.
 * The three contract-amount getters instead divide the stored value by 100 to two decimals with
 * half-even rounding, and each has a _str twin that formats that result with the default-locale
 * NumberFormat. Those three amount fields must be non-null before their getters run, because the
 * division is called on the field itself.
 */
package com.xw.customer.protocolbean.wallet;

import com.xw.fwcore.interfaces.IProtocolBean;

import java.math.BigDecimal;
import java.text.NumberFormat;

public class WalletDistributionBean implements IProtocolBean {

    /**
     * 运营中心 => 消费者管理
     */
    private BigDecimal consumer_rebates;//消费者推广消费返点(consumer_rebates)

    /**
     * 运营中心=>商家管理
     */

    private BigDecimal subsidy;//商家推广补贴(subsidy)

    /**
     * 运营中心=>团队管理
     */

    private BigDecimal recommend;//  推广提成(recommend)


    /**
     * consumer_recommend and consumer_business, like the other reward fields, are returned by
     * their getters as-is with no scaling, unlike the contract amounts further down.
     */
    private BigDecimal consumer_recommend; //推荐消费者(consumer_recommend)
    private BigDecimal consumer_business;//消费者业务返点(consumer_business)

    private BigDecimal team;//团队提成(team)

    /**
     * 营销中心
     */
    private BigDecimal business;//商家业务返点(business)
    /**
     * promotion and postMessage sit second and third in the full constructor, right after freeze.
     */
    private BigDecimal promotion;//推广员返点(promotion)
    private BigDecimal postMessage;//邮寄返点(postMessage)

    /**
     * 运营中心 => 每日签单
     */

    private BigDecimal customer_service_reward;//每日签单(customer_service_reward)

    /**
     * freeze is an int while the other money fields are BigDecimal, so it cannot hold a fractional
     * amount; it is the first argument of the full constructor.
     */
    private int freeze;//冻结金额freeze

    //机会合同购买金额(opportunity_contract_reward)
    //机会合同成交金额(opportunity_deal_reward)
    //机会添加月统计(opportunity_add_month)
    private BigDecimal opportunity_contract_reward;
    private BigDecimal opportunity_deal_reward;
    /**
     * The counters from here on are ints that default to 0. The month and day groups each have a
     * total plus transfer and siting splits, and nothing in this class checks that the splits add
     * up to the total.
     */
    private int opportunity_add_month;
    private int opportunity_add_month_transfer;
    private int opportunity_add_month_siting;
    private int opportunity_add_day;
    private int opportunity_add_day_transfer;
    private int opportunity_add_day_siting;
    /**
     * opportunity_contract_month_sum is a plain count returned unscaled, whereas the amount on the
     * next line is scaled by its getter.
     */
    private int opportunity_contract_month_sum;
    /**
     * This field holds the raw value; read it through getOpportunity_contract_month_amount to get
     * it divided by 100.
     */
    private BigDecimal opportunity_contract_month_amount;
    private int opportunity_contract_day_sum_transfer;
    private int opportunity_contract_day_sum_siting;
    private BigDecimal opportunity_contract_day_amount_transfer;
    private BigDecimal opportunity_contract_day_amount_siting;
    /**
     * The service counters use the same layout as the opportunity_add counters: a month total and
     * a day total, each with transfer and siting splits.
     */
    private int service_month;
    private int service_month_transfer;
    private int service_month_siting;
    private int service_day;
    private int service_day_transfer;
    private int service_day_siting;

    public BigDecimal getOpportunity_contract_reward() {
        return opportunity_contract_reward;
    }

    public void setOpportunity_contract_reward(BigDecimal opportunity_contract_reward) {
        this.opportunity_contract_reward = opportunity_contract_reward;
    }

    public BigDecimal getOpportunity_deal_reward() {
        return opportunity_deal_reward;
    }

    public void setOpportunity_deal_reward(BigDecimal opportunity_deal_reward) {
        this.opportunity_deal_reward = opportunity_deal_reward;
    }

    public BigDecimal getCustomer_service_reward() {
        return customer_service_reward;
    }

    public void setCustomer_service_reward(BigDecimal customer_service_reward) {
        this.customer_service_reward = customer_service_reward;
    }

    public int getFreeze() {
        return freeze;
    }

    public void setFreeze(int freeze) {
        this.freeze = freeze;
    }


    public BigDecimal getConsumer_rebates() {
        return consumer_rebates;
    }

    public void setConsumer_rebates(BigDecimal consumer_rebates) {
        this.consumer_rebates = consumer_rebates;
    }

    public BigDecimal getSubsidy() {
        return subsidy;
    }

    public void setSubsidy(BigDecimal subsidy) {
        this.subsidy = subsidy;
    }

    public BigDecimal getRecommend() {
        return recommend;
    }

    public void setRecommend(BigDecimal recommend) {
        this.recommend = recommend;
    }

    public BigDecimal getPromotion() {
        return promotion;
    }

    public void setPromotion(BigDecimal promotion) {
        this.promotion = promotion;
    }

    public BigDecimal getPostMessage() {
        return postMessage;
    }

    public void setPostMessage(BigDecimal postMessage) {
        this.postMessage = postMessage;
    }

    public BigDecimal getBusiness() {
        return business;
    }

    public void setBusiness(BigDecimal business) {
        this.business = business;
    }

    public BigDecimal getTeam() {
        return team;
    }

    public void setTeam(BigDecimal team) {
        this.team = team;
    }

    public BigDecimal getConsumer_recommend() {
        return consumer_recommend;
    }

    public void setConsumer_recommend(BigDecimal consumer_recommend) {
        this.consumer_recommend = consumer_recommend;
    }

    public BigDecimal getConsumer_business() {
        return consumer_business;
    }

    public void setConsumer_business(BigDecimal consumer_business) {
        this.consumer_business = consumer_business;
    }

    /**
     * Month total for added opportunities; the transfer and siting splits are separate fields with
     * their own accessors.
     */
    public int getOpportunity_add_month() {
        return opportunity_add_month;
    }

    public void setOpportunity_add_month(int opportunity_add_month) {
        this.opportunity_add_month = opportunity_add_month;
    }

    public int getOpportunity_add_month_transfer() {
        return opportunity_add_month_transfer;
    }

    public void setOpportunity_add_month_transfer(int opportunity_add_month_transfer) {
        this.opportunity_add_month_transfer = opportunity_add_month_transfer;
    }

    public int getOpportunity_add_month_siting() {
        return opportunity_add_month_siting;
    }

    public void setOpportunity_add_month_siting(int opportunity_add_month_siting) {
        this.opportunity_add_month_siting = opportunity_add_month_siting;
    }

    public int getOpportunity_add_day() {
        return opportunity_add_day;
    }

    public void setOpportunity_add_day(int opportunity_add_day) {
        this.opportunity_add_day = opportunity_add_day;
    }

    public int getOpportunity_add_day_transfer() {
        return opportunity_add_day_transfer;
    }

    public void setOpportunity_add_day_transfer(int opportunity_add_day_transfer) {
        this.opportunity_add_day_transfer = opportunity_add_day_transfer;
    }

    public int getOpportunity_add_day_siting() {
        return opportunity_add_day_siting;
    }

    public void setOpportunity_add_day_siting(int opportunity_add_day_siting) {
        this.opportunity_add_day_siting = opportunity_add_day_siting;
    }

    public int getOpportunity_contract_month_sum() {
        return opportunity_contract_month_sum;
    }

    public void setOpportunity_contract_month_sum(int opportunity_contract_month_sum) {
        this.opportunity_contract_month_sum = opportunity_contract_month_sum;
    }

    public BigDecimal getOpportunity_contract_month_amount() {
        // A stored 123456 becomes 1234.56. A stored 12.5 gives 0.125, which half-even rounding
        // turns into 0.12, while 13.5 gives 0.135, which rounds to 0.14.
        BigDecimal divisor = new BigDecimal(100);
        // Throws NullPointerException when the field was never set, because divide is invoked on
        // it; a fresh bean from the no-argument constructor hits this.
        return opportunity_contract_month_amount.divide(divisor, 2, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * Formats the same scaled value as a double through NumberFormat.getInstance for the default
     * locale, which adds grouping and drops trailing zeros. A stored 123456789 becomes 1234567.89
     * and prints as 1,234,567.89 in an English locale, while a stored 1000 becomes 10.00 and
     * prints as 10.
     */
    public String getOpportunity_contract_month_amount_str() {
        BigDecimal divisor = new BigDecimal(100);
        return NumberFormat.getInstance().format(opportunity_contract_month_amount.divide(
                divisor, 2, BigDecimal.ROUND_HALF_EVEN).doubleValue());
    }

    /**
     * Stores the raw value and scales only on read, so passing an amount that is already divided
     * would be divided again.
     */
    public void setOpportunity_contract_month_amount(BigDecimal opportunity_contract_month_amount) {
        this.opportunity_contract_month_amount = opportunity_contract_month_amount;
    }

    public int getOpportunity_contract_day_sum_transfer() {
        return opportunity_contract_day_sum_transfer;
    }

    public void setOpportunity_contract_day_sum_transfer(int opportunity_contract_day_sum_transfer) {
        this.opportunity_contract_day_sum_transfer = opportunity_contract_day_sum_transfer;
    }

    public int getOpportunity_contract_day_sum_siting() {
        return opportunity_contract_day_sum_siting;
    }

    public void setOpportunity_contract_day_sum_siting(int opportunity_contract_day_sum_siting) {
        this.opportunity_contract_day_sum_siting = opportunity_contract_day_sum_siting;
    }

    /**
     * Same scaling as the monthly amount: a stored 5050 returns 50.50, and a null field throws
     * NullPointerException.
     */
    public BigDecimal getOpportunity_contract_day_amount_transfer() {
        BigDecimal divisor = new BigDecimal(100);
        return opportunity_contract_day_amount_transfer.divide(divisor, 2, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * String form of the transfer day amount; a stored 5050 becomes the double 50.5 and prints as
     * 50.5, since the formatter keeps only the fraction digits it needs.
     */
    public String getOpportunity_contract_day_amount_transfer_str() {
        BigDecimal divisor = new BigDecimal(100);
        return NumberFormat.getInstance().format(opportunity_contract_day_amount_transfer.divide(
                divisor, 2, BigDecimal.ROUND_HALF_EVEN).doubleValue());
    }

    public void setOpportunity_contract_day_amount_transfer(BigDecimal opportunity_contract_day_amount_transfer) {
        this.opportunity_contract_day_amount_transfer = opportunity_contract_day_amount_transfer;
    }

    /**
     * Siting counterpart of the transfer day amount, with the same divide-by-100 and half-even
     * rules.
     */
    public BigDecimal getOpportunity_contract_day_amount_siting() {
        BigDecimal divisor = new BigDecimal(100);
        return opportunity_contract_day_amount_siting.divide(divisor, 2, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * The separators in the output depend on the device's default locale; a stored 1234567 prints
     * as 12,345.67 in English and 12.345,67 in German.
     */
    public String getOpportunity_contract_day_amount_siting_str() {
        BigDecimal divisor = new BigDecimal(100);
        return NumberFormat.getInstance().format(opportunity_contract_day_amount_siting.divide(
                divisor, 2, BigDecimal.ROUND_HALF_EVEN).doubleValue());
    }

    public void setOpportunity_contract_day_amount_siting(BigDecimal opportunity_contract_day_amount_siting) {
        this.opportunity_contract_day_amount_siting = opportunity_contract_day_amount_siting;
    }

    public int getService_month() {
        return service_month;
    }

    public void setService_month(int service_month) {
        this.service_month = service_month;
    }

    public int getService_month_transfer() {
        return service_month_transfer;
    }

    public void setService_month_transfer(int service_month_transfer) {
        this.service_month_transfer = service_month_transfer;
    }

    public int getService_month_siting() {
        return service_month_siting;
    }

    public void setService_month_siting(int service_month_siting) {
        this.service_month_siting = service_month_siting;
    }

    public int getService_day() {
        return service_day;
    }

    public void setService_day(int service_day) {
        this.service_day = service_day;
    }

    public int getService_day_transfer() {
        return service_day_transfer;
    }

    public void setService_day_transfer(int service_day_transfer) {
        this.service_day_transfer = service_day_transfer;
    }

    public int getService_day_siting() {
        return service_day_siting;
    }

    public void setService_day_siting(int service_day_siting) {
        this.service_day_siting = service_day_siting;
    }

    /**
     * Leaves every BigDecimal null and every int 0, so the three contract amounts must be set
     * before their scaled getters are called.
     */
    public WalletDistributionBean() {
    }

    /**
     * The parameters are positional and many share a type, so swapping two BigDecimal or two int
     * arguments compiles without error. The order starts freeze, promotion, postMessage, business,
     * recommend, team, consumer_rebates, subsidy, which differs from the order the fields are
     * declared in.
     */
    public WalletDistributionBean(int freeze,BigDecimal promotion, BigDecimal postMessage, BigDecimal business, BigDecimal recommend,
                                  BigDecimal team, BigDecimal consumer_rebates, BigDecimal subsidy,
                                  BigDecimal consumer_recommend, BigDecimal consumer_business,BigDecimal customer_service_reward,
                                  BigDecimal opportunity_contract_reward, BigDecimal opportunity_deal_reward,
                                  int opportunity_add_month, int opportunity_add_month_transfer, int opportunity_add_month_siting,
                                  int opportunity_add_day, int opportunity_add_day_transfer, int opportunity_add_day_siting,
                                  int opportunity_contract_month_sum, BigDecimal opportunity_contract_month_amount,
                                  int opportunity_contract_day_sum_transfer, int opportunity_contract_day_sum_siting,
                                  BigDecimal opportunity_contract_day_amount_transfer, BigDecimal opportunity_contract_day_amount_siting,
                                  int service_month, int service_month_transfer, int service_month_siting,
                                  int service_day, int service_day_transfer, int service_day_siting) {
        // Each argument is stored as passed, with no null check and no scaling; BigDecimal is
        // immutable, so later changes cannot reach this bean through the caller's instances.
        this.freeze = freeze;
        this.promotion = promotion;
        this.postMessage = postMessage;
        this.business = business;
        this.recommend = recommend;
        this.team = team;
        this.consumer_rebates = consumer_rebates;
        this.subsidy = subsidy;
        this.consumer_recommend = consumer_recommend;
        this.consumer_business = consumer_business;
        this.customer_service_reward = customer_service_reward;
        this.opportunity_contract_reward = opportunity_contract_reward;
        this.opportunity_deal_reward = opportunity_deal_reward;
        this.opportunity_add_month = opportunity_add_month;
        this.opportunity_add_month_transfer = opportunity_add_month_transfer;
        this.opportunity_add_month_siting = opportunity_add_month_siting;
        this.opportunity_add_day = opportunity_add_day;
        this.opportunity_add_day_transfer = opportunity_add_day_transfer;
        this.opportunity_add_day_siting = opportunity_add_day_siting;
        this.opportunity_contract_month_sum = opportunity_contract_month_sum;
        // Stored raw like the setter does; the divide-by-100 happens only when read through the
        // getter.
        this.opportunity_contract_month_amount = opportunity_contract_month_amount;
        this.opportunity_contract_day_sum_transfer = opportunity_contract_day_sum_transfer;
        this.opportunity_contract_day_sum_siting = opportunity_contract_day_sum_siting;
        this.opportunity_contract_day_amount_transfer = opportunity_contract_day_amount_transfer;
        this.opportunity_contract_day_amount_siting = opportunity_contract_day_amount_siting;
        this.service_month = service_month;
        this.service_month_transfer = service_month_transfer;
        this.service_month_siting = service_month_siting;
        this.service_day = service_day;
        this.service_day_transfer = service_day_transfer;
        this.service_day_siting = service_day_siting;
    }
}
