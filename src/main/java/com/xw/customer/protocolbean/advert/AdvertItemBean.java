/*
 * Describes one advert as an image address, a title and a link, and can be serialized. Two items
 * are equal when all three strings match, with null matching only null; toString prints the three
 * values for debugging.
 */
package com.xw.customer.protocolbean.advert;

import com.xw.fwcore.interfaces.IProtocolBean;

import java.io.Serializable;

public class AdvertItemBean implements IProtocolBean, Serializable {
    private static final long serialVersionUID = -8071610161175394748L;
    /**
     * 图片地址
     */
    public String img;

    /**
     * 标题
     */
    public String title;

    /**
     * 链接地址
     */
    public String url;

    /**
     * Compares title, then img, then url; each pair matches when both are null or the first equals
     * the second, so a null field never throws.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AdvertItemBean bean = (AdvertItemBean) o;

        if (title != null ? !title.equals(bean.title) : bean.title != null) {
            return false;
        }
        if (img != null ? !img.equals(bean.img) : bean.img != null) {
            return false;
        }
        return url != null ? url.equals(bean.url) : bean.url == null;

    }

    @Override
    public String toString() {
        return "AdvertItemBean{" +
                "img='" + img + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
