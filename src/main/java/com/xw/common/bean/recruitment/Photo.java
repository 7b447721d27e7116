/*
 * A Serializable value that pairs a photo's file id with its url and checks neither.
 */
package com.xw.common.bean.recruitment;

import java.io.Serializable;

/**
 * A photo as the server sends it: its file id and url.
 */
public class Photo implements Serializable {

    /**
     * Fixed, so Java serialization does not derive a version number from the class shape.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String url;

    public Photo() {
    }

    public Photo(String id, String url) {
        this.id = id;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
