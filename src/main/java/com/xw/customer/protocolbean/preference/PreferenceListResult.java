/*
 * Holds one plugin's preference items; its pluginId string decides where PreferenceAllListResult
 * files it.
 */
package com.xw.customer.protocolbean.preference;

import com.xw.base.KeepIntact;
import com.xw.customer.protocolbean.requirement.PreferenceListItem;

import java.util.List;

//服务端返回的用户偏好
public class PreferenceListResult implements KeepIntact {
    public String pluginId;
	public List<PreferenceListItem> list;
}
