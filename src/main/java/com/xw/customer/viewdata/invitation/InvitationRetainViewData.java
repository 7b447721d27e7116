/*
 * Holds the kept proof photos as one public list, which stays null until something sets it.
 * fillDataWithBean always returns false and copies nothing.
 */
package com.xw.customer.viewdata.invitation;

import com.xw.customer.protocolbean.league.InvitationRetainVoBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.List;

/**
 * The proof photos kept for an invitation: identity proofs (certType 0), payment vouchers (1) and
 * signing forms (2).
 */
public class InvitationRetainViewData implements IProtocolBean, ResponseData {

    public List<InvitationRetainVoBean> retainList;

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return false;
    }
}
