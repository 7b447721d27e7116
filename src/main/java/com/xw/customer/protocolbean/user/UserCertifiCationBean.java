/*
 * Stores up to five integer certification values and turns them into a display list of
 * UserCertifiCationListBean entries, each pairing a fixed numeric code, the stored value and a
 * Chinese label. Values come in through the constructors or the setters. getList builds the list
 * on its first call and caches it in the array field, so every value must be set before that first
 * call or later changes will not appear in the list.
 */
package com.xw.customer.protocolbean.user;

import com.xw.base.KeepIntact;
import com.xw.common.bean.account.UserCertifiCationListBean;
import com.xw.fwcore.interfaces.IProtocolBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserCertifiCationBean implements KeepIntact,IProtocolBean, Serializable {
	private static final long serialVersionUID = 131837033182377932L;
	private int transfer;


	private int siting;

	private int reservation;

	private int recruitment;

	private int identity;//身份认证

	public UserCertifiCationBean() {
	}

	/**
	 * Leaves identity at 0; use the five-argument constructor when identity is known.
	 */
	public UserCertifiCationBean(int transfer, int siting, int reservation, int recruitment) {
		this.transfer = transfer;
		this.siting = siting;
		this.reservation = reservation;
		this.recruitment = recruitment;
	}

	public UserCertifiCationBean(int transfer, int siting, int reservation, int recruitment, int identity) {
		this.transfer = transfer;
		this.siting = siting;
		this.reservation = reservation;
		this.recruitment = recruitment;
		this.identity = identity;
	}

	public int getTransfer() {
		return transfer;
	}

	public void setTransfer(int transfer) {
		this.transfer = transfer;
	}

	public int getSiting() {
		return siting;
	}

	public void setSiting(int siting) {
		this.siting = siting;
	}

	public int getReservation() {
		return reservation;
	}

	public void setReservation(int reservation) {
		this.reservation = reservation;
	}

	public int getRecruitment() {
		return recruitment;
	}

	public void setRecruitment(int recruitment) {
		this.recruitment = recruitment;
	}

	public void setIdentity(int identity) {
		this.identity = identity;
	}

	public int getIdentity() {
		return identity;
	}

	/**
	 * Cache for getList; it stays null until the first call builds it.
	 */
	private List<UserCertifiCationListBean> array = null;

	//消费 招聘 转店 找店 身份

	public List<UserCertifiCationListBean> getList() {
		// Entry order is fixed, with codes 4, 3, 1, 2 and 5 for reservation, recruitment,
		// transfer, siting and identity, followed by a null entry, so the list holds six elements
		// and code that walks it must skip the null.
		if (array == null) {
			array = new ArrayList<>();
			array.add(new UserCertifiCationListBean(4, reservation, "消费认证"));
			array.add(new UserCertifiCationListBean(3, recruitment, "招聘认证"));
			array.add(new UserCertifiCationListBean(1, transfer, "转店认证"));
			array.add(new UserCertifiCationListBean(2, siting, "找店认证"));
			array.add(new UserCertifiCationListBean(5, identity, "身份认证"));
			array.add(null);
		}
		return array;
	}
}
