/*
 * Maps each article category to the int sent for it: Training is 1, Activity is 2.
 */
package com.xw.customer.constants;

/**
 * Category of a team article; the value is sent with the article.
 */
public enum ArticleCategory {
    /** 培训 */
    Training(1),
    /** 活动分享 */
    Activity(2);

    private final int value;

    ArticleCategory(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
