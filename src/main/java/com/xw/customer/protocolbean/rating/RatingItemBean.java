/*
 * Carries one rating and turns its photo list into the three shapes the screens need: plain urls,
 * viewer entries and gallery upload items. Each converter builds a fresh list on every call and
 * walks photos in order. When photos is null it returns an empty list, so callers need no null
 * check.
 */
package com.xw.customer.protocolbean.rating;

import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.common.bean.PhotoInfo;
import com.xw.common.bean.recruitment.Photo;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * A customer's rating of a reservation shop, given after an order was consumed: the stars
 * (scope 1-5), the text, the photos, whether it is anonymous, and who wrote it when.
 */
public class RatingItemBean implements IProtocolBean, ResponseData {

    public long id;
    public int shopId;
    public String orderNo;
    public int userId;
    public String userName;
    public Photo avatar;
    public String content;
    public int scope;
    public int isAnonymous;
    public List<Photo> photos;
    public long createTime;

    public long getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public Photo getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public int getScope() {
        return scope;
    }

    public int getIsAnonymous() {
        return isAnonymous;
    }

    public long getCreateTime() {
        return createTime;
    }

    /** @return the photos' addresses, in order (never null) */
    public List<String> getUrls() {
        List<String> urls = new ArrayList<String>();
        if (photos != null) {
            for (Photo photo : photos) {
                // Each element is dereferenced, so the list must not hold null entries.
                urls.add(photo.getUrl());
            }
        }
        return urls;
    }

    /** @return the photos for the full-screen viewer */
    public ArrayList<PhotoInfo> getPhotoInfos() {
        ArrayList<PhotoInfo> infos = new ArrayList<PhotoInfo>();
        if (photos != null) {
            for (Photo photo : photos) {
                // Keeps the photo's id with its url, so the viewer entry still points at the same
                // file.
                infos.add(new PhotoInfo(photo.getId(), photo.getUrl(), ""));
            }
        }
        return infos;
    }

    /** @return the photos as uploaded items of a photo gallery (when editing the rating) */
    public List<ImgUploadItemImpl> getNetWorkUrls() {
        List<ImgUploadItemImpl> items = new ArrayList<ImgUploadItemImpl>();
        if (photos != null) {
            for (Photo photo : photos) {
                // Each item is built with a null constructor argument and then given the photo's
                // file id and url, so the gallery entry keeps pointing at the stored file.
                ImgUploadItemImpl item = new ImgUploadItemImpl(null);
                item.setFileId(photo.getId());
                item.setUrl(photo.getUrl());
                items.add(item);
            }
        }
        return items;
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        // Returns false and never reads bean, so nothing is copied through this call.
        return false;
    }
}
