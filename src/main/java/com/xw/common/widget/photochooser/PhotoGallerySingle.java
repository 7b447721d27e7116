/*
 * A photo chooser that holds at most one photo: each selection, refresh or setPhotos call rebuilds
 * the container around a single upload item and its view, kept at index 0 of items and itemViews.
 */
package com.xw.common.widget.photochooser;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.base.component.upload.UploadStates.UploadStatus;
import com.xw.base.util.Logger;

import java.util.List;

/**
 * <p>Title:PhotoGallerySingle<／p>
 * <p>Description: 单张照片选择器<／p>
 */
public class PhotoGallerySingle extends PhotoGalleryBase {

    public PhotoGallerySingle(Context context) {
        super(context);
    }

    public PhotoGallerySingle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoGallerySingle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void addSelectedFiles(List<String> selectedFiles) {

        // A null or empty selection returns early and keeps the current photo.
        if (null == selectedFiles || selectedFiles.size() <= 0) {
            return;
        }

        /**
         * 先删除以前添加的照片
         **/
        itemContainer.removeAllViews();
        // The old photo is dropped before the new one is built, so a first path that is empty
        // leaves the gallery empty.
        items.clear();
        itemViews.clear();

        // Only the first path is used; any further paths are ignored.
        String filePath = selectedFiles.get(0);
        Logger.error("robin file path :" + 0 + " " + filePath);
        if (!TextUtils.isEmpty(filePath)) {
            PhotoGalleryItemView itemView = createItemView();
            ImgUploadItemImpl uploadItems = new ImgUploadItemImpl(uploadManager);
            uploadItems.setFilePath(filePath);
            uploadItems.setStatus(UploadStatus.Waiting);
            // Unlike the multi-line gallery, the url is left unset here.
            uploadItems.setIsPrivate(isPrivate);
            itemView.setImageItem(uploadItems);
            items.add(uploadItems);
            itemViews.add(itemView);
            itemContainer.addView(itemView);
        }
    }

    /**
     * 刷新界面
     */
    @Override
    protected void refreshItems() {
        if (items.size() > 0) {
            Logger.debug((Object) "robin refreshItems");
            itemContainer.removeAllViews();
            itemViews.clear();

            ImgUploadItemImpl item = items.get(0);
            PhotoGalleryItemView itemView = createItemView();
            // An item still marked Uploading is shown as Failed after the rebuild.
            if (item.getStatus() == UploadStatus.Uploading) {
                item.setStatus(UploadStatus.Failed);
            }
            item.setIsPrivate(isPrivate);
            itemView.setImageItem(item);
            itemViews.add(itemView);
            itemContainer.addView(itemView);
        }

    }


    /**
     * Shows the first of the photos (already uploaded: file id and url); none leaves the gallery
     * as it is.
     */
    public void setPhotos(List<com.xw.common.bean.PhotoInfo> photos) {
        // The first photo needs a non-empty url; otherwise nothing changes, including any photo
        // already shown.
        if (photos == null || photos.isEmpty() || TextUtils.isEmpty(photos.get(0).getUrl())) {
            return;
        }
        itemContainer.removeAllViews();
        items.clear();
        itemViews.clear();
        ImgUploadItemImpl item = new ImgUploadItemImpl(uploadManager);
        // The item starts as Uploaded and carries the server url and file id, with an empty file
        // path in place of a local file.
        item.setStatus(UploadStatus.Uploaded);
        item.setUrl(photos.get(0).getUrl());
        item.setFilePath("");
        item.setFileId(photos.get(0).getFileId());
        item.setIsPrivate(isPrivate);
        PhotoGalleryItemView itemView = createItemView();
        itemView.setImageItem(item);
        items.add(item);
        itemViews.add(itemView);
        itemContainer.addView(itemView);
    }
}
