package com.xw.base.component.upload.scene;

import com.xw.base.component.upload.ImgUploadItemImpl;

/**
 * Where an upload belongs (a screen's set of images): it hears when each of its items' upload
 * ends.
 */
public interface UploadScene {

    /** The item's upload ended: the item is Uploaded or Failed. Called on the main thread. */
    void onItemEnded(ImgUploadItemImpl item);
}
