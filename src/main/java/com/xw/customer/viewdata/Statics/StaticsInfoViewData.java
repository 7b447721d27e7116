/*
 * Carries four integer counts taken from a HomeStaticsInfoBean for display. fillDataWithBean is
 * the only path that fills them from a response: it checks the bean's runtime type, copies
 * recruitment, reservation, siting and transfer through the setters, and reports whether the copy
 * happened.
 */
package com.xw.customer.viewdata.Statics;

import com.xw.customer.protocolbean.Statistics.HomeStaticsInfoBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

public class StaticsInfoViewData implements IProtocolBean,ResponseData {


    private int recruitment;
    private int reservation;
    private int siting;
    private int transfer;

    public int getTransfer() {
        return transfer;
    }

    public void setTransfer(int transfer) {
        this.transfer = transfer;
    }

    public int getSiting() {
        return siting;
    }

    public void setSiting(int siting) {
        this.siting = siting;
    }

    public int getRecruitment() {
        return recruitment;
    }

    public void setRecruitment(int recruitment) {
        this.recruitment = recruitment;
    }

    public int getReservation() {
        return reservation;
    }

    public void setReservation(int reservation) {
        this.reservation = reservation;
    }

    /**
     * 把返回的实体bean数据流，填充到服务器返回的视图bean中
     * @param bean 服务器返回的实体bean数据流
     * @return 是否填充成功
     */
    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        // Stays false for any other bean type, and for null, since instanceof is false for null.
        // In that case the four counts keep their previous values, which are 0 on a new instance.
        boolean fillResult = false;

        if(bean instanceof HomeStaticsInfoBean) {
            HomeStaticsInfoBean beanst = (HomeStaticsInfoBean) bean;
            setRecruitment(beanst.getRecruitment());
            setReservation(beanst.getReservation());
            setSiting(beanst.getSiting());
            setTransfer(beanst.getTransfer());
            fillResult = true;
        }

        return fillResult;
    }
}
