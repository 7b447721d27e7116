/*
 * Describes one case in detail through top-level public fields plus a nested ContentMap for the
 * case body. The ContentMap setters look up derived region and category data through the
 * ServiceLocator as values arrive. The photos array feeds two converters, one giving plain URLs
 * and one giving upload items. The ContentMap text helpers turn a category pair into a display
 * string: the first and second level names joined by a space.
 */
package com.xw.customer.protocolbean.example;

import com.xw.base.component.bizcategory.BizCategoryPair;
import com.xw.base.component.district.DistrictCollections;
import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.common.bean.PhotoInfo;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.customer.protocolbean.reservation.PhotoParam;
import com.xw.fwcore.interfaces.IProtocolBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 案例详情bean
 */
public class ExampleDetailInfoBean implements IProtocolBean {

    public int id;//	案例ID	int
    public int serviceId;//	服务ID	int
    public String exampleTitle;//	案例标题	String
    public int opinion;// 1 客户看好 2 一般 3 不好 	int
    public int isSuccess;// 1 没有完成2 已成交3 签约4 交铺	int
    public int fileType;// 3 文本 	int
    public long fee;// 交易金额	long
    public int industryId;//	业务品类ID	int
    public int cycle;// 合同期（月）	int
    public String opinionReason;// 评价原因 	String
    public int hasArticle;// 是否包含文章	int
    /**
     * Nested case body, reached through getters and setters, some of which also run lookups.
     */
    public ContentMap content;//	案例内容	json格式
    public String plugind;//	业务品类简称	String
    public int hasVideo;// 是否包含视频	int
    public String url;//	案例链接	String
    public String procedure;//	执行阶段	String
    public String phone;//	用户手机	String
    public String articleTitle;//	文章标题	String
    public String articleUrl;//	文章链接	String
    public int mode;//	合作模式	int
    public int endReason;//	1 暂无订房源2 没流程 3 车位 4 档口 5 没房子 6 不做吴江	int
    public int limit;//	租期（月）	int
    public long endTime;//	更新时间	long
    public int oppId;//	机会ID	int
    public int videoId;//	视频ID	int
    public int type;
    public String customerNickName;//	客户昵称	String
    public PhotoParam[] photos;
    public PhotoParam articlePhoto;


    public String customerPhone;//客户手机	String
    public PhotoParam customerPhoto;//客户头像
    public int hasSuccess;// 是否有合作成功  0没有

    public PhotoInfo videoPhoto;

    /**
     * Collects each photo's URL in array order. A null photos array yields an empty list, never
     * null. The list is new on every call.
     */
    public List<String> getUrls() {
        List<String> list = new ArrayList<String>();
        if (photos != null) {
            for (PhotoParam photo2 : photos) {
                list.add(photo2.getUrl());
            }
        }
        return list;
    }

    /**
     * Wraps each photo as an ImgUploadItemImpl built with a null argument. It sets the file id to
     * the photo id as text, so id 42 becomes "42", and copies the URL. Null photos gives an empty
     * list, and edits to the returned list do not reach photos.
     */
    public List<ImgUploadItemImpl> getListPhoto() {
        List<ImgUploadItemImpl> mList = new ArrayList<ImgUploadItemImpl>();
        if (photos != null) {
            for (PhotoParam mPhotoParam : photos) {
                ImgUploadItemImpl tvih = new ImgUploadItemImpl(null);
                tvih.setFileId("" + mPhotoParam.getId());
                tvih.setUrl(mPhotoParam.getUrl());
                mList.add(tvih);
            }
        }
        return mList;
    }





    /**
     * Case body covering a general shop description, transfer (deal) details and a recruitment
     * count. setDistrictId, setIndustryId and setDealIndustryId also compute derived fields.
     * Values that bypass those setters leave the derived fields null.
     */
    public static class ContentMap  implements IProtocolBean {
        /**
         * shopName : 考你认识了客户
         * industryId : 业务品类Id 4
         * districtId : 所在地Id 3
         * photos
         * area : 52
         * title : 顾客渴望求得顾客渴望求得
         */
        private String shopName;
        private int industryId;
        private int districtId;
        private int area;
        private String title;
        private PhotoParam[] photos;

