/*
 * Loads a two-level category tree from an asset on first use and answers lookups by id and lists
 * of children. Every public method first calls ensureLoaded, which parses the JSON once into two
 * maps. One map holds every category by id, and the other holds the children of each parent, with
 * the top categories under key 0. The list methods copy from these maps and may put a synthetic
 * "all" entry first.
 */
package com.xw.base.component.bizcategory;

import android.content.Context;

import com.xw.base.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Two levels of categories read once from a JSON asset: an array of top categories
 * {"id", "name", "children": [{"id", "name"}...]}.
 */
public class BizCategoryRegistry {

    /** The asset of the business categories. */
    public static final String ASSET = "bizcategories.json";

    private final Context context;
    private final String asset;
    /**
     * Set on the first load and never replaced, so a null here means nothing has been loaded yet.
     */
    private Map<Integer, BizCategory> byId;
    /**
     * Holds each top category's id mapped to its sub categories, with the top categories
     * themselves under key 0.
     */
    private Map<Integer, List<BizCategory>> childrenById;

    public BizCategoryRegistry(Context context, String asset) {
        this.context = context;
        this.asset = asset;
    }

    /**
     * Synchronized so that concurrent first calls parse the asset only once.
     */
    private synchronized void ensureLoaded() {
        if (byId != null) {
            return;
        }
        // The maps are created before reading, so a load that fails, whether partway or at once,
        // is not retried. Lookups then see only what was added before the failure.
        byId = new LinkedHashMap<Integer, BizCategory>();
        childrenById = new LinkedHashMap<Integer, List<BizCategory>>();
        // Makes sure key 0 exists before any top category is added to its list.
        childrenById.put(0, new ArrayList<BizCategory>());
        try {
            InputStream in = context.getAssets().open(asset);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Reads the whole asset into memory before parsing, because JSONArray takes a string.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            // A missing "id" or "name" makes getInt or getString throw. The catch below logs it
            // and keeps whatever was read up to that point.
            JSONArray tops = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < tops.length(); i++) {
                JSONObject top = tops.getJSONObject(i);
                // Top categories get parent id 0, which is what getBizCategoryPair tests for.
                BizCategory parent = create(top.getInt("id"), top.getString("name"), 0);
                byId.put(parent.getId(), parent);
                childrenById.get(0).add(parent);
                List<BizCategory> children = new ArrayList<BizCategory>();
                // "children" is optional. A top category without it still gets an empty list under
                // its id.
                JSONArray subs = top.optJSONArray("children");
                for (int j = 0; subs != null && j < subs.length(); j++) {
                    JSONObject sub = subs.getJSONObject(j);
                    BizCategory child = create(sub.getInt("id"), sub.getString("name"), parent.getId());
                    byId.put(child.getId(), child);
                    children.add(child);
                }
                childrenById.put(parent.getId(), children);
            }
        } catch (Exception e) {
            Logger.e("BizCategoryRegistry", "load>>>" + asset + ": " + e);
        }
    }

    /** Makes one category as it is read. */
    protected BizCategory create(int id, String name, int parentId) {
        // Every category, including the synthetic "all" entries, goes through this method, so a
        // subclass can return its own BizCategory type.
        return new BizCategory(id, name, parentId);
    }

    /** @return the category with this id, or null */
    public BizCategory getBizCategory(int id) {
        ensureLoaded();
        return byId.get(id);
    }

    /**
     * @return the category with its top category; for an unknown id a pair of nulls
     */
    public BizCategoryPair getBizCategoryPair(int id) {
        BizCategory category = getBizCategory(id);
        if (category == null) {
            return new BizCategoryPair();
        }
        // For a top category the pair is (category, null). For a sub category it is (its top
        // category, category), and the first half is null when the parent id is unknown.
        if (category.getParentId() == 0) {
            return new BizCategoryPair(category, null);
        }
        return new BizCategoryPair(getBizCategory(category.getParentId()), category);
    }

    /**
     * @param parentId 0 for the top categories
     * @param withAll  put an entry for all of them ("全部分类", the parent's id) first
     */
    public List<BizCategory> getCategories(int parentId, boolean withAll) {
        ensureLoaded();
        List<BizCategory> result = new ArrayList<BizCategory>();
        if (withAll) {
            // The "all" entry takes the parent's id but parent id 0, so it reads as a top
            // category. For parentId 0 its id is 0.
            result.add(create(parentId, "全部分类", 0));
        }
        // An unknown parentId has no list, so the result is at most the "all" entry.
        List<BizCategory> children = childrenById.get(parentId);
        if (children != null) {
            result.addAll(children);
        }
        return result;
    }

    /**
     * The entries below a first-level filter entry: the sub categories of a top category; none
     * for the all-categories entry (id 0).
     *
     * @param parentName names the entry for the whole parent
     * @param withAll    put an entry for the whole parent (parentName, the parent's id) first
     */
    public List<BizCategory> getSubCategories(int parentId, String parentName, boolean withAll) {
        ensureLoaded();
        List<BizCategory> result = new ArrayList<BizCategory>();
        if (withAll) {
            result.add(create(parentId, parentName, 0));
        }
        // Id 0 stands for the all-categories entry here. It is skipped, so the top categories (the
        // list under key 0) are never returned as sub entries.
        List<BizCategory> children = parentId == 0 ? null : childrenById.get(parentId);
        if (children != null) {
            result.addAll(children);
        }
        return result;
    }
}
