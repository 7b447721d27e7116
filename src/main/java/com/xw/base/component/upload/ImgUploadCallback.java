/*
 * Groups one screen's images into a single upload scene. UploadManager.end calls onItemEnded after
 * every item it finishes, and this class then scans the shared list. It fires onUploadComplete
 * once no item is Waiting or Uploading. The list is held by reference, so items the screen adds or
 * removes later count in the next scan.
 */
package com.xw.base.component.upload;

import com.xw.base.component.upload.UploadStates.UploadStatus;
import com.xw.base.component.upload.manager.UploadManager;

import java.util.List;

/**
 * An upload manager for one screen's images: made over the screen's live list of items, it
 * calls onUploadComplete each time an upload ends and none of the list is waiting or uploading.
 */
public abstract class ImgUploadCallback extends UploadManager {

    /**
     * Not copied, so it is the same list object the screen passed in and getItems hands out.
     */
    private final List<ImgUploadItemImpl> items;

    public ImgUploadCallback(List<ImgUploadItemImpl> items) {
        this.items = items;
    }

    /** The live list this callback was made over. */
    public List<ImgUploadItemImpl> getItems() {
        return items;
    }

    /** No item of the list is waiting or uploading. */
    public boolean isComplete() {
        // An empty list has nothing open, so it counts as complete.
        for (ImgUploadItemImpl item : items) {
            if (item.getStatus() == UploadStatus.Waiting || item.getStatus() == UploadStatus.Uploading) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onItemEnded(ImgUploadItemImpl item) {
        // Checked after every ended item, so with two items the first end finds the other still
        // Uploading and only the second end fires onUploadComplete.
        if (isComplete()) {
            onUploadComplete(items);
        }
    }

    /**
     * Every item of the list has ended (Uploaded or Failed).
     *
     * @param items the live list
     */
    public abstract void onUploadComplete(List<ImgUploadItemImpl> items);
}
