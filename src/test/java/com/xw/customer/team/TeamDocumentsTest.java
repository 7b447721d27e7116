/*
 * Goes through the team documents screen from the team details. The creator publishes a document,
 * whose title-bar button is enabled only when both title and content pass, then deletes one and
 * opens another as a web page. A member reads the same list without a publish button and sees the
 * member list without contribution amounts.
 */
package com.xw.customer.team;

import android.widget.RadioButton;

import com.xw.common.activity.BaseActivity;
import com.xw.common.fragment.WebFragment;
import com.xw.customer.view.team.article.ArticleFragment;
import com.xw.customer.view.team.article.CreateArticleFragment;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A team's documents: reading, publishing (the title and content rule) and deleting.
 */
public class TeamDocumentsTest extends TeamTestCase {

    @Test
    public void creatorPublishesAndDeletesDocuments() throws Exception {
        entrance(MOBILE);
        host.tap("ll_my_t_item");
        host.tap("llayout_document");
        assertTrue(fragment() instanceof ArticleFragment);
        assertEquals(Arrays.asList("五月团建活动回顾", "店铺转让谈判技巧"), texts("xwc_title"));
        assertEquals("共2篇文章", text("xwc_footer_text"));

        tapTitleRight();
        assertTrue(fragment() instanceof CreateArticleFragment);
        assertFalse(publishEnabled());
        // Publish turns on only at the last step, when the short title meets the longer content.
        // The long title keeps it off with both contents tried.
        host.type("xwc_article_input_title", "六月业绩冲刺，本月目标是签约二十家店铺以上");
        host.type("xwc_article_input_content", "冲");
        assertFalse(publishEnabled());
        host.type("xwc_article_input_content", "本月每人至少签约两家");
        assertFalse(publishEnabled());
        host.type("xwc_article_input_title", "六月业绩冲刺");
        assertTrue(publishEnabled());
        ((RadioButton) host.find("xwc_article_cat_activity")).performClick();
        tapTitleRight();

        assertEquals("发布成功", toast());
        assertTrue(fragment() instanceof ArticleFragment);
        // The new document is listed first, ahead of the two existing ones.
        assertEquals(Arrays.asList("六月业绩冲刺", "五月团建活动回顾", "店铺转让谈判技巧"), texts("xwc_title"));
        JSONObject list = ask("team/article/list", "{\"teamId\": 1001}");
        assertEquals(2, list.getJSONArray("list").getJSONObject(0).getInt("category"));

        // Index 2 is the third row, the oldest document, so two documents remain.
        host.tap("xwc_delete", 2);
        assertEquals("删除成功", toast());
        assertEquals(Arrays.asList("六月业绩冲刺", "五月团建活动回顾"), texts("xwc_title"));

        // Index 1 is now the second remaining document, which opens as a web page titled with its
        // name.
        host.tap("xwc_title", 1);
        assertTrue(fragment() instanceof WebFragment);
        assertEquals("五月团建活动回顾", titleText());
    }

    /** A member reads the documents (and sees the plain member list) but may not publish. */
    @Test
    public void memberOnlyReads() {
        entrance(MEMBER_MOBILE);
        host.tap("ll_join_t_item");
        host.tap("llayout_document");
        assertTrue(fragment() instanceof ArticleFragment);
        assertEquals(Arrays.asList("五月团建活动回顾", "店铺转让谈判技巧"), texts("xwc_title"));
        // For a member, the title bar's right button, publish for the creator, is hidden.
        assertFalse(((BaseActivity) host.top()).getTitleBar().getRightButton().isShown());

        host.back();
        host.tap("llayout_members");
        assertEquals(Arrays.asList("李娜", "刘洋"), texts("tv_name"));
        // Members see no contribution amounts and no new-members entry.
        assertTrue(texts("tv_money").isEmpty());
        assertFalse(shown("llayout_new_members"));
    }

    /**
     * Publish is the top activity's title-bar right button, so its enabled state is the form's
     * verdict.
     */
    private boolean publishEnabled() {
        return ((BaseActivity) host.top()).getTitleBar().getRightButton().isEnabled();
    }
}
