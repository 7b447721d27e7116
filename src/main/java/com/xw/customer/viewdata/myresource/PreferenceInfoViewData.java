/*
 * Holds one preference entry copied from a PreferenceInfoBean, with getters, setters and two
 * constructors. fillDataWithBean copies all seven fields through their setters and returns true.
 * Any other bean type leaves the object untouched and returns false.
 */
package com.xw.customer.viewdata.myresource;

import com.xw.customer.protocolbean.myresource.PreferenceInfoBean;
import com.xw.customer.protocolbean.myresource.PreferenceInfoContent;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

public class PreferenceInfoViewData implements IProtocolBean, ResponseData {
	private int id;
	private String title;
	private String pluginId;
	private int resourceId;
	/**
	 * Stored as a byte, so it holds only values from -128 to 127.
	 */
	private byte status;
	private long createTime;
	/**
	 * Set by reference, so this view and the bean share the same PreferenceInfoContent object.
	 */
	private PreferenceInfoContent content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPluginId() {
		return pluginId;
	}

	public void setPluginId(String pluginId) {
		this.pluginId = pluginId;
	}

	public int getResourceId() {
		return resourceId;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public PreferenceInfoContent getContent() {
		return content;
	}

	public void setContent(PreferenceInfoContent content) {
		this.content = content;
	}

	public PreferenceInfoViewData() {
		super();
	}

	/**
	 * Assigns all seven fields directly without going through the setters.
	 */
	public PreferenceInfoViewData(int id, String title, String pluginId,
			int resourceId, byte status, long createTime,
			PreferenceInfoContent content) {
		super();
		this.id = id;
		this.title = title;
		this.pluginId = pluginId;
		this.resourceId = resourceId;
		this.status = status;
		this.createTime = createTime;
		this.content = content;
	}

	@Override
	public boolean fillDataWithBean(IProtocolBean obj) {
		// A second PreferenceInfoBean overwrites every field. Nothing from the earlier bean
		// survives.
		if (obj instanceof PreferenceInfoBean) {
			PreferenceInfoBean bean = (PreferenceInfoBean) obj;

			setId(bean.id);
			setTitle(bean.title);
			setPluginId(bean.pluginId);
			setResourceId(bean.resourceId);
			setStatus(bean.status);
			setCreateTime(bean.createTime);
			setContent(bean.content);

			return true;
		}

		return false;
	}
}
