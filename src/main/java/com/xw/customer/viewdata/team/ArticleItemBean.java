/*
 * A view-side row of the team article list, filled from the protocol class of the same name, which
 * is why that class is written out in full. fillDataWithBean copies the id, title, URL and time,
 * and turns the article's category into the type 1 or 2.
 */
package com.xw.customer.viewdata.team;

import com.xw.customer.constants.ArticleCategory;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 团队资料列表的一行：文章的发布id、标题、页面路径与类型（1 活动分享，2 培训）。
 */
public class ArticleItemBean implements ResponseData {

    private int cmsPublishId;
    private String title;
    private String urlPath;
    private int type;
    private long creationTime;

    public int getCmsPublishId() {
        return cmsPublishId;
    }

    public String getTitle() {
        return title;
    }

    public String getUrlPath() {
        return urlPath;
    }

    public int getType() {
        return type;
    }

    public long getCreationTime() {
        return creationTime;
    }

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        if (!(bean instanceof com.xw.customer.protocolbean.team.ArticleItemBean)) {
            return false;
        }
        com.xw.customer.protocolbean.team.ArticleItemBean item = (com.xw.customer.protocolbean.team.ArticleItemBean) bean;
        cmsPublishId = item.articleId;
        title = item.title;
        urlPath = item.url;
        creationTime = item.creationTime;
        // the category the article was published with
        if (item.category == ArticleCategory.Activity.getValue()) {
            type = 1;
        } else if (item.category == ArticleCategory.Training.getValue()) {
            type = 2;
        }
        // Returns true even when the category matched neither value. The type then keeps its
        // earlier value, which is 0 on a fresh object.
        return true;
    }
}
