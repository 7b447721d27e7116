/*
 * Holds four BusinessQuotaResultItemBean entries, one each for reservation, recruitment, transfer
 * and siting, copied from a BusinessQuotaInfoBean by fillDataWithBean. The copy reads the bean's
 * getters in one pass and returns true. Any other bean type, or null, returns false and leaves the
 * fields as they were.
 */
package com.xw.customer.viewdata.business;

import com.xw.customer.protocolbean.business.BusinessQuotaInfoBean;
import com.xw.customer.protocolbean.business.BusinessQuotaResultItemBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

public class BusinessQuotaInfoViewData  implements  IProtocolBean,ResponseData {
    /**
     * Whatever object the source getter returns is stored as is, so an entry can be null if the
     * source held null.
     */
    private BusinessQuotaResultItemBean reservation;//预约量
    private BusinessQuotaResultItemBean recruitment;//招生量
    private BusinessQuotaResultItemBean  transfer;//订单量
    private BusinessQuotaResultItemBean  siting; //坐定量

    public BusinessQuotaResultItemBean getReservation() {
        return reservation;
    }

    public void setReservation(BusinessQuotaResultItemBean reservation) {
        this.reservation = reservation;
    }

    public BusinessQuotaResultItemBean getRecruitment() {
        return recruitment;
    }

    public void setRecruitment(BusinessQuotaResultItemBean recruitment) {
        this.recruitment = recruitment;
    }

    public BusinessQuotaResultItemBean getTransfer() {
        return transfer;
    }

    public void setTransfer(BusinessQuotaResultItemBean transfer) {
        this.transfer = transfer;
    }

    public BusinessQuotaResultItemBean getSiting() {
        return siting;
    }

    public void setSiting(BusinessQuotaResultItemBean siting) {
        this.siting = siting;
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        boolean fillResult = false;

        if (bean instanceof BusinessQuotaInfoBean)
        {
            BusinessQuotaInfoBean businessQuotaInfoBean = (BusinessQuotaInfoBean) bean;

            // The order of the four setters does not matter, since each writes a separate field.
            setRecruitment(businessQuotaInfoBean.getRecruitment());
            setReservation(businessQuotaInfoBean.getReservation());
            setTransfer(businessQuotaInfoBean.getTransfer());
            setSiting(businessQuotaInfoBean.getSiting());
            fillResult = true;
        }
        return fillResult;
    }
}
