/*
 * Copies a LeagueInfoBean into a flat record and builds the texts and picker items the league
 * screens show. fillDataWithBean often writes one bean value into two or three fields, so screens
 * that read different names see the same data. It also works out the status, the achievement
 * amount in yuan, and the city list taken from the district manager. After that the getters only
 * read fields: industries, projects and investment bounds are private, and the getters join their
 * names with "、" or turn them into DialogItem and ProjectBean lists.
 */
package com.xw.customer.viewdata.league;

import com.xw.base.component.district.District;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.DialogItem;
import com.xw.customer.parameter.ProjectBean;
import com.xw.customer.protocolbean.league.AfterSaleBean;
import com.xw.customer.protocolbean.league.Industry;
import com.xw.customer.protocolbean.league.InvitationBean;
import com.xw.customer.protocolbean.league.LeagueInfoBean;
import com.xw.customer.protocolbean.league.ReceptionBean;
import com.xw.customer.protocolbean.league.RegisteBusinessVoBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 加盟信息：加盟管理页（售前、签约、售后三个标签）、加盟详情页和修改加盟信息页共用
 */
public class LeagueInfoViewData implements ResponseData {

    public int id;
    public int leagueId;
    public int businessId;

    /** 商家联系人及电话 */
    public String name;
    public String ownerName;
    public String contactName;
    public String mobile;
    public String phone;
    public String otherMobile;
    public String secondaryPhone;
    public String secondPhone;
    public String qq;
    public String wechat;
    public String weixin;
    public String detail;
    public String description;

    /** 发布人 */
    public String publisherName;
    public long publishTime;
    public CreatorInfo creatorInfo;
    public UserInfo userInfo;
    /** 客户信息展示方式：1 发布人 */
    public int customerType = 1;
    public String customerName;
    public int userId;

    /** 0 待领取，1 业务中，2 已收费，3 已关闭 */
    public int status;
    public int state;
    /** 1：已收费（售后阶段） */
    public int mode;
    public int phase;
    public int leagueType;
    public int isCharge;
    public long chargeTime;

    /** 领取（邀约）、接待、专属客服 */
    public InvitationBean invitation;
    public ReceptionBean reception;
    public AfterSaleBean employee;
    public AfterSaleBean customerService;

    /** 登记的业绩及其审核 */
    public int achievementId;
    public int achievementCount;
    public String achievementCreatorName;
    public long achievementTime;
    public RegisteBusinessVoBean achievementInfo;
    public RegisteBusinessVoBean audit;
    /**
     * Stays zero unless the bean has a registeBusinessVo.
     */
    private BigDecimal achievementMoney = BigDecimal.ZERO;

    /** 意向城市、行业、项目、投资 */
    public List<District> districts = new ArrayList<District>();
    private List<Industry> industries = new ArrayList<Industry>();
    private List<com.xw.customer.protocolbean.league.ProjectBean> projects = new ArrayList<com.xw.customer.protocolbean.league.ProjectBean>();
    private BigDecimal minInvestment = BigDecimal.ZERO;
    private BigDecimal maxInvestment = BigDecimal.ZERO;
    public String investmentTime;
    public String investmentMonths;
    public int hasPartner;
    public int hasExperience;
    public int hasProject;
    public int partnerCount;

    public static class CreatorInfo {
        public int creator;
        public String creatorName;
    }

    public static class UserInfo {
        public int userId;
        public String userName;
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        // Any other bean returns false and changes nothing.
        if (!(bean instanceof LeagueInfoBean)) {
            return false;
        }
        LeagueInfoBean info = (LeagueInfoBean) bean;
        // Chained assignments give id and leagueId the same value. The lines below share names,
        // contacts, phone numbers and descriptions across fields in the same way.
        id = leagueId = info.id;
        businessId = info.businessId;
        name = ownerName = contactName = info.name;
        mobile = phone = info.mobile;
        otherMobile = secondaryPhone = secondPhone = info.otherMobileOne;
        qq = info.qqNum;
        wechat = weixin = info.wechart;
        detail = description = info.detail;
        publisherName = info.creatorName;
        publishTime = info.publishTime;
        creatorInfo = new CreatorInfo();
        creatorInfo.creator = info.creator;
        creatorInfo.creatorName = info.creatorName;
        customerName = info.creatorName;
        // userId takes the creator id and customerName takes the creator name, so the customer
        // shown is the publisher.
        userId = info.creator;

