/*
 * Describes one supply-achievement record row: id, status, opportunity, amount, timestamps,
 * service title and type, and the student. It implements ResponseData but never fills itself from
 * another bean.
 */
package com.xw.customer.protocolbean.audit;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;

/**
 * 供业绩记录的item
 */
public class AuditSupplyAchievementItemBean implements IProtocolBean, ResponseData {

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
    public String nickname;

    /**
     * 手机号
     */
    public String mobile;

    public AuditSupplyAchievementItemBean() {
    }

    /**
     * Takes the same parameter list as RecordListCommonItemBean's constructor, but stores only the
     * arguments that have a matching field here. serviceId, refundTime, chiefStatus,
     * financeStatus, contact, days, creator and creatorName are discarded, and mobile stays null.
     */
    public AuditSupplyAchievementItemBean(int id, int opportunityId, int serviceId, String title, String pluginId, BigDecimal amount, int userId, String nickname, long createTime, long refundTime, long payTime, int status, int chiefStatus, int financeStatus, String contact, int days, int creator, String creatorName) {
        this.id = id;
        this.opportunityId = opportunityId;
        this.title = title;
        this.pluginId = pluginId;
        this.amount = amount;
        this.userId = userId;
        this.nickname = nickname;
        this.createTime = createTime;
        this.payTime = payTime;
        this.status = status;

    }

    /**
     * Always returns false and leaves every field as it was.
     */
    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }
}
