/*
 * Holds one case record for a detail screen and is Serializable, so it can be passed as a whole.
 * fillDataWithBean copies every field from an ExampleDetailInfoBean through the setters, and the
 * rest is accessors plus a few derived values. getOpinionStr maps the opinion code to a label,
 * getBizCategoryForId builds a category text from industryId through the BizCategoryManager
 * reached via ServiceLocator, getListPhotos turns the photos array into upload-grid items, and
 * getTransferFeeFixed scales fee down by one million. Each derived value is computed anew on every
 * call from the current fields, so it reflects the latest setter call.
 */
package com.xw.customer.viewdata.example;

import com.xw.base.component.bizcategory.BizCategoryPair;
import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.common.bean.PhotoInfo;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.customer.protocolbean.example.ExampleDetailInfoBean;
import com.xw.customer.protocolbean.reservation.PhotoParam;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 案例详情
 */
public class ExampleDetailViewData implements IProtocolBean,ResponseData, Serializable{

    private PhotoParam articlePhoto;
    private String articleTitle;
    private String articleUrl;
    private int limit;
    /**
     * Typed as the bean's nested ContentMap and stored by reference, so changes made through the
     * bean's map also show here.
     */
    private ExampleDetailInfoBean.ContentMap content;
    private String customerNickName;
    private PhotoParam customerPhoto;
    private int cycle;
    private long endTime;
    private String exampleTitle;
    private int fileType;
    private int hasArticle;
    private int hasSuccess;
    private int hasVideo;
    private int id;
    private int mode;
    private int opinion;
    private String opinionReason;
    /**
     * May be null; getListPhotos treats null as having no photos.
     */
    private PhotoParam[] photos;
    private String pluginId;
    private int serviceId;
    private int type;
    private String url;
    private int videoId;
    private int isSuccess;
    /**
     * Stored as a whole number; getTransferFeeFixed divides it by 1,000,000 for display.
     */
    private long fee;
    private String phone;
    private String procedure;
    private int endReason;
    private int industryId;
    private int oppId;
    private String customerPhone;

    /**
     * Filled from the bean's videoPhoto in fillDataWithBean, like the other fields.
     */
    private PhotoInfo videoPhoto;//视频预览图详情


    public PhotoParam getArticlePhoto() {
        return articlePhoto;
    }

