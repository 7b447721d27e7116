/*
 * Carries one uploaded photo's file id, url and description, with plain accessors and a conversion
 * to the JSON object the server takes.
 */
package com.xw.common.bean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * An uploaded photo as the server knows it: its file id, url and description.
 */
public class PhotoInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fileId;
    private String url;
    private String describe;

    public PhotoInfo() {
    }

    public PhotoInfo(String fileId, String url, String describe) {
        this.fileId = fileId;
        this.url = url;
        this.describe = describe;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    /** @return the photo as the server takes it: {"fileId", "url", "describe"} */
    public JSONObject toJson() {
        // A null field is left out of the object, since JSONObject.put with a null value stores
        // nothing; each call builds a new object, so callers may add keys to the result.
        JSONObject json = new JSONObject();
        try {
            json.put("fileId", fileId);
            json.put("url", url);
            json.put("describe", describe);
        } catch (JSONException e) {
            // put only fails for non-finite numbers
        }
        return json;
    }
}
