/*
 * Pairs a category with its top category, as BizCategoryRegistry.getBizCategoryPair builds them.
 */
package com.xw.base.component.bizcategory;

/**
 * A category with its top category: first is the top category, second the sub category (null
 * when the category is itself a top category).
 */
public class BizCategoryPair {

    private final BizCategory first;
    private final BizCategory second;

    public BizCategoryPair() {
        // Both halves are null, so getCategory also returns null. The registry returns this for an
        // unknown id.
        this(null, null);
    }

    public BizCategoryPair(BizCategory first, BizCategory second) {
        this.first = first;
        this.second = second;
    }

    public BizCategory getFirst() {
        return first;
    }

    public BizCategory getSecond() {
        return second;
    }

    /** @return the category itself: the sub category, or the top one when there is none */
    public BizCategory getCategory() {
        return second != null ? second : first;
    }
}
