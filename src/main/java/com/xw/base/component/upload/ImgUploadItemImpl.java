/*
 * Holds everything about one image that UploadManager reads and writes during an upload. That
 * covers the local path to send, the id and url the server returns, the status and percent it
 * moves through, and the private and cancelled flags it checks. The scene is fixed at construction
 * and is told when the upload ends.
 */
package com.xw.base.component.upload;

import com.xw.base.component.upload.UploadStates.UploadStatus;
import com.xw.base.component.upload.scene.UploadScene;

/**
 * One image to upload, or already uploaded: its local file, and once on the server its file id
 * and url.
 */
public class ImgUploadItemImpl {

    /**
     * Final, so an item stays with the scene it was made for; UploadManager.end reads it to call
     * onItemEnded and, for an ImgUploadCallback, to check the whole list.
     */
    private final UploadScene scene;
    private String fileId;
    private String filePath;
    private String url;
    /**
     * New items start Waiting, which ImgUploadCallback.isComplete counts as still open.
     */
    private UploadStatus status = UploadStatus.Waiting;
    /**
     * UploadManager only ever sets 0 when sending starts and 100 on success; a failed item keeps
     * whatever it last had.
     */
    private int percent;
    private String describe;
    /**
     * Sent to the server as the "isPrivate" request parameter.
     */
    private boolean isPrivate;
    /**
     * Read twice by UploadManager: before sending, and again when a send succeeds.
     */
    private boolean canceled;

    /**
     * @param scene told when this item's upload ends; may be null
     */
    public ImgUploadItemImpl(UploadScene scene) {
        this.scene = scene;
    }

    /**
     * Sets every field but isPrivate and canceled, which stay false; the status given here
     * replaces the Waiting default.
     */
    public ImgUploadItemImpl(UploadScene scene, String fileId, String filePath, String url, UploadStatus status,
                             int percent, String describe) {
        this.scene = scene;
        this.fileId = fileId;
        this.filePath = filePath;
        this.url = url;
        this.status = status;
        this.percent = percent;
        this.describe = describe;
    }

    public UploadScene getScene() {
        return scene;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public UploadStatus getStatus() {
        return status;
    }

    public void setStatus(UploadStatus status) {
        this.status = status;
    }

    /** How much is sent, 0 to 100. */
    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    /** The text describing the image. */
    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    /** A private image is only shown to those allowed to see it. */
    public boolean isPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    /** A cancelled item is not uploaded, and one being sent is not reported uploaded. */
    public boolean isCanCel() {
        return canceled;
    }

    /**
     * Setting this while an item is Uploading makes a later successful answer end as Failed with
     * onCanceled instead of onSuccess.
     */
    public void setCanCel(boolean canceled) {
        this.canceled = canceled;
    }
}
