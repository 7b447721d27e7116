/*
 * Lets a flow-layout gallery cell report to an ItemCallback. setCallback wraps the callback in the
 * superclass's ItemActionListener, which forwards each event unchanged; the upload failure arrives
 * as onUploadFail and leaves as onUploadFailed.
 */
package com.xw.common.widget.photochooser.versionthree;

import android.content.Context;

import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.common.widget.photochooser.PhotoGalleryItemView;

/**
 * One cell of the flow-layout photo gallery: the gallery cell with its own callback.
 */
public class FlowPhotoItemView extends PhotoGalleryItemView {

    /** Hears the cell. */
    public interface ItemCallback {
        void onUploadSuccess(ImgUploadItemImpl item);

        void onUploadFailed(ImgUploadItemImpl item);

        /** The add button was tapped. */
        void onSelectPhoto();

        /** The photo was tapped. */
        void onFullScreen(ImgUploadItemImpl item);
    }

    public FlowPhotoItemView(Context context) {
        super(context);
    }

    /**
     * A null callback goes on to the superclass's setCallback as null, not as a wrapper around
     * null. Each call builds a new wrapper, so a later call replaces the earlier callback.
     */
    public void setCallback(final ItemCallback callback) {
        setCallback(callback == null ? null : new ItemActionListener() {
            @Override
            public void onSelectPhoto() {
                callback.onSelectPhoto();
            }

            @Override
            public void onUploadFail(ImgUploadItemImpl item) {
                callback.onUploadFailed(item);
            }

            @Override
            public void onUploadSuccess(ImgUploadItemImpl item) {
                callback.onUploadSuccess(item);
            }

            @Override
            public void onFullScreen(ImgUploadItemImpl item) {
                callback.onFullScreen(item);
            }
        });
    }
}
