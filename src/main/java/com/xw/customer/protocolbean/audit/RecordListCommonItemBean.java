/*
 * Describes one row shared by the contract, supply-achievement and registration lists: record and
 * opportunity ids, service, amount, timestamps, the student, the chief and finance audit states,
 * contact, days and creator. It implements ResponseData but never fills itself from another bean.
 */
package com.xw.customer.protocolbean.audit;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;

/**
 * 合同记录、供业绩记录、报名记录的item
 */
public class RecordListCommonItemBean implements IProtocolBean, ResponseData {

    /**
     * 记录id
     */
    public int id;

    /**
     * 状态
     */
    public int status;

    /**
     * 商机id
     */
    public int opportunityId;

    /**
     * 服务id（冗余）
     */
    public int serviceId;

    /**
     * 金额
     */
    public BigDecimal amount;

    /**
     * 创建时间
     */
    public long createTime;

    /**
     * 支付时间
     */
    public long payTime;

    /**
     * 退款时间
     */
    public long refundTime;

    /**
     * 服务名称（冗余）
     */
    public String title;

    /**
     * 服务类型（冗余）
     */
    public String pluginId;

    /**
     * 学员分单(userId) 学员(userId)
     */
    public int userId;

    /**
     * 学员昵称
     */
    public String nickName;

    /**
     * 学员昵称
     */
    public String nickname;

    /**
     * 手机号
     */
    public String mobile;

    /**
     * 合同主任审核状态
     */
    public int chiefStatus;

    /**
     * 合同财务审核状态
     */
    public int financeStatus;

    /**
     * 联系人
     */
    public String contact;

    /**
     * 天数
     */
    public int days;

    /**
     * 创建人
     */
    public int creator;

    /**
     * 创建人名称
     */
    public String creatorName;

    public RecordListCommonItemBean() {
    }

    /**
     * Sets every field except mobile and the lowercase nickname. The nickName argument goes only
     * to the camel-case nickName field, so code that reads nickname sees null. The argument order
     * differs from the field order: title comes before pluginId and amount, and the three times
     * arrive as create, refund, pay.
     */
    public RecordListCommonItemBean(int id, int opportunityId, int serviceId, String title, String pluginId, BigDecimal amount, int userId, String nickName, long createTime, long refundTime, long payTime, int status, int chiefStatus, int financeStatus, String contact, int days, int creator, String creatorName) {
        this.id = id;
        this.opportunityId = opportunityId;
        this.serviceId = serviceId;
        this.title = title;
        this.pluginId = pluginId;
        this.amount = amount;
        this.userId = userId;
        this.nickName = nickName;
        this.createTime = createTime;
        this.refundTime = refundTime;
        this.payTime = payTime;
        this.status = status;
        this.chiefStatus = chiefStatus;
        this.financeStatus = financeStatus;
        this.contact = contact;
        this.days = days;
        this.creator = creator;
        this.creatorName = creatorName;
    }

    /**
     * Always returns false and changes no field, so a row is filled only by its constructor or by
     * direct field writes.
     */
    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }
}
