/*
 * Adapts a contract audit answer for display. fillDataWithBean keeps the answer's
 * ContractAuditCommonInfoBean, and every getter reads one field from it, formatting dates,
 * amounts, pay mode, city and ad position. The three step getters give each step's result, auditor
 * id, name, mobile and raw time. Step results use 1 for rejected and 2 for passed, the other way
 * round from the refund steps in AllocationDetailViewData.
 */
package com.xw.customer.viewdata.contract;

import com.xw.base.component.district.District;
import com.xw.common.constant.PayMode;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.ContextHolder;
import com.xw.common.util.DateUtils;
import com.xw.customer.protocolbean.audit.ContractAuditCommonInfoBean;
import com.xw.customer.protocolbean.audit.ContractWholePageInfoBean;
import com.xw.customer.protocolbean.reservation.PhotoParam;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * The audit page of a contract: the deal, its vouchers and the three audit steps (director,
 * finance, customer service; each 0 not yet, 1 rejected, 2 passed). Overall status: 0 and 1
 * pending, 2 passed, 3 rejected. Amounts are in yuan.
 */
public class ContractAuditViewData implements IProtocolBean, ResponseData {

    /**
     * Starts as an empty bean so the getters work before filling; a refused fill keeps the current
     * bean.
     */
    private ContractAuditCommonInfoBean info = new ContractAuditCommonInfoBean();

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        // A page whose info is null is refused, so info is never set to null.
        if (bean instanceof ContractWholePageInfoBean && ((ContractWholePageInfoBean) bean).contractAuditInfoBean != null) {
            info = ((ContractWholePageInfoBean) bean).contractAuditInfoBean;
            return true;
        }
        return false;
    }

    public int getAuditId() {
        return info.id;
    }

    public String getApplyDate() {
        // Uses time when it is positive, and createTime otherwise.
        return DateUtils.formatDate(info.time > 0 ? info.time : info.createTime);
    }

    public String getRealAmount() {
        return DateUtils.formatAmount(info.realAmount) + "元";
    }

    public String getRealAmountTip() {
        return "合同金额" + DateUtils.formatAmount(info.amount) + "元";
    }

    public String getSalesmanName() {
        return info.sales;
    }

    public String getSalesmanPhone() {
        return info.salesMobile;
    }

    /** @return what was received: the prepayment, or the whole amount */
    public String getReceipt() {
        // A positive prepay, such as 500, shows "预付" followed by the formatted amount and 元; a
        // prepay of 0 or less shows "全款".
        return info.prepay > 0 ? "预付" + DateUtils.formatAmount(info.prepay) + "元" : "全款";
    }

    public String getPayMode() {
        PayMode type = PayMode.fromValue(info.payMode);
        // An unknown pay mode or no held context falls back to the fixed text "线上支付" rather than
        // an empty string.
        return type == null || ContextHolder.getContext() == null ? "线上支付" : ContextHolder.getContext().getString(type.getNameRes());
    }

    public String getRemark() {
        return info.remark;
    }

    public String getCustomerName() {
        return info.customer;
    }

    public String getCustomerPhone() {
        return info.customerMobile;
    }

    public String getCity() {
        // Only positive city ids are looked up in the district manager; an id of 0 or an unknown
        // id shows as empty.
        District city = info.cityId > 0 ? ServiceLocator.getInstance().getDistrictManager().getDistrict(info.cityId) : null;
        return city == null ? "" : city.getName();
    }

    /** @return the service period */
    public String getCooperation() {
        // The cycle is cast to int before formatting; a cycle of 0 or less shows as empty.
        return info.cycle > 0 ? DateUtils.formatCycle((int) info.cycle) : "";
    }

    public String getAdvertisingPositionCode() {
        // A positive position code shows as its number; anything else shows as empty.
        return info.advertising > 0 ? String.valueOf(info.advertising) : "";
    }

    public String getAdvertisingPosition() {
        // Joins the title (empty when null) with " N天" for a positive day count; a null title with
        // 7 days gives " 7天".
        return (info.advertisementTitle == null ? "" : info.advertisementTitle) + (info.advertisingDays > 0 ? " " + info.advertisingDays + "天" : "");
    }

    public PhotoParam[] getPaymentPhotos() {
        return info.payPhoto;
    }

    public PhotoParam[] getContractPhotos() {
        return info.contractPhoto;
    }

    public int getAuditStatus() {
        return info.status;
    }

    public String getPluginType() {
        return info.servicePlugin;
    }

    public String getServiceTitle() {
        return info.serviceTitle;
    }

    public String getContactInfo() {
        return DateUtils.formatContact(info.serviceContactName, info.serviceMobileNumber);
    }

    public int getChiefAuditResult() {
        return info.chiefStatus;
    }

    public int getChiefAuditorId() {
        return info.chiefAuditor;
    }

    public String getChiefAuditorName() {
        return info.chiefAuditorName;
    }

    public String getChiefAuditorLabel() {
        // The label getters return the auditor's mobile.
        return info.chiefAuditorMobile;
    }

    public long getChiefAuditTime() {
        // Unlike in AllocationDetailViewData, the step times are returned raw rather than
        // formatted.
        return info.chiefTime;
    }

    public int getFinanceAuditResult() {
        return info.financeStatus;
    }

    public int getFinanceAuditorId() {
        return info.financeAuditor;
    }

    public String getFinanceAuditorName() {
        return info.financeAuditorName;
    }

    public String getFinanceAuditorLabel() {
        return info.financeAuditorMobile;
    }

    public long getFinanceAuditTime() {
        return info.financeTime;
    }

    public int getValidationAuditResult() {
        return info.validationStatus;
    }

    public int getValidationAuditorId() {
        return info.validationAuditor;
    }

    public String getValidationAuditorName() {
        return info.validationAuditorName;
    }

    public String getValidationAuditorLabel() {
        return info.validationAuditorMobile;
    }

    public long getValidationAuditTime() {
        return info.validationTime;
    }
}
