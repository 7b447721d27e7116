/*
 * Holds one service case with its title, procedure text and photos, and gives the photos as a list
 * of url strings.
 */
package com.xw.customer.protocolbean.example;

import com.xw.common.bean.recruitment.Photo;
import com.xw.fwcore.interfaces.IProtocolBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务的案例：标题、流程和照片
 */
public class ExampleDetailsBean implements IProtocolBean, Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public int serviceId;
    public String title;
    public String procedure;
    public List<Photo> photos;

    /** @return the photos' urls, in order */
    public List<String> getUrls() {
        // A new list is built on each call and is empty when photos is null, so callers can change
        // it freely.
        List<String> urls = new ArrayList<String>();
        if (photos != null) {
            for (Photo photo : photos) {
                urls.add(photo.getUrl());
            }
        }
        return urls;
    }
}
