package com.xw.customer.protocolbean.recommendation;

import com.xw.fwcore.interfaces.IProtocolBean;

/**
 * Shop held by RecruitmentRecommendationInfoBean.shopInfo.
 */
public class ShopInfo implements IProtocolBean {
    /**
     * address : 地址
     * authenticationStatus : 0未认证，1待审，2已认证
     * latitude : 纬度
     * longitude : 经度
     * shopName : 店名
     */

    public String address;
    public int authenticationStatus;
    /**
     * Coordinates are doubles, as in ResourceContentBean.
     */
    public double latitude;
    public double longitude;
    public String shopName;
}
