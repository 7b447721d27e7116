/*
 * Splits a combined answer into its business part and its opportunity part, and fills both into
 * the same view data through the parent's filling.
 */
package com.xw.customer.viewdata.business;

import com.xw.customer.protocolbean.business.BusinessDetailComboBean;
import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * The business detail filled from one answer that carries both the business and its opportunity.
 */
public class BusinessDetailComboViewData extends BusinessDetailViewData {

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        if (bean instanceof BusinessDetailComboBean) {
            BusinessDetailComboBean combo = (BusinessDetailComboBean) bean;
            boolean filled = super.fillDataWithBean(combo.business);
            // The business result is stored first, so the opportunity is still filled when the
            // business part fails; the method returns true only when both succeed.
            return super.fillDataWithBean(combo.opportunity) && filled;
        }
        return super.fillDataWithBean(bean);
    }
}