    public void setArticlePhoto(PhotoParam articlePhoto) {
        this.articlePhoto = articlePhoto;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public ExampleDetailInfoBean.ContentMap getContent() {
        return content;
    }

    public void setContent(ExampleDetailInfoBean.ContentMap content) {
        this.content = content;
    }

    public String getCustomerNickName() {
        return customerNickName;
    }

    public void setCustomerNickName(String customerNickName) {
        this.customerNickName = customerNickName;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }


    public PhotoParam getCustomerPhoto() {
        return customerPhoto;
    }

    public void setCustomerPhoto(PhotoParam customerPhoto) {
        this.customerPhoto = customerPhoto;
    }

    public int getCycle() {
        return cycle;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getExampleTitle() {
        return exampleTitle;
    }

    public void setExampleTitle(String exampleTitle) {
        this.exampleTitle = exampleTitle;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getHasArticle() {
        return hasArticle;
    }

    public void setHasArticle(int hasArticle) {
        this.hasArticle = hasArticle;
    }

    public int getHasSuccess() {
        return hasSuccess;
    }

    public void setHasSuccess(int hasSuccess) {
        this.hasSuccess = hasSuccess;
    }

    public int getHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(int hasVideo) {
        this.hasVideo = hasVideo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getOpinion() {
        return opinion;
    }

    /**
     * Uses opinion as a direct index into the six labels, so only 0 to 5 are valid. For example,
     * opinion 3 gives strings[3], "未评价", while -1 or 6 fail the range check and give "暂未评价". The
     * array is rebuilt on every call.
     */
    public String getOpinionStr() {
        String[] strings = new String[]{"服务成交", "满意", "一般", "未评价", "不满意", "很不满意"};
        // Checking the range first keeps an out-of-range code from throwing
        // ArrayIndexOutOfBoundsException.
        if (getOpinion() >= 0 && getOpinion() <= 5) {
            return strings[getOpinion()];
        } else {
            return "暂未评价";
        }
    }

    public void setOpinion(int opinion) {
        this.opinion = opinion;
    }

    public String getOpinionReason() {
        return opinionReason;
    }

    public void setOpinionReason(String opinionReason) {
        this.opinionReason = opinionReason;
    }


    public PhotoParam[] getPhotos() {
        return photos;
    }

    public void setPhotos(PhotoParam[] photos) {
        this.photos = photos;
    }

    public String getPluginId() {
        return pluginId;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public String getProcedure() {
        return procedure;
    }

    public void setProcedure(String procedure) {
        this.procedure = procedure;
    }

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public int getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }

    public int getEndReason() {
        return endReason;
    }

    public void setEndReason(int endReason) {
        this.endReason = endReason;
    }

    public long getFee() {
        return fee;
    }

    public void setFee(long fee) {
        this.fee = fee;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getIndustryId() {
        return industryId;
    }

    public void setIndustryId(int industryId) {
        this.industryId = industryId;
    }

    public int getOppId() {
        return oppId;
    }

    public void setOppId(int oppId) {
        this.oppId = oppId;
    }

    //获取根据id获取经营分类
    public String getBizCategoryForId() {
        // Returns "" when no pair is found for industryId. A null parent or child, or a null name
        // on either, becomes "".
        StringBuffer buffer = new StringBuffer();
        BizCategoryPair bizCategoryPair = ServiceLocator.getInstance().getBizCategoryManager().getBizCategoryPair(industryId);
        if (bizCategoryPair != null) {
            String mParentNames = "";
            String mChildNames = "";
            if (bizCategoryPair.getFirst() != null) {
                // The parent name gets a trailing space to separate it from the child name. For
                // example, parent "A" and child "B" give "A B".
                mParentNames = bizCategoryPair.getFirst().getName() != null ? bizCategoryPair.getFirst().getName()+" ": "";
            }
            if (bizCategoryPair.getSecond() != null) {
                mChildNames = bizCategoryPair.getSecond().getName() != null ? bizCategoryPair.getSecond().getName() : "";
            }
            // If the child name is empty, "A " is left, and the trim in the return cuts it to "A".
            buffer.append(mParentNames).append(mChildNames);
        }
        return buffer.toString().trim();
    }



    /**
     * 获取照片
     */
    public List<ImgUploadItemImpl> getListPhotos() {
        // Returns a new list on each call, so callers can change it without touching the photos
        // array.
        List<ImgUploadItemImpl> mGridPotoDataList = new ArrayList<>();
        if (photos != null) {
            // A null element in photos would throw NullPointerException at mPa.getId().
            for (PhotoParam mPa : photos) {
                // Each entry takes the photo id as a String (for example 42 becomes "42") and the
                // photo url. Only the id and url are copied; the rest of the item keeps its
                // defaults.
                ImgUploadItemImpl imgUploadItemImpl = new ImgUploadItemImpl(null);
                imgUploadItemImpl.setFileId(mPa.getId() + "");
                imgUploadItemImpl.setUrl(mPa.getUrl());
                mGridPotoDataList.add(imgUploadItemImpl);
            }
        }
        return mGridPotoDataList;
    }

    //数据转换
    public double getTransferFeeFixed() {
        // Builds the BigDecimal from the decimal text of fee, so the long value is exact before
        // the division.
        BigDecimal transferFeeBigDecimal = new BigDecimal(fee + "");
        BigDecimal bigDecimalUnitConversion = new BigDecimal("1000000");
        // divide() without a MathContext throws when the result does not terminate, but dividing
        // by a power of ten always terminates. For example, fee 2500000 gives 2.5 and fee 1 gives
        // 0.000001, before the conversion to double.
        double transferFeeDouble = transferFeeBigDecimal.divide(bigDecimalUnitConversion).doubleValue();
        return transferFeeDouble;
    }

    public PhotoInfo getVideoPhoto() {
        return videoPhoto;
    }

    public void setVideoPhoto(PhotoInfo videoPhoto) {
        this.videoPhoto = videoPhoto;
    }


    /**
     * Accepts only an ExampleDetailInfoBean and then returns true. Any other bean, or null,
     * returns false and changes nothing. Object and array fields (photos, content, the photo
     * params) keep the bean's references rather than copies.
     */
    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        if (bean instanceof ExampleDetailInfoBean) {
            ExampleDetailInfoBean exampleDetailInfoBean = (ExampleDetailInfoBean) bean;
            //案例详情
            setId(exampleDetailInfoBean.id);
            setOppId(exampleDetailInfoBean.oppId);
            setHasVideo(exampleDetailInfoBean.hasVideo);
            setFileType(exampleDetailInfoBean.fileType);
            setVideoId(exampleDetailInfoBean.videoId);
            setVideoPhoto(exampleDetailInfoBean.videoPhoto);
            setLimit(exampleDetailInfoBean.limit);
            setUrl(exampleDetailInfoBean.url);
            setExampleTitle(exampleDetailInfoBean.exampleTitle);
            setCycle(exampleDetailInfoBean.cycle);
            setEndTime(exampleDetailInfoBean.endTime);
            setHasSuccess(exampleDetailInfoBean.hasSuccess);
            setMode(exampleDetailInfoBean.mode);
            // The bean's field is spelled plugind, and its value goes into pluginId here.
            setPluginId(exampleDetailInfoBean.plugind);
            setType(exampleDetailInfoBean.type);
            //评价相关
            setOpinion(exampleDetailInfoBean.opinion);
            setOpinionReason(exampleDetailInfoBean.opinionReason);
            //文章相关
            setHasArticle(exampleDetailInfoBean.hasArticle);
            setArticlePhoto(exampleDetailInfoBean.articlePhoto);
            setArticleTitle(exampleDetailInfoBean.articleTitle);
            setArticleUrl(exampleDetailInfoBean.articleUrl);
            //客户相关
            setCustomerPhone(exampleDetailInfoBean.customerPhone);
            setCustomerNickName(exampleDetailInfoBean.customerNickName);
            setCustomerPhoto(exampleDetailInfoBean.customerPhoto);
            setProcedure(exampleDetailInfoBean.procedure);
            setServiceId(exampleDetailInfoBean.serviceId);
            setPhotos(exampleDetailInfoBean.photos);
            setIsSuccess(exampleDetailInfoBean.isSuccess);//是否成单
            setEndReason(exampleDetailInfoBean.endReason);
            setFee(exampleDetailInfoBean.fee);
            setPhone(exampleDetailInfoBean.phone);
            setIndustryId(exampleDetailInfoBean.industryId);
            //需求内容
            setContent(exampleDetailInfoBean.content);

            return true;
        }

        return false;
    }
}
