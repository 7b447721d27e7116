/*
 * Holds the wallet figures shown on screen. They are copied from a WalletInfoBean by
 * fillDataWithBean or passed to the full constructor, and each field also has a setter. Money
 * fields are kept as raw values. The balance, income and "Fix" getters turn them into display
 * amounts by dividing by 100 to two decimals with half-even rounding. The plain getters for the
 * sign-in and subsidy fields return the raw values. Any dividing getter needs its field set first,
 * or it throws NullPointerException.
 */
package com.xw.customer.viewdata.wallet;

import com.xw.customer.protocolbean.wallet.WalletDistributionBean;
import com.xw.customer.protocolbean.wallet.WalletInfoBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;

/**
 * <p>Title:WalletInfoViewData</p>
 * <p>Description:钱包view数据</p>
 *
 */
public class WalletInfoViewData implements IProtocolBean, ResponseData{

    /**
     * Divisor from a stored amount to a display amount; the notes in fillDataWithBean mark stored
     * values as 分, so 12345 becomes 123.45.
     */
    private static final int DIVIDE_NUMBER = 100;
    /**
     * 余额参数
     */
    private BigDecimal balance;
    /**
     * 金额参数
     */
    private BigDecimal lastAmount;
    /**
     * 总收益
     */
    private BigDecimal allIncome;
    /**
     * 月收益
     */
    private BigDecimal monthlyAmount;
    /**
     * 可提现参数
     */
    private BigDecimal availableBalance;
    /**
     * Income breakdown, passed through as is with no unit conversion.
     */
    private WalletDistributionBean detail;

    /**
     * 当月签到店铺数量
     */
    public BigDecimal monthSignNum;
    /**
     * 当月签到总额
     */
    public BigDecimal monthSignMoney;

    /**
     * 当天新增的搬运业务池数量
     */
    public BigDecimal todayAddTransferBusinessNum;

    /**
     * 当天补贴的搬运业务金额
     */
    public BigDecimal transferSupplyMoney;


    /**
     * 当天新增的坐场业务池数量
     */
    public BigDecimal todayAddSittingBusinessNum;

    /**
     * 当天补贴的坐场业务金额
     */
    public BigDecimal sitingSupplyMoney;

    /**
     * 当月获得搬运工坐场服务订单量
     */
    public int monthGetServiceNum;

    /**
     * 当天接到的 搬运服务单
     */
    public int todayGetTransferServiceNum;

    /**
     * 当天接到的 坐场服务单
     */
    public int todayGetSittingServiceNum;

    /**
     * Leaves every object field null and the int counts at 0; call fillDataWithBean or the setters
     * before any dividing getter.
     */
    public WalletInfoViewData() {
        super();
    }

    /**
     * Creates a new instance WalletInfoViewData.
     *
     * @param balance               余额参数
     * @param lastAmount            金额参数
     * @param allIncome             总收益
     * @param monthlyAmount         月收益
     * @param availableBalance      可提现参数
     * @param detail                收益细分
     * @param monthSignNum          当月签到店铺数量
     * @param monthSignMoney        当月签到总额
     * @param todayAddTransferBusinessNum     当天新增的搬运业务池数量
     * @param transferSupplyMoney   当天补贴的搬运业务金额
     * @param todayAddSittingBusinessNum      当天新增的坐场业务池数量
     * @param sitingSupplyMoney     当天补贴的坐场业务金额
     */
    public WalletInfoViewData(BigDecimal balance, BigDecimal lastAmount, BigDecimal allIncome, BigDecimal monthlyAmount, BigDecimal availableBalance, WalletDistributionBean detail, BigDecimal monthSignNum, BigDecimal monthSignMoney, BigDecimal todayAddTransferBusinessNum, BigDecimal transferSupplyMoney, BigDecimal todayAddSittingBusinessNum, BigDecimal sitingSupplyMoney) {
        // Stores each argument as given, with no conversion; the three int service counts are not
        // parameters and stay 0.
        this.balance = balance;
        this.lastAmount = lastAmount;
        this.allIncome = allIncome;
        this.monthlyAmount = monthlyAmount;
        this.availableBalance = availableBalance;
        this.detail = detail;
        this.monthSignNum = monthSignNum;
        this.monthSignMoney = monthSignMoney;
        this.todayAddTransferBusinessNum = todayAddTransferBusinessNum;
        this.transferSupplyMoney = transferSupplyMoney;
        this.todayAddSittingBusinessNum = todayAddSittingBusinessNum;
        this.sitingSupplyMoney = sitingSupplyMoney;
    }


