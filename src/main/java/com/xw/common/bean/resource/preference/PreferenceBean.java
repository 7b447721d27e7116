/*
 * Base class of a plugin preference: each subclass is tied to one plugin type when it is
 * constructed, and toJSONObject builds the common JSON with the plugin id, then lets the subclass
 * add its own fields.
 */
package com.xw.common.bean.resource.preference;

import com.xw.common.constant.PluginType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user's preference of one plugin (what kind of resource they want), with its name to show.
 */
public abstract class PreferenceBean {

    private final PluginType pluginType;

    protected PreferenceBean(PluginType pluginType) {
        this.pluginType = pluginType;
    }

    public PluginType getPluginType() {
        return pluginType;
    }

    /**
     * @return the preference as JSON: the plugin's id and the plugin's own fields
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // The id is written first, so a subclass that writes "pluginId" in onConvertJSONObject
        // replaces it.
        jsonObject.put("pluginId", pluginType.getValue());
        onConvertJSONObject(jsonObject);
        return jsonObject;
    }

    /** Puts the plugin's own fields. */
    protected abstract void onConvertJSONObject(JSONObject jsonObject) throws JSONException;

    /** @return the preference's name to show */
    public abstract String getName();
}
