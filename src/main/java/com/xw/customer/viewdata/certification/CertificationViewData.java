/*
 * Turns a UserCertifiCationBean into display data. The five certification states are copied as
 * ints, and each list entry becomes a CertificationItem with its id, status and name. The page
 * reads the states through the getters and the items through getItems.
 */
package com.xw.customer.viewdata.certification;

import com.xw.common.bean.account.UserCertifiCationListBean;
import com.xw.customer.data.CertificationItem;
import com.xw.customer.protocolbean.user.UserCertifiCationBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's certifications: the state of each kind and the items to list them (see
 * {@link CertificationItem}).
 */
public class CertificationViewData implements ResponseData {

    private int transfer;
    private int siting;
    private int reservation;
    private int recruitment;
    private int identity;
    private List<CertificationItem> items = new ArrayList<CertificationItem>();

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        if (!(bean instanceof UserCertifiCationBean)) {
            // Other beans are refused, and the previous state is kept.
            return false;
        }
        UserCertifiCationBean certification = (UserCertifiCationBean) bean;
        transfer = certification.getTransfer();
        siting = certification.getSiting();
        reservation = certification.getReservation();
        recruitment = certification.getRecruitment();
        identity = certification.getIdentity();
        // The same list is cleared and refilled, so a second fill replaces the items instead of
        // appending to them, and a list taken earlier from getItems sees the new content.
        items.clear();
        // the bean's list ends with a null item: an empty cell that evens the grid
        for (UserCertifiCationListBean item : certification.getList()) {
            // Null entries stay null in place, which keeps the grid's empty cell at the same
            // position.
            items.add(item == null ? null : new CertificationItem(item.getId(), item.getStatus(), item.getName()));
        }
        return true;
    }

    public int getTransfer() {
        return transfer;
    }

    public int getSiting() {
        return siting;
    }

    public int getReservation() {
        return reservation;
    }

    public int getRecruitment() {
        return recruitment;
    }

    public int getIdentity() {
        return identity;
    }

    public List<CertificationItem> getItems() {
        return items;
    }
}