    /**
     * @see com.xw.fwcore.interfaces.IProtocolBean#fillDataWithBean(com.xw.fwcore.interfaces.IProtocolBean)
     */
    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        // Returns true only when bean is a WalletInfoBean; any other type, including null
        // (instanceof is false for null), leaves all fields unchanged and returns false.
        boolean dealed = false;
        if (bean instanceof WalletInfoBean) {
            WalletInfoBean ds = (WalletInfoBean) bean;
            dealed = true;

            // Assigns the twelve references from the bean without unit conversion; the three int
            // service counts are not copied and keep their current values.
            this.detail = ds.detail;  //收益细分
            this.balance = ds.balance;  //余额（单位分）
            this.lastAmount = ds.lastAmount; //金额（单位分）
            this.allIncome = ds.allIncome;  //总收益（单位分）
            this.availableBalance = ds.availableBalance;    //可提现额（单位分）
            this.monthlyAmount = ds.monthlyAmount; //月收益
            this.monthSignNum = ds.monthSignNum; //当月签到店铺数量
            this.monthSignMoney = ds.monthSignMoney; //当月签到总额
            this.todayAddTransferBusinessNum = ds.todayAddTransferBusinessNum; //当天新增的搬运业务池数量
            this.transferSupplyMoney = ds.transferSupplyMoney; //当天补贴的搬运业务金额
            this.todayAddSittingBusinessNum = ds.todayAddSittingBusinessNum; //当天新增的坐场业务池数量
            this.sitingSupplyMoney = ds.sitingSupplyMoney; //当天补贴的坐场业务金额
        }

