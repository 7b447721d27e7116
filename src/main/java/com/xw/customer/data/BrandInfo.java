/*
 * Adds no fields to CompanyInfo; only the type sets it apart.
 */
package com.xw.customer.data;

/**
 * 品牌的公司认证信息（发布品牌时填写）
 */
public class BrandInfo extends CompanyInfo {

    private static final long serialVersionUID = 1L;
}
