/*
 * Holds the shop-side recruitment details for a posting: shop, address and coordinates, contact
 * person, avatar and phone, job description, status, cover image and welfare ids. Latitude and
 * longitude are boxed Doubles and may be null.
 */
package com.xw.customer.protocolbean.requirement;

import com.xw.fwcore.interfaces.IProtocolBean;

import java.util.List;

public class ShopRecruitmentDetailInfoBean implements IProtocolBean{
    //商家名称
    public String shopName;
    //工作地点
    public String address;
    //纬度
    public Double latitude;
    //经度
    public Double longitude;
    //招聘人联系电话
    public String telephone;
    //招聘人联系人
    public String contact;
    //招聘人联系人头像
    public String contactUrl;
    //工作内容
    public String description;
    public int status;
    //头图
    public String coverUrl;
    public List<Integer> welfareIds;

}
