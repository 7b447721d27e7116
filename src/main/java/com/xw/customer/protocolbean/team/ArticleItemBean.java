/*
 * Describes one article list entry using only public fields. The Jackson annotation maps the JSON
 * key "id" to articleId, and the other fields map by their own names.
 */
package com.xw.customer.protocolbean.team;

import com.xw.fwcore.interfaces.IProtocolBean;

import org.codehaus.jackson.annotate.JsonProperty;

public class ArticleItemBean implements IProtocolBean {
    /**
     * 文章ID
     */
    @JsonProperty("id")
    public int articleId;
    /**
     * 文章类型
     * 131:培训资料，132：技巧分享
     */
    public int category;
    /**
     * 文章时间 时间戳
     */
    public long creationTime;
    /**
     * 文章标题
     */
    public String title;
    /**
     * H5 链接
     */
    public String url;
}
