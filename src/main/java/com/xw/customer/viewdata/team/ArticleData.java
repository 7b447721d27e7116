/*
 * Holds the id of a newly published article, taken from an ArticleCreatedBean. Any other bean
 * returns false and leaves articleId unchanged, which is 0 if it was never filled.
 */
package com.xw.customer.viewdata.team;

import com.xw.customer.protocolbean.team.ArticleCreatedBean;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 发表的文章：它的id。
 */
public class ArticleData implements ResponseData {

    public int articleId;

    @Override
    public boolean fillDataWithBean(IProtocolBean bean) {
        if (bean instanceof ArticleCreatedBean) {
            articleId = ((ArticleCreatedBean) bean).articleId;
            return true;
        }
        return false;
    }
}
