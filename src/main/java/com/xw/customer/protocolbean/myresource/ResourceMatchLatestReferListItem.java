package com.xw.customer.protocolbean.myresource;

import com.xw.fwcore.interfaces.IProtocolBean;

import java.math.BigDecimal;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * @Description: 资源匹配列表
 * 
 */
public class ResourceMatchLatestReferListItem implements IProtocolBean{
    /** 资源id */
    public int id;
    /** 图片 */
    public String photoUrl;
    /** 标题 */
    public String title;
    /** 业态 */
    public int industryId;
    /** 租售类型 */
    public int type;
    /** 是否新资源 */
    @JsonProperty("new")
    public boolean isNew;
    /** 转让费 */
    public BigDecimal transferFee = new BigDecimal(0);
    /** 租金最小值 */
    public BigDecimal minRent = new BigDecimal(0);
    /** 租金最大值 */
    public BigDecimal maxRent = new BigDecimal(0);
    /** 租金 */
    public BigDecimal rent = new BigDecimal(0);
    /** 计价单位 */
    public int rentMeasure;
    /** 面积 */
    public int area;
    /** 面积最小值 */
    public int minArea;
    /** 面积最大值 */
    public int maxArea;
    /** 区县ID */
    public int districtId;
    /** 区县ID列表 */
    public List<Integer>  districtIds;
    /** 联系人 */
    public String contact;
    /** 手机 */
    public String mobile;
    /** 图片张数 */
    public int photoSum;
    /** 商户投稿状态：0初始化，1待核实，2已公布，3已拒绝,4已过期 */
    public int status;
    /** 服务状态：0无服务，1有服务 */
    public int serviceStatus;
    /** 创建时间 */
    public long createTime;
    /**是否是招商顾问投稿状态*/
    public boolean merchantPost;
    /** 区域名 */
    public String district;

}
