/*
 * Holds three integer performance counts for a user behind plain getters and setters with no
 * validation, so negative values pass through unchanged.
 */
package com.xw.customer.protocolbean.user;

import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * 个人业绩
 *
 */
public class UserAchievementsBean implements IProtocolBean {

	/**
	 * All three counts default to 0 until their setter is called.
	 */
	private int customerEvaluate;
	private int signContracts;
	private int serviceCustomers;

	public int getCustomerEvaluate() {
		return customerEvaluate;
	}

	public void setCustomerEvaluate(int customerEvaluate) {
		this.customerEvaluate = customerEvaluate;
	}

	public int getSignContracts() {
		return signContracts;
	}

	public void setSignContracts(int signContracts) {
		this.signContracts = signContracts;
	}

	public int getServiceCustomers() {
		return serviceCustomers;
	}

	public void setServiceCustomers(int serviceCustomers) {
		this.serviceCustomers = serviceCustomers;
	}

}
