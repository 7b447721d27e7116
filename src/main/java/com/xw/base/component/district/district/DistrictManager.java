/*
 * Implements region lookup on a DistrictTree loaded lazily from the districts.json asset. It adds
 * the list shapes the pickers and filters need: all the cities, the hot cities, children to a
 * given depth, filter levels with a synthetic whole-parent entry first, and the path from province
 * down to a region.
 */
package com.xw.base.component.district.district;

import android.content.Context;

import com.xw.base.component.district.District;
import com.xw.base.component.district.DistrictCollections;
import com.xw.base.component.district.DistrictRegistry;
import com.xw.base.component.district.DistrictTree;

import java.util.ArrayList;
import java.util.List;

/**
 * The regions the app knows: provinces, their cities, the cities' districts and business areas,
 * read once from the asset districts.json.
 */
public class DistrictManager implements DistrictRegistry {

    /** The asset holding the regions. */
    public static final String ASSET = "districts.json";

    private final Context context;
    private DistrictTree tree;

    public DistrictManager(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that concurrent first calls load the asset only once. A failed load still
     * leaves an empty tree, which is kept.
     */
    private synchronized DistrictTree tree() {
        if (tree == null) {
            tree = DistrictTree.load(context, ASSET);
        }
        return tree;
    }

    @Override
    public District getDistrict(int id) {
        return tree().get(id);
    }

    @Override
    public DistrictCollections getDistrictCollections(int id) {
        District d = tree().get(id);
        // Returns null only for an unknown id. For a known one, unreached levels are placeholders,
        // never null.
        return d == null ? null : new DistrictCollections(d);
    }

    @Override
    public List<District> getCities() {
        return tree().atLevel(District.LEVEL_CITY);
    }

    /** The cities shown first when choosing a city. */
    public List<District> getHotCities() {
        // Returns a copy, so callers may change the list without touching the tree's own hot-city
        // list.
        return new ArrayList<District>(tree().getHotCities());
    }

    /**
     * @param parentId a region id, or 0 for the provinces
     * @param depth    how many levels below the parent to list (1 = its direct children)
     * @return the regions below the parent, each followed by its own, down to depth levels
     */
    public List<District> getDistricts(int parentId, int depth) {
        // Lists each child followed by its own descendants. For parentId 0 and depth 2 that is
        // province A, A's cities, province B, B's cities, and so on.
        List<District> result = new ArrayList<District>();
        for (District child : tree().children(parentId)) {
            result.add(child);
            if (depth > 1) {
                result.addAll(getDistricts(child.getId(), depth - 1));
            }
        }
        return result;
    }

    /**
     * The districts of a city for a filter's first level.
     *
     * @param withAll put an entry for the whole city ("全城", the city's id) first
     */
    public ArrayList<District> getDistricts(int cityId, boolean withAll) {
        ArrayList<District> result = new ArrayList<District>();
        if (withAll) {
            // The whole-city entry carries the city's id, is made with the public constructor, and
            // so has level 0 and no parent.
            result.add(new District(cityId, "全城"));
        }
        result.addAll(tree().children(cityId));
        return result;
    }

    /**
     * The entries below a first-level filter entry: the business areas of a district. For the
     * whole-city entry (a city's id) there are none.
     *
     * @param parentName names the entry for the whole parent
     * @param withAll    put an entry for the whole parent (parentName, the parent's id) first
     */
    public List<District> getSubDistricts(int parentId, String parentName, boolean withAll) {
        List<District> result = new ArrayList<District>();
        if (withAll) {
            result.add(new District(parentId, parentName));
        }
        District parent = tree().get(parentId);
        // Only districts and business areas add children. A city id (the whole-city entry) or an
        // unknown id gives just the optional whole-parent entry.
        if (parent != null && parent.getLevel() > District.LEVEL_CITY) {
            result.addAll(tree().children(parentId));
        }
        return result;
    }

    /**
     * @return the regions from the province down to the region with this id; empty for an
     * unknown id
     */
    public List<District> getDistrictPath(int id) {
        List<District> path = new ArrayList<District>();
        for (District d = tree().get(id); d != null; d = d.getParent()) {
            // Inserting at the front while walking up puts the province first and the region
            // itself last.
            path.add(0, d);
        }
        return path;
    }
}
