/*
 * Holds one resource's listing data and adds read-only helpers that turn stored ids and raw
 * amounts into display values. Industry and district names come from the managers behind
 * ServiceLocator, which must be ready before any name getter is called. Rents are scaled down by
 * 100 and the transfer fee by 1,000,000, and getUrls flattens photos into their URL strings.
 */
package com.xw.customer.protocolbean.recommendation;

import com.xw.base.component.bizcategory.BizCategory;
import com.xw.base.component.district.District;
import com.xw.base.component.district.DistrictRegistry;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.customer.protocolbean.reservation.PhotoParam;
import com.xw.fwcore.interfaces.IProtocolBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ResourceContentBean implements IProtocolBean {
    /**
     * type : 资源类型
     * shopName : 品牌商铺名称
     * latitude : 所在纬度
     * longitude : 所在经度
     * fitIndustry : 适合行业标签 行业标签分号 分割
     * minRent : 租金范围（元）
     * maxRent : 租金范围（元）
     * area : 建筑面积（平米）
     * emptyTransfer : 是否空转
     * businessStatus : 经营状态
     * transferFee : 转让费范围（元）
     * rent : 租金（元）
     * districtId : 行政区域id
     * city : 城市
     * districtIds : 商圈
     * photos : 图
     * address : 地址
     * minArea : 占地范围
     * maxArea : 占地范围
     * industryId : 行业
     */

    public int type;
    public String shopName;
    public double latitude;
    public double longitude;
    public String fitIndustry;
    public long minRent;
    public long maxRent;
    public int area;
    public int emptyTransfer;
    public int businessStatus;
    public long transferFee;
    public long rent;
    public int districtId;
    public String city;
    public int[] districtIds;
    public List<PhotoParam> photos;
    public String address;
    public int minArea;
    public int maxArea;
    public int industryId;

    //行业
    public String getIndustry() {
        BizCategory category = ServiceLocator.getInstance().getBizCategoryManager().getBizCategory(this.industryId);
        // An industryId the manager cannot resolve yields an empty string instead of null.
        return category != null ? category.getName() : "";
    }
    //获取所在商圈
    public String getFindShopDistrict() {
        DistrictRegistry districtRegistry = ServiceLocator.getInstance().getDistrictManager();
        // Uses only the first id; districtIds must be non-null and non-empty, or this indexing
        // throws.
        District district = districtRegistry.getDistrict(this.districtIds[0]);
        return district != null ? district.getName() : "";
    }
    //获取所在区域
    public String getDistrict() {
        DistrictRegistry districtRegistry = ServiceLocator.getInstance().getDistrictManager();
        District district = districtRegistry.getDistrict(this.districtId);
        // An unresolved districtId gives an empty string.
        return district != null ? district.getName() : "";
    }
    //获取最小月租
    public long getFixMinRent(){
       // Division by 100 is exact, and longValue then drops the fraction, so 123456 gives 1234.56
       // and then 1234.
       return new BigDecimal(minRent).divide(new BigDecimal(100)).longValue();
    }
    //获取最大月租
    public long getFixMaxRent(){
        return new BigDecimal(maxRent).divide(new BigDecimal(100)).longValue();
    }
    //获取月租
    public long getFixRent(){
        return new BigDecimal(rent).divide(new BigDecimal(100)).longValue();
    }
    //获取转让费用
    public double getFixTransferFee(){
            // Division by 1,000,000 always terminates, so no rounding mode is needed; 9000000
            // gives 9.0 and 1500000 gives 1.5.
            return new BigDecimal(transferFee).divide(new BigDecimal(1000000)).doubleValue();
    }
    public List<String> getUrls(){
        List<String> urls = new ArrayList<String>();
        // photos must be non-null, and URLs come out in the same order as the photos, including
        // any null URL.
        for(PhotoParam photo:photos) {
            urls.add(photo.getUrl());
        }
        return urls;
    }
}
