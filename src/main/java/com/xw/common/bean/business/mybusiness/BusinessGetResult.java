/*
 * Declares no fields; serializable with a fixed version id.
 */
package com.xw.common.bean.business.mybusiness;

import java.io.Serializable;

/**
 * 约惠业务的业务信息
 */
public class BusinessGetResult implements Serializable {

    private static final long serialVersionUID = 1L;
}
