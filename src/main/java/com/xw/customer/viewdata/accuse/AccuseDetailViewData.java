/*
 * Holds a report's details for display. fillDataWithBean copies an AccuseDetailBean field by field
 * into public fields that carry display names, and the two time getters format the stored times
 * for the page.
 */
package com.xw.customer.viewdata.accuse;

import com.xw.common.util.DateUtils;
import com.xw.customer.protocolbean.accuse.AccuseDetailBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * A report (举报) of an opportunity: who reported it and why, the reported information and its
 * publisher, and the audit (status 0 pending, 1 passed, 2 rejected).
 */
public class AccuseDetailViewData implements IProtocolBean, ResponseData {

    public String applicantName;
    public String applicantMobile;
    public long applyTime;

    public int auditStatus;
    public String assessorName;
    public String assessorMobile;
    public long auditTime;

    /** The reported information (an opportunity). */
    public int targetId;
    public String infoTitle;
    public String infoContact;
    public String infoPhone;
    public String infoType;

    /** Who published it. */
    public int publisherId;
    public String publisherPhoto;
    public String publisherContact;
    public String publisherPhone;
    /** The reason the report gives. */
    public String publisherDescription;

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        // Any other bean is refused, and the fields keep whatever they held before.
        if (!(bean instanceof AccuseDetailBean)) {
            return false;
        }
        AccuseDetailBean b = (AccuseDetailBean) bean;
        applicantName = b.accuseNickName;
        applicantMobile = b.accuseMobile;
        applyTime = b.accuseTime;
        auditStatus = b.auditStatus;
        assessorName = b.auditNickName;
        assessorMobile = b.auditMobile;
        auditTime = b.auditTime;
        targetId = b.oppId;
        infoTitle = b.oppTitle;
        infoContact = b.contact;
        infoPhone = b.oppMobile;
        // The info type is the bean's plugin id, kept as a string.
        infoType = b.pluginId;
        publisherId = b.publishId;
        publisherPhoto = b.publishCover;
        publisherContact = b.publishNickName;
        publisherPhone = b.publishMobile;
        // The report's reason comes from the bean's desc, although it is stored in a field named
        // for the publisher.
        publisherDescription = b.desc;
        return true;
    }

    public String getApplyTime() {
        // A time of 0 or less counts as unset and shows as an empty string instead of being
        // formatted.
        return applyTime > 0 ? DateUtils.formatDateTime(applyTime) : "";
    }

    public String getAuditTime() {
        // The same rule as for the apply time applies: an audit time of 0 or less shows as an
        // empty string.
        return auditTime > 0 ? DateUtils.formatDateTime(auditTime) : "";
    }
}
