/*
 * Wraps a list of AdvertItemBean entries, each an image, title and link.
 */
package com.xw.customer.protocolbean.advert;

import com.xw.fwcore.interfaces.IProtocolBean;

import java.util.List;

public class AdvertBean implements IProtocolBean {

    /**
     * 广告列表
     */
    public List<AdvertItemBean> ads;
}
