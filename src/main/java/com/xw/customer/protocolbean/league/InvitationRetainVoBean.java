/*
 * Holds one identity-proof image, made of a certificate type, an uploaded file id and its URL,
 * exposed both as public fields and through getters and setters. getImgUploadItem repackages the
 * id and URL as an upload-component item.
 */
package com.xw.customer.protocolbean.league;

import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

public class InvitationRetainVoBean implements IProtocolBean,ResponseData{
    /**
     * 身份证明类型（0，身份证，1，名片）
     */
    public   Integer certType;
    /**
     * 图片ID
     */
    public Integer fileId;
    /**
     * 图片URL
     */
    public String imageUrl;
    /**
     * Always returns false and copies nothing from the given bean.
     */
    @Override
    public boolean fillDataWithBean(IProtocolBean iProtocolBean) {
        return false;
    }

    public Integer getCertType() {
        return certType;
    }

    public void setCertType(Integer certType) {
        this.certType = certType;
    }

    public Integer getFileId() {
        return fileId;
    }

    public void setFileId(Integer fileId) {
        this.fileId = fileId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    /**
     * Builds a new upload item on each call; fileId is turned into text by concatenation, so a
     * null id becomes the text "null".
     */
    public ImgUploadItemImpl getImgUploadItem(){
        ImgUploadItemImpl mImgUploadItem = new ImgUploadItemImpl(null);
        mImgUploadItem.setFileId(fileId+"");
        mImgUploadItem.setUrl(imageUrl);
        return mImgUploadItem;
    }


}
