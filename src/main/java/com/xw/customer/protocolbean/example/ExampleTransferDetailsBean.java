/*
 * Holds a transfer case record whose content is an ExampleTransferBean. Its photos array is turned
 * on demand into URL strings or upload items.
 */
package com.xw.customer.protocolbean.example;

import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.customer.protocolbean.reservation.PhotoParam;
import com.xw.fwcore.interfaces.IProtocolBean;

import java.util.ArrayList;
import java.util.List;

public class ExampleTransferDetailsBean implements IProtocolBean {

    public int serviceId;
    public long createTime;
    public String pluginId;
    public int id;
    public int requirementId;
    public int creator;
    public String procedure;
    public String title;
    public PhotoParam[] photos;

    public ExampleTransferBean content;

    /**
     * Returns the photo URLs in array order. A null photos array gives an empty list, never null.
     */
    public List<String> getUrls() {
        List<String> list = new ArrayList<String>();
        if (photos != null) {
            for (PhotoParam photo2 : photos) {
                list.add(photo2.getUrl());
            }
        }
        return list;
    }

    /**
     * Builds one upload item per photo, with the photo id turned into text (7 becomes "7") and its
     * URL copied. The list is rebuilt on every call.
     */
    public List<ImgUploadItemImpl> getListPhoto() {
        List<ImgUploadItemImpl> mList = new ArrayList<ImgUploadItemImpl>();
        if (photos != null) {
            for (PhotoParam mPhotoParam : photos) {
                ImgUploadItemImpl tvih = new ImgUploadItemImpl(null);
                tvih.setFileId("" + mPhotoParam.getId());
                tvih.setUrl(mPhotoParam.getUrl());
                mList.add(tvih);
            }
        }
        return mList;
    }
}
