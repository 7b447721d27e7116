/*
 * Opens the article screens and sends the team's article requests; every request is keyed by
 * teamId, which callers pass as the team creator's user id. The list uses paired first-page and
 * next-page calls over one path and ActionType. Publishing and deleting are single requests
 * answered under their own ActionTypes. The creation screen opens for a result under the caller's
 * own request code.
 */
package com.xw.customer.controller;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xw.common.constant.ExtraKeys;
import com.xw.common.fragment.WebFragment;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.ArticleCategory;
import com.xw.customer.protocolbean.team.ArticleCreatedBean;
import com.xw.customer.view.team.article.CreateArticleFragment;
import com.xw.customer.viewdata.team.ArticleData;
import com.xw.customer.viewdata.team.ArticleItemBean;

/**
 * A team's documents (articles): the list, reading one, publishing (training or activity) and
 * deleting; only the team's creator publishes and deletes. The team id is its creator's user id.
 */
public class ArticleController extends BaseController {

    private ArticleController() {
    }

    public static ArticleController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final ArticleController INSTANCE = new ArticleController();
    }

    // ---------------------------------------------------------------- screens

    /**
     * Opens the publishing of an article in the team; it answers ExtraKeys.RESULT_ARTICLE_CHANGED
     * once published.
     */
    public void openAddArticle(Fragment fragment, int teamId, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt(ExtraKeys.KEY_TEAM_ID, teamId);
        startNormalActivityForResult(fragment, CreateArticleFragment.class, bundle, requestCode);
    }

    /**
     * Opens an article's page.
     */
    public void openArticleDetail(Context context, String title, String url) {
        Bundle bundle = new Bundle();
        // An article is shown as a URL and a title in the shared web screen; this method makes no
        // request.
        bundle.putString(ExtraKeys.WEB_URL, url);
        bundle.putString(ExtraKeys.WEB_TITLE, title);
        startNormalActivity(context, WebFragment.class, bundle);
    }

    // ---------------------------------------------------------------- requests

    /**
     * The team's articles, newest first (first page).
     */
    public void refreshArticles(int teamId) {
        articles(teamId, false);
    }

    public void loadMoreArticles(int teamId) {
        articles(teamId, true);
    }

    private void articles(int teamId, boolean loadMore) {
        // Two classes share the name ArticleItemBean: rows parse into the protocol bean, written
        // out in full, and are shown through the imported view-data class.
        requestList("team/article/list", params("teamId", teamId), ActionType.Team_GetArticleList,
                com.xw.customer.protocolbean.team.ArticleItemBean.class, ArticleItemBean.class, loadMore, null);
    }

    /**
     * Publishes an article in my team.
     */
    public void createArticle(int teamId, ArticleCategory category, String title, String content) {
        // A null category sends null instead of calling getValue.
        request("team/article/add", params("teamId", teamId, "category", category == null ? null : category.getValue(),
                "title", title, "content", content), ActionType.Team_CreateArticle, ArticleCreatedBean.class, ArticleData.class, null);
    }

    /**
     * Deletes an article of my team.
     */
    public void deleteArticle(int teamId, int cmsPublishId) {
        // The article is identified by its cmsPublishId, sent under id, together with the team.
        request("team/article/delete", params("teamId", teamId, "id", cmsPublishId), ActionType.Team_DeleteArticle, null, null, null);
    }
}
