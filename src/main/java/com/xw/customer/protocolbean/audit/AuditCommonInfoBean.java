/*
 * Carries the shared fields of one audited record: amount, payment and refund times, the service
 * it belongs to, the student, and three audit stages (auditor, chief, finance), each with an id,
 * contact, time and status. Payment proof images come as a PhotoParam array.
 * SupplyAchievementWholePageInfoBean holds one of these next to its record list.
 */
package com.xw.customer.protocolbean.audit;

import com.xw.customer.protocolbean.reservation.PhotoParam;
import com.xw.fwcore.interfaces.IProtocolBean;

import java.math.BigDecimal;

/**
 * 记录审核通用中内容
 */
public class AuditCommonInfoBean implements IProtocolBean {

    /**
     * 记录id
     */
    public int id;

    /**
     * 状态
     */
    public int status;

    /**
     * 创建人
     */
    public int creator;

    /**
     * Display name of the person whose id is in creator.
     */
    public String creatorName;

    /**
     * Mobile number of the same creator.
     */
    public String creatorMobile;


    /**
     * 商机id
     */
    public int opportunityId;

    /**
     * 金额
     */
    public BigDecimal amount;

    /**
     * 支付时间
     */
    public long payTime;

    /**
     * 退款时间
     */
    public long refundTime;
    /**
     * 创建时间
     */
    public long createTime;

    /**
     * 支付方式
     */
    public int mode;


    /**
     * 服务id（冗余）
     */
    public int serviceId;

    /**
     * 服务名称（冗余）
     */
    public String serviceTitle;

    /**
     * 服务类型（冗余）
     */
    public String servicePlugin;

    /**
     * 学员分单(userId) 学员(userId)
     */
    public int userId;

    /**
     * 备注
     */
    public String remark;

    /**
     * 学员昵称
     */
    public String nickname;

    /**
     * Separate from nickname and differing only in letter case; a value stored in one is not
     * visible through the other, so readers must check which one their data fills.
     */
    public String nickName;

    /**
     * 手机号
     */
    public String mobile;

    /**
     * 主任审核人员id
     */
    public int chiefAuditor;

    /**
     * 主任审核人员手机号
     */
    public String chiefAuditorMobile;

    /**
     * 主任审核人员姓名
     */
    public String chiefAuditorName;

    /**
     * 审核时间(服务员)
     */
    public long auditTime;

    /**
     * 主任审核时间
     */
    public long chiefTime;

    /**
     * 主任审核状态
     */
    public int chiefStatus;

    /**
     * 审核人员id
     */
    public int auditor;

    /**
     * 审核人员手机号
     */
    public String auditorMobile;

    /**
     * 审核人员姓名
     */
    public String auditorName;

    /**
     * 财务审核时间
     */
    public long financeTime;

    /**
     * 财务审核状态
     */
    public int financeStatus;

    /**
     * 天数
     */
    public int days;

    /**
     * 结束时间(毫秒数)
     */
    public long endDate;

    /**
     * 财务审核人员id
     */
    public int financeAuditor;

    /**
     * 财务审核人员手机号
     */
    public String financeAuditorMobile;

    /**
     * 财务审核人员姓名
     */
    public String financeAuditorName;

    /**
     * 支付凭证
     */
    public PhotoParam payPhoto[];

    /**
     * 俱乐部联系人
     */
    public String serviceContactName;

    /**
     * 俱乐部联系电话
     */
    public String serviceMobileNumber;
}
