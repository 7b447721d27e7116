/*
 * Declares no fields; serializable with a fixed version id.
 */
package com.xw.common.bean.business.opportunity;

import java.io.Serializable;

/**
 * 约惠业务的机会信息
 */
public class ClientOpportunityGetInfoResult implements Serializable {

    private static final long serialVersionUID = 1L;
}
