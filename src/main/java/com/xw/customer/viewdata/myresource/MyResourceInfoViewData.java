/*
 * Holds a user's profile and four statistic counts, filled from two beans. A
 * MyResourceCommonInfoBean sets id, avatar, name, mobile and nickname. A
 * MyResourceStaticsticalInfoBean sets the reservation, recruitment, transfer and siting counts.
 * Each branch writes only its own fields, so the beans can be applied in either order, and each
 * returns true. The counts are kept as strings.
 */
package com.xw.customer.viewdata.myresource;

import com.xw.customer.protocolbean.myresource.MyResourceCommonInfoBean;
import com.xw.customer.protocolbean.myresource.MyResourceStaticsticalInfoBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

public class MyResourceInfoViewData implements IProtocolBean, ResponseData {
	private int id;
	/**
	 * avatar starts as an empty string and the four counts start as "0", so they have values
	 * before any bean arrives. name, mobile and nickname start as null.
	 */
	private String avatar = "";
	private String name;
	private String mobile;
	private String nickname;
	private String reservation = "0";
	private String recruitment = "0";
	private String transfer = "0";
	private String siting = "0";

	public MyResourceInfoViewData() {
		super();
	}

	/**
	 * Replaces all nine fields with exactly what is passed. A null here overrides the empty or "0"
	 * defaults.
	 */
	public MyResourceInfoViewData(int id, String avatar, String name,
			String mobile, String nickname, String reservation,
			String recruitment, String transfer, String siting) {
		super();
		this.id = id;
		this.avatar = avatar;
		this.name = name;
		this.mobile = mobile;
		this.nickname = nickname;
		this.reservation = reservation;
		this.recruitment = recruitment;
		this.transfer = transfer;
		this.siting = siting;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getReservation() {
		return reservation;
	}
	public void setReservation(String reservation) {
		this.reservation = reservation;
	}
	public String getRecruitment() {
		return recruitment;
	}
	public void setRecruitment(String recruitment) {
		this.recruitment = recruitment;
	}
	public String getTransfer() {
		return transfer;
	}
	public void setTransfer(String transfer) {
		this.transfer = transfer;
	}
	public String getSiting() {
		return siting;
	}
	public void setSiting(String siting) {
		this.siting = siting;
	}

	@Override
	public boolean fillDataWithBean(IProtocolBean obj) {
		if (obj instanceof MyResourceCommonInfoBean) {
			// Reads the values into locals and then applies them through the setters. A null
			// avatar from the bean replaces the empty default.
			int id = ((MyResourceCommonInfoBean) obj).id;
			String avatar = ((MyResourceCommonInfoBean) obj).avatar;
			String name = ((MyResourceCommonInfoBean) obj).name;
			String mobile = ((MyResourceCommonInfoBean) obj).mobile;
			String nickname = ((MyResourceCommonInfoBean) obj).nickname;

			setId(id);
			setAvatar(avatar);
			setName(name);
			setMobile(mobile);
			setNickname(nickname);

			return true;
		} else if(obj instanceof MyResourceStaticsticalInfoBean) {
			// The bean's strings replace the "0" defaults as given, so a missing count from the
			// bean becomes null here.
			String recruitment = ((MyResourceStaticsticalInfoBean) obj).recruitment;
			String reservation = ((MyResourceStaticsticalInfoBean) obj).reservation;
			String transfer = ((MyResourceStaticsticalInfoBean) obj).transfer;
			String siting = ((MyResourceStaticsticalInfoBean) obj).siting;

			setRecruitment(recruitment);
			setReservation(reservation);
			setTransfer(transfer);
			setSiting(siting);
			
			return true;
		}

		return false;
	}
}