        /**
         * Set only by setIndustryId, and read by getBizCollection and getBizCategoryString.
         */
        private BizCategoryPair bizCollection;//机会对应的业务品类简称
        /**
         * Set only by setDistrictId, so it stays null until that setter runs.
         */
        private DistrictCollections collectionsByDistrictId;//根据districtId得到的地址集合，用于获取省市县

        /**
         * Stores the id and then asks the district manager for the matching collections. Every
         * call does a new lookup and overwrites collectionsByDistrictId.
         */
        public void setDistrictId(int districtId) {
            this.districtId = districtId;
            collectionsByDistrictId = ServiceLocator.getInstance().getDistrictManager().getDistrictCollections(districtId);
        }

        public int getArea() {
            return area;
        }

        public void setArea(int area) {
            this.area = area;
        }

        /**
         * Returns the collections cached by the last setDistrictId call, or null if it never ran.
         */
        public com.xw.base.component.district.DistrictCollections getCollectionsByDistrictId() {
            return collectionsByDistrictId;
        }

        /**=========================转让属性=============================*/
        private String dealAddress;
        private int dealArea;
        private String dealCatcher;
        private int dealIndustryId;
        private String dealNewShopName;
        private long dealRent;
        private int dealRentMeasure;//租金计量
        private String dealShopName;
        /**
         * Set only by setDealIndustryId and read by getDealIndustryString.
         */
        private BizCategoryPair dealIndustryCollection;//机会对应的业务品类简称

        /**=========================招聘属性=============================*/

        private int num;

        public String getDealAddress() {
            return dealAddress;
        }

        public void setDealAddress(String dealAddress) {
            this.dealAddress = dealAddress;
        }

        public int getDealArea() {
            return dealArea;
        }

        public void setDealArea(int dealArea) {
            this.dealArea = dealArea;
        }

        public String getDealCatcher() {
            return dealCatcher;
        }

        public void setDealCatcher(String dealCatcher) {
            this.dealCatcher = dealCatcher;
        }

        public int getDealIndustryId() {
            return dealIndustryId;
        }

        /**
         * Besides storing the id, refreshes dealIndustryCollection from the category manager. This
         * keeps getDealIndustryString in step with the new id.
         */
        public void setDealIndustryId(int dealIndustryId) {
            this.dealIndustryId = dealIndustryId;
            dealIndustryCollection = ServiceLocator.getInstance().getBizCategoryManager().getBizCategoryPair(dealIndustryId);
        }

        public String getDealNewShopName() {
            return dealNewShopName;
        }

        public void setDealNewShopName(String dealNewShopName) {
            this.dealNewShopName = dealNewShopName;
        }

        public long getDealRent() {
            return dealRent;
        }

        public void setDealRent(long dealRent) {
            this.dealRent = dealRent;
        }

        public int getDealRentMeasure() {
            return dealRentMeasure;
        }

        public void setDealRentMeasure(int dealRentMeasure) {
            this.dealRentMeasure = dealRentMeasure;
        }

        public String getDealShopName() {
            return dealShopName;
        }

        public void setDealShopName(String dealShopName) {
            this.dealShopName = dealShopName;
        }

        public int getDistrictId() {
            return districtId;
        }

        public int getIndustryId() {
            return industryId;
        }

        /**
         * Stores the id and refreshes bizCollection from the category manager.
         * getBizCategoryString builds its text from that cached pair.
         */
        public void setIndustryId(int industryId) {
            this.industryId = industryId;
            bizCollection = ServiceLocator.getInstance().getBizCategoryManager().getBizCategoryPair(industryId);
        }

        /**
         * Returns maxArea, which is declared further down next to minArea. As a plain int it reads
         * 0 when not set.
         */
        public int getMaxArea() {
            return maxArea;
        }

        public void setMaxArea(int maxArea) {
            this.maxArea = maxArea;
        }