        return dealed;
    }

    /**
     * 余额
     * @return
     */
    public BigDecimal getBalance() {
        // Scale 2 with ROUND_HALF_EVEN: a stored 12345 gives 123.45, and a stored 12.5 gives
        // 0.125, which rounds to the even neighbour 0.12.
        return balance.divide(new BigDecimal(DIVIDE_NUMBER),2,BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * 当月签到总额
     * @return
     */
    public BigDecimal getFixMonthSignMoney() {
        // Display form of monthSignMoney; getMonthSignMoney returns the undivided value, so choose
        // the getter by whether the raw or the converted amount is wanted.
        return monthSignMoney.divide(new BigDecimal(DIVIDE_NUMBER),2,BigDecimal.ROUND_HALF_EVEN);
    }


    /**
     * 当天补贴的搬运业务金额
     * @return
     */
    public BigDecimal getFixTransferSupplyMoney() {
        // Same conversion for the transfer subsidy; scale 2 keeps trailing zeros, so a stored 250
        // gives 2.50.
        return transferSupplyMoney.divide(new BigDecimal(DIVIDE_NUMBER),2,BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * 当天补贴的坐场业务金额
     * @return
     */
    public BigDecimal getFixSitingSupplyMoney() {
        // Same conversion; getSitingSupplyMoney below returns the raw value.
        return sitingSupplyMoney.divide(new BigDecimal(DIVIDE_NUMBER),2,BigDecimal.ROUND_HALF_EVEN);
    }


    public WalletDistributionBean getDetail() {
        return detail;
    }

    public BigDecimal getLastAmount() {

        // Exact division with no fixed scale or rounding: the result uses the fewest decimals that
        // are exact, so 12345 gives 123.45, 12300 gives 123 and 5 gives 0.05; dividing by 100
        // always terminates, so no ArithmeticException arises.
        return lastAmount.divide(new BigDecimal(DIVIDE_NUMBER));
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public void setDetail(WalletDistributionBean detail) {
        this.detail = detail;
    }

    public void setLastAmount(BigDecimal lastAmount) {
        this.lastAmount = lastAmount;
    }

    public BigDecimal getAllIncome() {
        // setAllIncome stores the raw value, so setting 500 and reading it back here gives 5.00.
        return allIncome.divide(new BigDecimal(DIVIDE_NUMBER),2,BigDecimal.ROUND_HALF_EVEN);
    }

    public void setAllIncome(BigDecimal allIncome) {
        this.allIncome = allIncome;
    }

    public BigDecimal getMonthlyAmount() {
        // Same half-even two-decimal conversion as getBalance.
        return monthlyAmount.divide(new BigDecimal(DIVIDE_NUMBER),2,BigDecimal.ROUND_HALF_EVEN);
    }

    public void setMonthlyAmount(BigDecimal monthlyAmount) {
        this.monthlyAmount = monthlyAmount;
    }

    public BigDecimal getAvailableBalance() {
        // Converted the same way; a null value before filling throws.
        return availableBalance.divide(new BigDecimal(DIVIDE_NUMBER),2,BigDecimal.ROUND_HALF_EVEN);
    }

    public void setAvailableBalance(BigDecimal availableBalance) {
        this.availableBalance = availableBalance;
    }

    public BigDecimal getMonthSignNum() {
        // Returns the count as stored, with no division, unlike the money getters.
        return monthSignNum;
    }

    public void setMonthSignNum(BigDecimal monthSignNum) {
        this.monthSignNum = monthSignNum;
    }

    public BigDecimal getMonthSignMoney() {
        return monthSignMoney;
    }

    public void setMonthSignMoney(BigDecimal monthSignMoney) {
        this.monthSignMoney = monthSignMoney;
    }

    public BigDecimal getTodayAddTransferBusinessNum() {
        return todayAddTransferBusinessNum;
    }

    public void setTodayAddTransferBusinessNum(BigDecimal todayAddTransferBusinessNum) {
        this.todayAddTransferBusinessNum = todayAddTransferBusinessNum;
    }

    public BigDecimal getTransferSupplyMoney() {
        return transferSupplyMoney;
    }

    public void setTransferSupplyMoney(BigDecimal transferSupplyMoney) {
        this.transferSupplyMoney = transferSupplyMoney;
    }

    public BigDecimal getTodayAddSittingBusinessNum() {
        return todayAddSittingBusinessNum;
    }

    public void setTodayAddSittingBusinessNum(BigDecimal todayAddSittingBusinessNum) {
        this.todayAddSittingBusinessNum = todayAddSittingBusinessNum;
    }

    public BigDecimal getSitingSupplyMoney() {
        return sitingSupplyMoney;
    }

    public void setSitingSupplyMoney(BigDecimal sitingSupplyMoney) {
        this.sitingSupplyMoney = sitingSupplyMoney;
    }

    public int getMonthGetServiceNum() {
        return monthGetServiceNum;
    }

    public void setMonthGetServiceNum(int monthGetServiceNum) {
        this.monthGetServiceNum = monthGetServiceNum;
    }

    public int getTodayGetTransferServiceNum() {
        return todayGetTransferServiceNum;
    }

    public void setTodayGetTransferServiceNum(int todayGetTransferServiceNum) {
        this.todayGetTransferServiceNum = todayGetTransferServiceNum;
    }

    public int getTodayGetSittingServiceNum() {
        return todayGetSittingServiceNum;
    }

    public void setTodayGetSittingServiceNum(int todayGetSittingServiceNum) {
        this.todayGetSittingServiceNum = todayGetSittingServiceNum;
    }
}
