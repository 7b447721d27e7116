/*
 * Lists the callbacks UploadManager.upload drives for one item. Every method has an empty default,
 * so callers override only what they need, and upload swaps a null listener for an empty one. An
 * item cancelled while it is being sent gets onStart and onUploading, then onCanceled with no
 * onFinish, and onAllUploaded can still follow. An unreadable file gets onFailure right after
 * onUploading.
 */
package com.xw.base.component.upload.core;

import com.xw.base.component.upload.ImgUploadItemImpl;

import java.util.List;

/**
 * Hears how one upload goes, on the main thread. Each event's argument is the uploaded item.
 * Order: onStart, onUploading, onProgress (at 100 percent), then onSuccess or onFailure, then
 * onFinish, then onAllUploaded when it was the last open item of its scene; or onCanceled alone
 * for an item cancelled before it was sent.
 */
public interface UploadListener {

    /**
     * Fires after the item's status is Uploading and its percent is 0, just before onUploading; a
     * cancelled item never gets it.
     */
    default void onStart() {
    }

    /** The item is being sent (status Uploading, percent 0). */
    default void onUploading(Object item) {
    }

    /** The item's percent changed. */
    default void onProgress(Object item) {
    }

    /** The item is on the server: it has its file id and url (status Uploaded). */
    default void onSuccess(Object item) {
    }

    /** The server refused the item or could not be reached (status Failed). */
    default void onFailure(Object item) {
    }

    /** After onSuccess or onFailure. */
    default void onFinish() {
    }

    /**
     * No item of the uploaded item's scene is waiting or uploading any more.
     *
     * @param items the scene's items
     */
    default void onAllUploaded(List<ImgUploadItemImpl> items) {
    }

    /** The item was cancelled before it was sent; nothing was uploaded. */
    default void onCanceled() {
    }
}
