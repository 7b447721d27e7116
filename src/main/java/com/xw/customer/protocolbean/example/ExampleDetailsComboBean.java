/*
 * Combines three parts of a case, the details, service info and follow-up activity beans, into one
 * Serializable object. Each part is filled by its type.
 */
package com.xw.customer.protocolbean.example;

import com.xw.customer.protocolbean.myservice.CsDetailsBean;
import com.xw.customer.protocolbean.myservice.ServiceInfoBean;
import com.xw.fwcore.interfaces.IProtocolBean;

import java.io.Serializable;

/**
 * 案例详情整合Bean
 */
public class ExampleDetailsComboBean implements IProtocolBean, Serializable {
	public ExampleDetailsBean mExampleDetailsBean;//继续跟进--图标列表Bean
	public ServiceInfoBean mServiceInfoBean;//机会详情bean
	public CsDetailsBean mCsDetailsBean;//继续跟进--动态列表bean

    /**
     * Checks the bean's runtime type, stores it in the matching field and returns true. Null or
     * any other type changes nothing and returns false. A second bean of one type replaces the
     * first.
     */
    public boolean fillDataWithBean(IProtocolBean iProtocolBean) {
        if (iProtocolBean instanceof ExampleDetailsBean){
            mExampleDetailsBean = (ExampleDetailsBean)iProtocolBean;
            return true;
        }
        if (iProtocolBean instanceof ServiceInfoBean){
            mServiceInfoBean = (ServiceInfoBean)iProtocolBean;
            return true;
        }
        if (iProtocolBean instanceof CsDetailsBean){
            mCsDetailsBean = (CsDetailsBean)iProtocolBean;
            return true;
        }
        return false;
    }
}
