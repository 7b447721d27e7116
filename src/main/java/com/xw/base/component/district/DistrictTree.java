/*
 * Parses a JSON asset into an in-memory region tree. load reads the whole asset and hands the top
 * array to add. add walks the nesting depth-first and registers every region three ways: by id, in
 * its parent's child list, and among the hot cities when flagged. The lookup methods only read
 * these collections afterwards.
 */
package com.xw.base.component.district;

import android.content.Context;

import com.xw.base.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The regions read from a JSON asset: an array of provinces, each region
 * {"id", "name", "pinyin"?, "domain"?, "lat"?, "lng"?, "hot"?, "children"?: [...]}.
 */
public class DistrictTree {

    /**
     * The insertion order is the depth-first file order: a province, then its first city and that
     * city's districts, then the next city, and so on. atLevel relies on this order.
     */
    private final Map<Integer, District> byId = new LinkedHashMap<Integer, District>();
    /**
     * Maps a parent's id to its direct children. The provinces are kept under key 0.
     */
    private final Map<Integer, List<District>> childrenById = new HashMap<Integer, List<District>>();
    /**
     * Any region flagged "hot" ends up here, whatever its level.
     */
    private final List<District> hotCities = new ArrayList<District>();

    /** Reads the asset; an asset that can't be read gives an empty tree. */
    public static DistrictTree load(Context context, String asset) {
        DistrictTree tree = new DistrictTree();
        try {
            InputStream in = context.getAssets().open(asset);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            // add fills the tree while parsing, so a failure partway leaves the regions added so
            // far in the returned tree.
            tree.add(new JSONArray(out.toString("UTF-8")), null, 0);
        } catch (Exception e) {
            Logger.e("DistrictTree", "load>>>" + asset + ": " + e);
        }
        return tree;
    }

    private void add(JSONArray array, District parent, int level) {
        List<District> children = new ArrayList<District>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            // Missing "id" or "name" fall back to 0 and "", and a later region with the same id
            // replaces the earlier one in byId.
            District d = new District(o.optInt("id"), o.optString("name"), level, parent);
            d.setPinyin(o.optString("pinyin", ""));
            d.setDomain(o.optString("domain", ""));
            d.setLocation(o.optDouble("lat", 0), o.optDouble("lng", 0));
            byId.put(d.getId(), d);
            children.add(d);
            if (o.optBoolean("hot")) {
                hotCities.add(d);
            }
            JSONArray sub = o.optJSONArray("children");
            if (sub != null) {
                // Recurses before the next sibling, which is why byId ends up in depth-first
                // order.
                add(sub, d, level + 1);
            }
        }
        // Registered after the loop, so a region's children list exists even when it is empty, as
        // long as "children" was present.
        childrenById.put(parent == null ? 0 : parent.getId(), children);
    }

    public District get(int id) {
        return byId.get(id);
    }

    /** @return the direct children of a region (0 = the provinces) */
    public List<District> children(int parentId) {
        List<District> children = childrenById.get(parentId);
        // An unknown parent yields a shared empty list instead of null.
        return children == null ? Collections.<District>emptyList() : children;
    }

    /** @return every region of one level, in file order */
    public List<District> atLevel(int level) {
        List<District> result = new ArrayList<District>();
        for (District d : byId.values()) {
            if (d.getLevel() == level) {
                result.add(d);
            }
        }
        return result;
    }

    public List<District> getHotCities() {
        return hotCities;
    }
}
