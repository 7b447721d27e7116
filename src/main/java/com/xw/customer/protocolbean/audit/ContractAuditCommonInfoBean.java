package com.xw.customer.protocolbean.audit;

import com.xw.customer.protocolbean.reservation.PhotoParam;
import com.xw.fwcore.interfaces.IProtocolBean;

import java.math.BigDecimal;

/**
 * 合同审核或列表记录审核通用中内容
 */
public class ContractAuditCommonInfoBean implements IProtocolBean {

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
     * 业务人员id
     */
    public int businessId;

    /**
     * 商机id
     */
    public int opportunityId;

    /**
     * 合同编号
     */
    public long tradeId;

    /**
     * 合同签约地城市ID
     */
    public int cityId;

    /**
     * 合同金额
     */
    public BigDecimal amount = new BigDecimal(0);

    /**
     * 广告费
     */
    public int advertising;

    /**
     * 实际合同金额
     */
    public BigDecimal realAmount = new BigDecimal(0);

    /**
     * 创建时间
     */
    public long createTime;

    /**
     * 支付方式
     */
    public int mode;

    /**
     * 付款模式
     */
    public int payMode;

    /**
     * 支付凭证
     */
    public PhotoParam payPhoto[];

    /**
     * 合同凭证
     */
    public PhotoParam contractPhoto[];

    /**
     * 是否纸质合同
     */
    public boolean isPaper;

    /**
     * 合同内容编号
     */
    public String tradeNo;

    /**
     * 合同内容
     */
    public String content;

    /**
     * 服务id（冗余）
     */
    public int serviceId;

    /**
     * 周期
     */
    public long cycle;

    /**
     * 服务名称（冗余）
     */
    public String serviceTitle;

    /**
     * 服务类型（冗余）
     */
    public String servicePlugin;

    /**
     * 客户姓名
     */
    public String customer;

    /**
     * 客户手机号
     */
    public String customerMobile;

    /**
     * 备注
     */
    public String remark;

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
     * 审核时间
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
     * 财务审核时间
     */
    public long financeTime;

    /**
     * 财务审核状态
     */
    public int financeStatus;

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
     * 验证状态
     */
    public int validationStatus;

    /**
     * 验证审核人员id
     */
    public int validationAuditor;

    /**
     * 验证人员手机号
     */
    public String validationAuditorMobile;

    /**
     * 验证人员姓名
     */
    public String validationAuditorName;

    /**
     * 验证时间
     */
    public long validationTime;

    /**
     * 结束时间
     */
    public long endDate;

    /**
     * 预付款
     */
    public double prepay;

    /**
     * 驳回原因
     */
    public String reason;

    /**
     * 合同方
     */
    public String serviceContactName;

    /**
     * 乙方电话
     */
    public String serviceMobileNumber;

    /**
     * 开始时间(毫秒数)
     */
    public long time;

    /**
     * 支付方式
     */
    public int paymentMode;

    /**
     * 业务人员姓名
     */
    public String sales;

    /**
     * 业务人员手机号
     */
    public String salesMobile;

    /**
     * 合作天数
     */
    public int advertisingDays;

    /**
     * 推广组名称
     */
    public String advertisementTitle;
}
