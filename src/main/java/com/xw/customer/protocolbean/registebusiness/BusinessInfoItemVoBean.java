/*
 * Pairs a league summary with the list of staff allocations for one business. The list starts
 * empty, the league summary starts null, and fillDataWithBean returns true without reading its
 * argument.
 */
package com.xw.customer.protocolbean.registebusiness;

import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

public class BusinessInfoItemVoBean implements IProtocolBean,ResponseData {
    public LeagueSimpleVoInfoBean leagueSimpleVo;
    public List<BusinessAllocationVoInfoBean> businessAllocationVo = new ArrayList<BusinessAllocationVoInfoBean>();
    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        return true;
    }
}
