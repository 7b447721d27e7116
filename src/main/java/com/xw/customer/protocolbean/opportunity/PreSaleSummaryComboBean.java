/*
 * Collects a pre-sale page's data from beans passed one at a time to fillDataWithBean: the
 * summary, the remark list and the remark permission list. The two lists are told apart only by
 * the type of their first element. getRemarkAuthorizations then turns the stored permission beans
 * into plain integers.
 */
package com.xw.customer.protocolbean.opportunity;

import com.xw.common.bean.BaseListBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.protocolbean.IntegerBean;

import java.util.ArrayList;
import java.util.List;

public class PreSaleSummaryComboBean implements IProtocolBean, ResponseData{


    public PreSaleSummaryBean preSaleSummaryBean;

    public List<OpportunityRemarkItemBean> remarkList;

    public List<IntegerBean> remarkAuthorizations; // 备注按钮权限

    /**
     * A PreSaleSummaryBean is stored directly, a BaseListBean is routed by its first element, and
     * any other bean returns false; each accepted bean overwrites the field it fills.
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean fillDataWithBean(IProtocolBean protocolBean) {
        if(protocolBean instanceof PreSaleSummaryBean){
            this.preSaleSummaryBean = (PreSaleSummaryBean) protocolBean;
            return true;
        } else if(protocolBean instanceof BaseListBean){
            BaseListBean baseListBean = (BaseListBean)protocolBean;
            if(baseListBean != null && baseListBean.objects != null && baseListBean.objects.size()>0){
                   if(baseListBean.objects.get(0) instanceof OpportunityRemarkItemBean){
                       // Only the first element is checked; the whole list is kept as given.
                       this.remarkList = baseListBean.objects;
                       return true;
                   } else if(baseListBean.objects.get(0) instanceof IntegerBean){
                       this.remarkAuthorizations = baseListBean.objects;
                       return true;
                   }
            }

            // A list bean still returns true when it is empty or its first element matches neither
            // type, and then nothing is stored.
            return true;
        }
        return false;
    }

    /**
     * Returns a new list on each call, empty when no permissions were stored; beans holding 1 and
     * 3 give [1, 3].
     */
    public ArrayList<Integer> getRemarkAuthorizations(){
        ArrayList<Integer> authorizations = new ArrayList<>();
        if(remarkAuthorizations == null || remarkAuthorizations.size()==0){
            return authorizations;
        }
        for(int i = 0; i < remarkAuthorizations.size(); i++){
            authorizations.add(remarkAuthorizations.get(i).intValue()) ;
        }

        return authorizations;
    }

}
