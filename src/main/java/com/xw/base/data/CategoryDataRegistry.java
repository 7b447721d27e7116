/*
 * Adapts BizCategoryRegistry to the position categories. It gives the base the asset name and a
 * factory, so every entry the base builds is a CategoryData. That lets the getters here cast the
 * base's results safely back.
 */
package com.xw.base.data;

import android.content.Context;

import com.xw.base.component.bizcategory.BizCategory;
import com.xw.base.component.bizcategory.BizCategoryRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * The recruitment position categories, read once from the asset positions.json (two levels, as
 * the business categories).
 */
public class CategoryDataRegistry extends BizCategoryRegistry {

    /** The asset of the position categories. */
    public static final String ASSET = "positions.json";

    public CategoryDataRegistry(Context context) {
        super(context, ASSET);
    }

    @Override
    protected BizCategory create(int id, String name, int parentId) {
        // The base builds each entry through this hook, which is why every entry can be cast to
        // CategoryData below.
        return new CategoryData(id, name, parentId);
    }

    /** @return the category or position with this id, or null */
    public CategoryData getCategoryData(int id) {
        // Casting null gives null, so an unknown id returns null rather than throwing.
        return (CategoryData) getBizCategory(id);
    }

    /** The top categories, after an entry for all of them ("全部分类", id 0). */
    public List<CategoryData> getTopCategories() {
        return cast(getCategories(0, true));
    }

    /** The positions of a top category, after an entry for the whole category (its name and id). */
    public List<CategoryData> getSubCategories(int parentId, String parentName) {
        return cast(getSubCategories(parentId, parentName, true));
    }

    /**
     * Copies element by element because a List<BizCategory> can't be cast to a List<CategoryData>;
     * each element cast holds only because create builds every entry.
     */
    private static List<CategoryData> cast(List<BizCategory> list) {
        List<CategoryData> result = new ArrayList<CategoryData>();
        for (BizCategory c : list) {
            result.add((CategoryData) c);
        }
        return result;
    }
}
