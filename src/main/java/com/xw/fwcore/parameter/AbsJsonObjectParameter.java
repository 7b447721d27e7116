/*
 * Subclasses write their fields into a JSON object; toJSONObject builds a fresh object, lets the
 * subclass fill it, and returns it even when filling fails.
 */
package com.xw.fwcore.parameter;

import com.xw.base.util.Logger;

import org.json.JSONObject;

/**
 * A request parameter that writes itself into a JSON object (e.g. a search query sent as the
 * request's fields).
 */
public abstract class AbsJsonObjectParameter {

    /**
     * Puts this parameter's fields into the object.
     */
    public abstract void onJSONObjectFillData(JSONObject object) throws Exception;

    /**
     * @return a new JSON object with this parameter's fields; the fields put before a failure
     */
    public JSONObject toJSONObject() {
        JSONObject object = new JSONObject();
        try {
            onJSONObjectFillData(object);
        } catch (Exception e) {
            // A failure is only logged, so the caller gets whatever fields were put before it,
            // possibly none.
            Logger.e("AbsJsonObjectParameter", "toJSONObject>>>" + e);
        }
        return object;
    }
}
