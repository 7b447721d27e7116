/*
 * Reads regions and business categories through the ServiceLocator's managers, which load them
 * from the app's assets. It checks lookups by id: a single region, the chain of regions it lies
 * in, a city's district list, and a sub-category paired with its top category.
 */
package com.xw.customer.widget;

import com.xw.base.component.bizcategory.BizCategoryPair;
import com.xw.base.component.district.District;
import com.xw.base.component.district.DistrictCollections;
import com.xw.base.component.district.district.DistrictManager;
import com.xw.common.servicelocator.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The regions and business categories the app reads from its assets.
 */
@RunWith(RobolectricTestRunner.class)
public class RegionsAndCategoriesTest {

    /**
     * The shared DistrictManager from the service locator; these tests need no setup beyond the
     * Robolectric runner.
     */
    private static DistrictManager districts() {
        return ServiceLocator.getInstance().getDistrictManager();
    }

    @Test
    public void aRegionKnowsTheRegionsItLiesIn() {
        assertEquals("黄浦区", districts().getDistrict(310101).getName());

        // An id deeper than a district resolves to its city, its area and itself.
        DistrictCollections square = districts().getDistrictCollections(31010101);
        assertEquals("上海市", square.getCity().getName());
        assertEquals("黄浦区", square.getArea().getName());
        assertEquals("人民广场", square.getDistrict().getName());

        List<String> path = new ArrayList<String>();
        // The path runs from the top down: province, city, then the given region.
        for (District d : districts().getDistrictPath(440305)) {
            path.add(d.getName());
        }
        assertEquals(Arrays.asList("广东省", "深圳市", "南山区"), path);
    }

    @Test
    public void aCitysDistrictsStartWithTheWholeCity() {
        // With the flag true, the list opens with a whole-city entry that carries the city's own
        // id, 310100, ahead of the real districts.
        List<District> list = districts().getDistricts(310100, true);
        assertEquals("全城", list.get(0).getName());
        assertEquals(310100, list.get(0).getId());
        assertEquals("黄浦区", list.get(1).getName());
    }

    @Test
    public void aSubCategoryPairsWithItsTopCategory() {
        // A sub-category id gives a pair whose first element is the top category and whose second
        // is the sub-category itself.
        BizCategoryPair pair = ServiceLocator.getInstance().getBizCategoryManager().getBizCategoryPair(101);
        assertEquals("餐饮美食", pair.getFirst().getName());
        assertEquals("中餐", pair.getSecond().getName());
    }
}