        invitation = info.invitationVo;
        reception = info.receptionVo;
        employee = customerService = info.afterSaleVo;
        // The charge flag is also copied into mode, phase and leagueType, so all four read 1 once
        // the league is charged.
        isCharge = mode = phase = leagueType = info.isCharge;
        chargeTime = info.chargeTime;
        // Status trace: bean status 2 with an invitation gives 3, whatever the charge flag.
        // Otherwise a charge flag of 1 gives 2, even with no invitation. Otherwise the result is 1
        // with an invitation and 0 without. Bean status values other than 2 only matter through
        // this test, and state then copies the result.
        if (info.status == 2 && invitation != null) {
            status = 3;
        } else if (info.isCharge == 1) {
            status = 2;
        } else {
            status = invitation != null ? 1 : 0;
        }
        state = status;

        achievementInfo = audit = info.registeBusinessVo;
        if (info.registeBusinessVo != null) {
            achievementId = info.registeBusinessVo.id;
            achievementCount = 1;
            achievementCreatorName = info.registeBusinessVo.creatorName;
            achievementTime = info.registeBusinessVo.registTime;
            // 业绩金额以分为单位
            achievementMoney = new BigDecimal(info.achievementAmount).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP);
        }

        // The city, industry and project lists are only appended to and never cleared, so fill
        // each instance once; a second fill would list every entry twice.
        if (info.cityIds != null) {
            for (Integer cityId : info.cityIds) {
                District district = ServiceLocator.getInstance().getDistrictManager().getDistrict(cityId);
                // An id the district manager doesn't know still gets a District with an empty
                // name, so getCityIds keeps that id even though its name adds nothing.
                districts.add(district != null ? district : new District(cityId, ""));
            }
        }
        if (info.industrylist != null) {
            industries.addAll(info.industrylist);
        }
        if (info.projectlist != null) {
            projects.addAll(info.projectlist);
        }
        // Null bounds become zero, so the signum and stripTrailingZeros calls in the getters never
        // meet null.
        minInvestment = info.minInvestment != null ? info.minInvestment : BigDecimal.ZERO;
        maxInvestment = info.maxInvestment != null ? info.maxInvestment : BigDecimal.ZERO;
        investmentTime = investmentMonths = info.preInvertmentTime;
        // hasPartner is copied into partnerCount as well.
        hasPartner = partnerCount = info.hasPartner;
        hasExperience = info.hasExperience;
        hasProject = info.hasProject;
        return true;
    }

    public int getStatus() {
        return status;
    }

    /**
     * 进度：1 售前，2 已登记业绩（签约），3 已收费（售后）
     */
    public int getProgressCount() {
        // A charge wins over a registered achievement: isCharge 1 with achievementId 5 still gives
        // 3. An achievementId of 0 counts as none registered.
        if (isCharge == 1) {
            return 3;
        }
        return achievementId != 0 ? 2 : 1;
    }

    /**
     * 1：领取人请求了接待，尚无人领取
     */
    public int getReceptionFlag() {
        // All three conditions must hold. Any other case, including no invitation, gives 0.
        return invitation != null && invitation.requireReception == 1 && reception == null ? 1 : 0;
    }

    public BigDecimal getAchievementMoney() {
        return achievementMoney;
    }

    public String getSummaryTitle() {
        return getProjectNames();
    }

    public String getSummaryMiddle() {
        String investment = getInvestment();
        // Months that are null, empty or "0" add nothing. The comma appears only when both parts
        // are present: bounds 30 and 80 with months "3" give 30-80万元，3个月内投资, and no bounds give
        // just 3个月内投资.
        String months = investmentMonths == null || investmentMonths.isEmpty() || "0".equals(investmentMonths) ? "" : investmentMonths + "个月内投资";
        return investment + (investment.isEmpty() || months.isEmpty() ? "" : "，") + months;
    }

    public String getSummaryBottom() {
        // Joins the owner name, cities and industries with two spaces. Null or empty parts are
        // skipped without leaving a separator.
        StringBuilder sb = new StringBuilder();
        if (ownerName != null) {
            sb.append(ownerName);
        }
        String city = getCity();
        if (!city.isEmpty()) {
            sb.append(sb.length() > 0 ? "  " : "").append(city);
        }
        String industry = getIndustry();
        if (!industry.isEmpty()) {
            sb.append(sb.length() > 0 ? "  " : "").append(industry);
        }
        return sb.toString();
    }

    /** 投资额（万元），如"30-80万元" */
    private String getInvestment() {
        if (maxInvestment.signum() > 0) {
            // toPlainString is needed after stripTrailingZeros, which turns 30.00 into 3E+1; the
            // plain form prints 30, and 12.50 prints 12.5. A positive max uses the range form even
            // when min is zero, which gives 0-80万元.
            return minInvestment.stripTrailingZeros().toPlainString() + "-" + maxInvestment.stripTrailingZeros().toPlainString() + "万元";
        }
        // When max isn't positive, only a positive min is shown, as in 30万元. When neither bound is
        // positive, the result is an empty string.
        return minInvestment.signum() > 0 ? minInvestment.stripTrailingZeros().toPlainString() + "万元" : "";
    }

    public BigDecimal getMinAmount() {
        // Returns the stored value with its original scale, unlike getMinInvestment.
        return minInvestment;
    }

    public BigDecimal getMaxAmount() {
        return maxInvestment;
    }

    /** 最小投资额（万元），不带多余的0，如10、12.5 */
    public BigDecimal getMinInvestment() {
        // Rebuilding from the plain string gives a value without trailing zeros, so 30.00 comes
        // back as 30, not as 3E+1.
        return new BigDecimal(minInvestment.stripTrailingZeros().toPlainString());
    }

    public BigDecimal getMaxInvestment() {
        return new BigDecimal(maxInvestment.stripTrailingZeros().toPlainString());
    }

    /** 项目（标题标签），tag为项目id */
    public List<DialogItem> getTags() {
        return getProjectItems();
    }

    public String getIndustry() {
        return getIndustryNames();
    }

    public String getCity() {
        return getDistrictNames();
    }

    public String getDistrictNames() {
        StringBuilder sb = new StringBuilder();
        // Joins names with "、", so two cities give A、B. An empty list gives an empty string.
        for (District district : districts) {
            sb.append(sb.length() > 0 ? "、" : "").append(district.getName());
        }
        return sb.toString();
    }

    public List<Integer> getCityIds() {
        List<Integer> ids = new ArrayList<Integer>();
        for (District district : districts) {
            ids.add(district.getId());
        }
        return ids;
    }

    public String getIndustryNames() {
        StringBuilder sb = new StringBuilder();
        for (Industry industry : industries) {
            sb.append(sb.length() > 0 ? "、" : "").append(industry.name);
        }
        return sb.toString();
    }

    public List<DialogItem> getIndustryItems() {
        List<DialogItem> items = new ArrayList<DialogItem>();
        for (Industry industry : industries) {
            items.add(new DialogItem(industry.name, industry.id));
        }
        return items;
    }

    public List<Integer> getIndustryIds() {
        List<Integer> ids = new ArrayList<Integer>();
        for (Industry industry : industries) {
            ids.add(industry.id);
        }
        return ids;
    }

    public String getProjectNames() {
        StringBuilder sb = new StringBuilder();
        for (com.xw.customer.protocolbean.league.ProjectBean project : projects) {
            sb.append(sb.length() > 0 ? "、" : "").append(project.name);
        }
        return sb.toString();
    }

    public List<DialogItem> getProjectItems() {
        List<DialogItem> items = new ArrayList<DialogItem>();
        for (com.xw.customer.protocolbean.league.ProjectBean project : projects) {
            items.add(new DialogItem(project.name, project.id));
        }
        return items;
    }

    /**
     * Converts each project to the ProjectBean from the parameter package, keeping only id and
     * name. The projects list holds the league ProjectBean, a different type, which is why its
     * full name is written out.
     */
    public List<ProjectBean> getProjectInfo() {
        List<ProjectBean> info = new ArrayList<ProjectBean>();
        for (com.xw.customer.protocolbean.league.ProjectBean project : projects) {
            info.add(new ProjectBean(project.id, project.name));
        }
        return info;
    }
}
