/*
 * Turns an ExampleRemarkBean into the id, text and photo list that the example remark screen
 * reads. The photos are shaped as items the upload gallery can show as already uploaded. Only
 * fillDataWithBean sets the fields; there are no setters.
 */
package com.xw.customer.viewdata.example;

import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.base.component.upload.UploadStates;
import com.xw.common.bean.recruitment.Photo;
import com.xw.customer.protocolbean.example.ExampleRemarkBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务已写的案例：照片和备注
 */
public class ExampleRemarkData implements IProtocolBean, ResponseData {

    private int id;
    private String content;
    /**
     * Starts empty, so getPhotoList never returns null, even before a fill. The getter returns
     * this same list, so changes made by the caller stay in it.
     */
    private List<ImgUploadItemImpl> photoList = new ArrayList<ImgUploadItemImpl>();

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    /** @return the photos as uploaded items of the photo gallery */
    public List<ImgUploadItemImpl> getPhotoList() {
        return photoList;
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        // Any other bean returns false and leaves the previous values in place.
        if (bean instanceof ExampleRemarkBean) {
            ExampleRemarkBean remark = (ExampleRemarkBean) bean;
            id = remark.id;
            content = remark.procedure;
            // Each fill replaces the list with a new one, so a second fill doesn't stack photos. A
            // null photos list leaves it empty.
            photoList = new ArrayList<ImgUploadItemImpl>();
            if (remark.photos != null) {
                for (Photo photo : remark.photos) {
                    // Each photo becomes an item with status Uploaded and progress 100, carrying
                    // only its id and url.
                    photoList.add(new ImgUploadItemImpl(null, photo.getId(), null, photo.getUrl(),
                            UploadStates.UploadStatus.Uploaded, 100, null));
                }
            }
            return true;
        }
        return false;
    }
}
