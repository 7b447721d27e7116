/*
 * Collects one user's profile, contribution and achievement figures from three separate protocol
 * responses. fillDataWithBean accepts a UserInfoBean, a MemberContributionBean or a
 * UserAchievementsBean. Each of these fills its own group of fields and leaves the rest as they
 * were, so all three must be passed in before every group is filled. The getFix methods turn the
 * stored integers into display decimals, and getDrawableByMedals maps the medal item to a list of
 * drawables.
 */
package com.xw.customer.viewdata.user;

import com.xw.customer.protocolbean.team.MemberContributionBean;
import com.xw.customer.protocolbean.user.UserAchievementsBean;
import com.xw.customer.protocolbean.user.UserInfoBean;
import com.xw.customer.protocolbean.user.UserInfoItemBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息数据
 */
public class UserInfoViewData implements IProtocolBean,ResponseData {

    private int status;

    private int employeeId;

    private String mobile;

    private boolean isRealName;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Integer[] getCertificates() {
        return certificates;
    }

    public void setCertificates(Integer[] certificates) {
        this.certificates = certificates;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UserInfoItemBean getMedals() {
        return medals;
    }

    public void setMedals(UserInfoItemBean medals) {
        this.medals = medals;
    }

    /**
     * Returns a new list on each call. When medals is set it holds four entries in the fixed order
     * reservation, transfer, siting, recruitment; when medals is null it is empty.
     */
    public List<Integer> getDrawableByMedals(){

        List <Integer> medalList = new ArrayList<Integer>();

        if(medals != null)
        {
            medalList.add(medals.getReservationDrawable());
            medalList.add(medals.getTransferDrawable());
            medalList.add(medals.getSitingDrawable());
            medalList.add(medals.getRecruitmentDrawable());
        }

        return medalList;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public void setUserAvatarUrl(String userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
    }

    public long getAmount() {
        return amount;
    }

    /**
     * Scales the stored whole amount down by 100 to two decimal places, so 12345 becomes 123.45
     * and 7 becomes 0.07. A whole number divided by 100 always fits in two decimals, so the
     * half-even mode never changes the digits.
     */
    public BigDecimal getFixAmount() {
        BigDecimal dc = new BigDecimal(100);
        return (new BigDecimal(amount)).divide(dc,2, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public long getCommissions() {
        return commissions;
    }

    /**
     * Same conversion as getFixAmount applied to commissions, so 250 becomes 2.50.
     */
    public BigDecimal getFixCommissions() {
        BigDecimal dc = new BigDecimal(100);
        return (new BigDecimal(commissions)).divide(dc,2, BigDecimal.ROUND_HALF_EVEN);
    }

    public void setCommissions(long commissions) {
        this.commissions = commissions;
    }

    /**
     * Divides by 10 with no fixed scale, so the quotient is exact and its scale follows the value:
     * 45 gives 4.5, while 40 gives 4.
     */
    public BigDecimal getFixCustomerEvaluate() {
        return (new BigDecimal(customerEvaluate)).divide(new BigDecimal(10));
    }

    public int getSignContracts() {
        return signContracts;
    }

    public int getServiceCustomers() {
        return serviceCustomers;
    }

    /**
     * fillDataWithBean fills every field here except point, levelName and level, which change only
     * through their setters.
     */
    private int id;
    private String nickname;
    private int point;
    private String levelName;
    private int level;
    private String userAvatarUrl;
    /**
     * amount and commissions hold the displayed value times 100, as the getFix methods show, while
     * customerEvaluate holds it times 10.
     */
    private long amount;
    private long commissions;
    private int customerEvaluate;
    private int signContracts;
    private int serviceCustomers;
    private Integer[]certificates;
    private UserInfoItemBean medals;

    public boolean isRealName() {
        return isRealName;
    }

    public void setRealName(boolean isRealName) {
        this.isRealName = isRealName;
    }

    /**
     * Returns false without changing any field when the bean is none of the three handled types;
     * otherwise it stores that bean's group and returns true.
     */
    @Override
    public boolean fillDataWithBean(IProtocolBean result) {
        if (result instanceof UserInfoBean) {
            UserInfoBean userInfoBean = (UserInfoBean) result;
            setCertificates(userInfoBean.getCertificates());
            setId(userInfoBean.getId());
            setMedals(userInfoBean.getMedals());
            setNickname(userInfoBean.getNickname());
            setUserAvatarUrl(userInfoBean.getUserAvatarUrl());
            setMobile(userInfoBean.mobile);
            setStatus(userInfoBean.getStatus());
            setEmployeeId(userInfoBean.getEmployeeId());
            setRealName(userInfoBean.isRealName);
        } else if (result instanceof MemberContributionBean) {
            // Only amount and commissions change, and profile fields keep whatever an earlier
            // UserInfoBean set.
            MemberContributionBean memberBean = (MemberContributionBean) result;
            amount = memberBean.getAmount();
            commissions = memberBean.getCommissions();
        } else if (result instanceof UserAchievementsBean) {
            // customerEvaluate, signContracts and serviceCustomers have no setters, so this branch
            // is the only place they are written.
            UserAchievementsBean achievemtsBean = (UserAchievementsBean) result;
            customerEvaluate = achievemtsBean.getCustomerEvaluate();
            signContracts = achievemtsBean.getSignContracts();
            serviceCustomers = achievemtsBean.getServiceCustomers();
        } else {
            return false;
        }

        return true;
    }

}
