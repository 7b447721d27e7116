/*
 * Holds the full detail of one service contract as received, with no methods of its own. Besides
 * the contract, payment and customer fields it carries three approval levels: validation, chief
 * and finance. Each level has an auditor id, name, mobile, a status value and a time, read as a
 * group for one stage. Contract and payment photos arrive as lists of PhotoParam.
 */
package com.xw.customer.protocolbean.contract;

import com.xw.customer.protocolbean.reservation.PhotoParam;
import com.xw.fwcore.interfaces.IProtocolBean;

import java.util.List;

public class ContractByServiceInfoBean implements IProtocolBean{

    /**
     * 合同id
     */
    public int id;
    /**
     * 业务类型
     */
    public int mode;
    /**
     * 需求id
     */
    public int opportunityId;
    /**
     * 服务id
     */
    public int serviceId;
    /**
     * 服务凭据
     */
    public String servicePlugin;
    /**
     * 创建人
     */
    public int creator;
    /**
     * 审核人id
     */
    public int auditor;
    /**
     * 审核描述
     */
    public String reason;

    /**
     * 创建时间
     */
    public long createTime;
    /**
     * 审核时间
     */
    public long auditTime;
    /**
     * 原价
     */
    public int amount;

    /**
     * 签约日期
     */
    public long time;

    /**
     * 服务周期 单位天
     */
    public long cycle;

    /**
     * 过期时间
     */
    public long endDate;
    /**
     * 备注
     */
    public String remark;
    /**
     * 上传合同照片
     */
    public List<PhotoParam> contractPhoto;
    /**
     * 支付服务照片
     */
    public List<PhotoParam> payPhoto;
    /**
     * 实际支付费用
     */
    public int realAmount;
    /**
     * 支付方式
     */
    public int paymentMode;
    /**
     * 合同状态
     */
    public int status;
    /**
     * 合同标题
     */
    public String advertisementTitle;
    /**
     * Text content received with the contract alongside advertisementTitle.
     */
    public String content;
    /**
     * 店铺id
     */
    public int businessId;
    /**
     * Received separately from paymentMode; both are kept as sent.
     */
    public int payMode;
    public int advertising;
    public int advertisingDays;
    /**
     * 纸质发票
     */
    public boolean isPaper;
    /**
     * 服务标题
     */
    public String serviceTitle;
    /**
     * 手机号码
     */
    public String serviceMobileNumber;
    /**
     * 姓名
     */
    public String serviceContactName;
    /**
     * 审批意见
     */
    public int validationStatus;
    /**
     * 审核初级
     */
    public String validationAuditorName;
    /**
     * Contact for the validation-level auditor, paired with validationAuditorName and
     * validationStatus.
     */
    public String validationAuditorMobile;
    public int validationAuditor;
    /**
     * 审核中级
     */
    public int chiefAuditor;
    /**
     * Contact for the chief-level auditor, paired with chiefAuditor and chiefStatus.
     */
    public String chiefAuditorMobile;
    public String chiefAuditorName;
    /**
     * 审批意见
     */
    public int chiefStatus;
    /**
     * 审核高级
     */
    public int financeAuditor;
    /**
     * Contact for the finance-level auditor, paired with financeAuditor and financeStatus.
     */
    public String financeAuditorMobile;
    public String financeAuditorName;
    /**
     * 审批意见
     */
    public int financeStatus;
    /**
     * 业务凭据id
     */
    public long tradeId;
    /**
     * 首付金额
     */
    public double prepay;

    /** 城市id*/
    public int  cityId;
    /**客户姓名*/
    public String  customer;
    /**客户联系方式*/
    public String customerMobile;
    /**销售员姓名*/
    public String sales;
    /**销售员联系方式*/
    public String salesMobile;
    /**合同编号*/
    public String tradeNo;
    /**validation_time*/
    public long validationTime;
    /**chief_time*/
    public long chiefTime;
    /**finance_time*/
    public long financeTime;
}
