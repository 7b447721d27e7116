/*
 * Adapts the whole-page answer of an audited record for display. fillDataWithBean stores the
 * entrance type, the record's common info and the list of earlier records, and each getter reads
 * from those, picking the field or format by entrance type where the kinds differ. Time fields are
 * formatted only when positive and shown as empty otherwise. Refund pages also read the chief and
 * finance step getters.
 */
package com.xw.customer.viewdata.audit;

import android.content.Context;
import android.text.TextUtils;

import com.xw.common.constant.PayType;
import com.xw.common.util.ContextHolder;
import com.xw.common.util.DateUtils;
import com.xw.customer.protocolbean.audit.AuditCommonInfoBean;
import com.xw.customer.protocolbean.audit.RecordListCommonItemBean;
import com.xw.customer.protocolbean.audit.SupplyAchievementWholePageInfoBean;
import com.xw.customer.protocolbean.reservation.PhotoParam;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail page of an audited record (1 supplementary achievement, 2 allocation, 3 refund,
 * 4 service delay, 5 service pause): the record, the related opportunity and the earlier records
 * of the same kind. Amounts are in yuan.
 */
public class AllocationDetailViewData implements IProtocolBean, ResponseData {

    /** Entrance types: which kind of record the page shows. */
    public static final int SUPPLY_ACHIEVEMENT = 1, ALLOCATION = 2, REFUND = 3, DELAY = 4, PAUSE = 5;

    /**
     * Decides how getAmount and getDate read the info; it stays 0 until a page is filled.
     */
    private int entranceType;
    /**
     * Starts as an empty bean, so getters called before filling read defaults instead of failing
     * on null.
     */
    private AuditCommonInfoBean info = new AuditCommonInfoBean();
    private List<RecordListCommonItemBean> records = new ArrayList<RecordListCommonItemBean>();

    /** The payment voucher photos (supplementary achievements). */
    public PhotoParam[] paymentPhotos;

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        if (!(bean instanceof SupplyAchievementWholePageInfoBean)) {
            return false;
        }
        SupplyAchievementWholePageInfoBean page = (SupplyAchievementWholePageInfoBean) bean;
        entranceType = page.entranceType;
        // A page without info keeps the previous info, or the empty default, rather than setting
        // info to null.
        if (page.supplyAchievementInfoBean != null) {
            info = page.supplyAchievementInfoBean;
        }
        // A missing list becomes a new empty one, which is why getRecords never returns null.
        records = page.supplyAchievementItemBeanList != null ? page.supplyAchievementItemBeanList
                : new ArrayList<RecordListCommonItemBean>();
        // This is read after info is settled, so the photos always match the info in use.
        paymentPhotos = info.payPhoto;
        return true;
    }

    public int getEntranceType() {
        return entranceType;
    }

    /** @return 0 pending, 1 passed, 2 rejected */
    public int getStatus() {
        return info.status;
    }

    /** @return the amount, or for a delay the service's end date */
    public String getAmount() {
        // For a delay, the amount column shows the new end date; an endDate of 0 gives an empty
        // string.
        if (entranceType == DELAY) {
            return info.endDate > 0 ? DateUtils.formatDate(info.endDate) : "";
        }
        // Other kinds append 元 to the formatted amount; a null amount shows as empty.
        return info.amount == null ? "" : DateUtils.formatAmount(info.amount) + "元";
    }

    /** @return the day paid (achievement), refunded (refund), or the days asked (delay) */
    public String getDate() {
        // The field depends on the kind: a delay of 30 days shows "30天", a refund shows its refund
        // time, and every other kind shows its pay time.
        switch (entranceType) {
            case DELAY:
                return info.days + "天";
            case REFUND:
                return info.refundTime > 0 ? DateUtils.formatDate(info.refundTime) : "";
            default:
                return info.payTime > 0 ? DateUtils.formatDate(info.payTime) : "";
        }
    }

    /** @return how the achievement was paid */
    public String getMode() {
        // Resolves the mode code through PayType, then looks up the name resource through the
        // context held by ContextHolder.
        PayType type = PayType.fromValue(info.mode);
        Context context = ContextHolder.getContext();
        // An unknown mode (fromValue gives null) or no held context both yield an empty string.
        return type == null || context == null ? "" : context.getString(type.getNameRes());
    }

    public String getRemark() {
        return info.remark;
    }

    /** @return the one the achievement or allocation goes to */
    public String getPaContact() {
        // Prefers nickname; when it is null or empty, the differently cased nickName is used
        // instead.
        return TextUtils.isEmpty(info.nickname) ? info.nickName : info.nickname;
    }

    public String getPaName() {
        // Gives the same value as getPaContact.
        return getPaContact();
    }

    public String getPaMobile() {
        return info.mobile;
    }

    /** @return who applied */
    public String getApplyName() {
        return info.creatorName;
    }

    public String getApplyMobile() {
        return info.creatorMobile;
    }

    public String getApplyTime() {
        return info.createTime > 0 ? DateUtils.formatDateTime(info.createTime) : "";
    }

    /** @return who audited (the last step for a refund) */
    public String getAssessorName() {
        return info.auditorName;
    }

    public String getAssessorMobile() {
        return info.auditorMobile;
    }

    public String getAssessorTime() {
        return info.auditTime > 0 ? DateUtils.formatDateTime(info.auditTime) : "";
    }

    /** @return the opportunity the record belongs to */
    public int getTargetId() {
        return info.opportunityId;
    }

    /** @return the opportunity's plugin id */
    public String getServiceType() {
        return info.servicePlugin;
    }

    public String getServiceTitle() {
        return info.serviceTitle;
    }

    /** @return the opportunity's contact and number */
    public String getContactInfo() {
        return DateUtils.formatContact(info.serviceContactName, info.serviceMobileNumber);
    }

    /** @return the records of the same kind for the opportunity (never null) */
    public List<RecordListCommonItemBean> getRecords() {
        return records;
    }

    public PhotoParam[] getPaymentPhotoParams() {
        return paymentPhotos;
    }

    /** Refunds: the director's step (0 not yet, 1 passed, 2 rejected) and who took it. */
    public int getChiefAuditStatus() {
        return info.chiefStatus;
    }

    public String getChiefName() {
        return info.chiefAuditorName;
    }

    public String getChiefMobile() {
        return info.chiefAuditorMobile;
    }

    public String getChiefAuditTime() {
        // As with the other time getters, a value of 0 or less means unset and shows as empty.
        return info.chiefTime > 0 ? DateUtils.formatDateTime(info.chiefTime) : "";
    }

    /** Refunds: the finance step (0 not yet, 1 passed, 2 rejected) and who took it. */
    public int getFinanceAuditStatus() {
        return info.financeStatus;
    }

    public String getFinanceName() {
        return info.financeAuditorName;
    }

    public String getFinanceMobile() {
        return info.financeAuditorMobile;
    }

    public String getFinanceAuditTime() {
        return info.financeTime > 0 ? DateUtils.formatDateTime(info.financeTime) : "";
    }
}
