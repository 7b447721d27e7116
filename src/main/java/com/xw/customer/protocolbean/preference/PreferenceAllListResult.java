/*
 * Collects per-plugin preference results for one resource id in a map keyed by PluginType, keeping
 * insertion order; clone gives a separate map that shares the same result objects.
 */
package com.xw.customer.protocolbean.preference;

import com.xw.base.KeepIntact;
import com.xw.common.constant.PluginType;
import com.xw.fwcore.interfaces.IProtocolBean;

import java.util.LinkedHashMap;
import java.util.Map;

//服务端返回的用户偏好总和
public class PreferenceAllListResult implements KeepIntact, IProtocolBean {
	private Map<PluginType, PreferenceListResult> map = new LinkedHashMap<>();
	private int resourceId;

	public PreferenceAllListResult(int resourceId) {
		this.resourceId = resourceId;
	}

	public void putPreferenceListResult(PreferenceListResult result) {
		// Null results, and pluginIds for which PluginType.fromValue yields null, are dropped; a
		// second result of the same type replaces the first.
		PluginType pluginType = result != null ? PluginType.fromValue(result.pluginId) : null;
		if (pluginType != null && result != null)
			map.put(pluginType, result);
	}

	public PreferenceListResult getPreferenceListResult(PluginType pluginType) {
		return map.get(pluginType);
	}

	public int getResourceId() {
		return resourceId;
	}

	public void clearAll() {
		this.map.clear();
	}

	@Override
	public PreferenceAllListResult clone() {
		PreferenceAllListResult result = new PreferenceAllListResult (resourceId);
		result.map = new LinkedHashMap<>(map);
		return result;
	}
}
