/*
 * Base for publish and edit forms that collect an opportunity's content as JSON: subclasses write
 * values through put, and toJson hands back a copy for sending. Unlike the update request, a put
 * that fails is dropped silently rather than thrown.
 */
package com.xw.common.bean.publish;

import com.xw.common.bean.PhotoInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The content of an opportunity a form publishes or edits, kept as the JSON the server takes
 * (only the values set are sent; field names as the opportunity's content holds them).
 */
public abstract class OpportunityContentBean {

    private final JSONObject json = new JSONObject();

    protected void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // put only fails for non-finite numbers
        }
    }

    protected static JSONArray array(int[] values) {
        JSONArray array = new JSONArray();
        if (values != null) {
            for (int value : values) {
                array.put(value);
            }
        }
        return array;
    }

    /** The photos as {"id", "fileId", "url", "describe"}. */
    public void setPhotos(List<PhotoInfo> photos) {
        JSONArray array = new JSONArray();
        // The list must not be null; each photo keeps every key from PhotoInfo.toJson and adds its
        // file id again under "id".
        for (PhotoInfo photo : photos) {
            JSONObject item = photo.toJson();
            try {
                item.put("id", photo.getFileId());
            } catch (JSONException e) {
                // not a number
            }
            array.put(item);
        }
        put("photos", array);
    }

    /** @return the content as JSON */
    public JSONObject toJson() {
        try {
            // Returns a copy parsed from the text form, so changing the result does not alter the
            // stored content.
            return new JSONObject(json.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
