package com.xw.base.component.upload;

/**
 * The states of an upload.
 */
public class UploadStates {

    /** Where an item's upload stands. Saved by ordinal: add new states at the end. */
    public enum UploadStatus {
        /** chosen, not sent yet */
        Waiting,
        /** being sent */
        Uploading,
        /** on the server: the item has its file id and url */
        Uploaded,
        /** the server refused it or could not be reached */
        Failed
    }
}