        /**
         * Returns minArea, which like maxArea reads 0 when not set.
         */
        public int getMinArea() {
            return minArea;
        }

        public void setMinArea(int minArea) {
            this.minArea = minArea;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public PhotoParam[] getPhotos() {
            return photos;
        }

        public void setPhotos(PhotoParam[] photos) {
            this.photos = photos;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        private int maxArea;//	最大店面面积	int	非必填
        private int minArea;//	最小店面面积 	int	非必填

        public String getDealOldShopName() {
            return dealOldShopName;
        }

        public void setDealOldShopName(String dealOldShopName) {
            this.dealOldShopName = dealOldShopName;
        }

        private String dealOldShopName;//老店名
        private String dealProperty;//房屋性质 1 承租 2 自占

        public String getDealProperty() {
            return dealProperty;
        }

        public void setDealProperty(String dealProperty) {
            this.dealProperty = dealProperty;
        }

        /**
         * Returns the pair cached by setIndustryId, or null if that setter never ran.
         */
        public BizCategoryPair getBizCollection() {
            return bizCollection;
        }

        /**
         * 获取机会对应的业务品类简称
         * @return
         */
        public String getBizCategoryString() {

            // Appends each available level name followed by a space, then trims the end. First "A"
            // and second "B" give "A B". A missing second name gives "A", and a null pair gives an
            // empty string.
            StringBuilder builder = new StringBuilder();

            if (bizCollection != null) {
                if (bizCollection.getFirst()!=null && bizCollection.getFirst().getName()!=null) {
                    builder.append(bizCollection.getFirst().getName()).append(" ");
                }

                if (bizCollection.getSecond()!=null && bizCollection.getSecond().getName()!=null) {
                    builder.append(bizCollection.getSecond().getName()).append(" ");
                }
            }

            return builder.toString().trim();
        }

        /**
         * 获取机会对应的业务品类简称
         * @return
         */
        public String getDealIndustryString() {

            // Same format as getBizCategoryString, but built from the pair cached by
            // setDealIndustryId rather than bizCollection.
            StringBuilder builder = new StringBuilder();

            if (dealIndustryCollection != null) {
                if (dealIndustryCollection.getFirst()!=null && dealIndustryCollection.getFirst().getName()!=null) {
                    builder.append(dealIndustryCollection.getFirst().getName()).append(" ");
                }

                if (dealIndustryCollection.getSecond()!=null && dealIndustryCollection.getSecond().getName()!=null) {
                    builder.append(dealIndustryCollection.getSecond().getName()).append(" ");
                }
            }

            return builder.toString().trim();
        }

        //数据库存放业务品类Id -----> 根据entity解析出业务协议大类与业务协议小类
        public String getBizCategoryForDealIndustryId() {
            // Unlike getDealIndustryString, this looks the pair up again from dealIndustryId on
            // every call. It therefore gives a result even if setDealIndustryId never ran.
            StringBuffer sbBizCategory = new StringBuffer();
            BizCategoryPair bizCategoryPair = ServiceLocator.getInstance().getBizCategoryManager().getBizCategoryPair(dealIndustryId);
            if (bizCategoryPair != null) {
                String firstBizName = "";
                String secondBizName = "";
                if (bizCategoryPair.getFirst() != null) {
                    if (bizCategoryPair.getFirst().getName() != null) {
                        // The trailing space separates the two names, and the final trim removes
                        // it when the second name is absent. First "A" and second "B" give "A "
                        // plus "B", which is "A B".
                        firstBizName = bizCategoryPair.getFirst().getName() + " ";
                    }
                }
                if (bizCategoryPair.getSecond() != null) {
                    if (bizCategoryPair.getSecond().getName() != null) {
                        secondBizName = bizCategoryPair.getSecond().getName();
                    }
                }
                sbBizCategory.append(firstBizName).append(secondBizName);
            }
            // When no pair is found, nothing is appended and an empty string is returned.
            return sbBizCategory.toString().trim();
        }
    }

}
