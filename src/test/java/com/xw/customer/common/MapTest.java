/*
 * Drives the address picker, the place picker and the shop-location screen through the host, then
 * reads the labels, toasts and the result each picker sets. The pickers are opened by
 * AddressPickerController and ActivityNavigator. Results are read from Robolectric's shadow of the
 * activity captured before confirming, since the top activity changes afterwards.
 */
package com.xw.customer.common;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.xw.common.constant.ExtraKeys;
import com.xw.customer.base.ActivityNavigator;
import com.xw.customer.controller.AddressPickerController;
import com.xw.customer.ui.common.LocationFragment;
import com.xw.customer.ui.common.MapActivity;
import com.xw.customer.ui.common.MapFragment;
import com.xw.customer.ui.common.MapSearchAddressFragment;
import com.xw.customer.view.common.map.AddressMapFragment;

import org.junit.Test;

import java.lang.reflect.Constructor;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Places on the map: the address picker of the publish and department forms, the place picker
 * (points of interest and keyword search), and a shop's place next to mine.
 */
public class MapTest extends CommonTestCase {

    @Test
    public void anAddressIsPickedWithCityAreaAndStreet() {
        startAs(MOBILE);
        // Only the city (110100, 北京市) is preset; the area and the later arguments come as zero or
        // empty.
        AddressPickerController.getInstance().pickAddress(fragment(), 110100, "北京市", 0, "", 0, "", "", 0, 0, 0, 0, 0);
        host.settle();
        assertOn(AddressMapFragment.class);
        assertEquals("北京市", text("xwc_tv_city"));
        tapTitle("确定");
        assertEquals("the area is required", "请选择区域", toast());

        // Accepting the area dialog as it opens picks 东城区, whose id 110101 later comes back in the
        // result.
        host.tap("xwc_rl_area");
        host.tap("button2");
        assertTrue(text("xwc_tv_area").startsWith("东城区"));
        host.type("xwc_et_address", "东直门南大街1号");
        // Kept before confirming, because the top activity changes once the picker is done.
        Activity picker = host.top();
        tapTitle("确定");
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(110100, result.getIntExtra("city_id", 0));
        assertEquals(110101, result.getIntExtra("area_id", 0));
        assertEquals("东直门南大街1号", result.getStringExtra(ExtraKeys.ADDRESS));
    }

    @Test
    public void editingWithoutAuthorityKeepsCityAndArea() {
        startAs(MOBILE);
        // With area, street and address preset and these trailing values, tapping the city is
        // refused for lack of permission and the picker stays.
        AddressPickerController.getInstance().pickAddress(fragment(), 110100, "北京市", 110105, "朝阳区", 11010502, "三里屯",
                "工体北路8号", 39.93, 116.45, 1, 1, 0);
        host.settle();
        assertEquals("朝阳区-三里屯", text("xwc_tv_area"));
        host.tap("xwc_rl_city");
        assertEquals("您没有发布权限", toast());
        assertOn(AddressMapFragment.class);
    }

    @Test
    public void aPlaceIsFoundByKeywordAndPickedFromThoseAround() {
        startAs(MOBILE);
        ActivityNavigator.gotoLocationMap(fragment(), "北京市", "朝阳区", "三里屯", "工体北路8号");
        host.settle();
        assertTrue(host.top() instanceof MapActivity);

        host.tap("tv_search");
        assertOn(MapSearchAddressFragment.class);
        ((EditText) host.find("edt_search")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.settle();
        assertTrue("an empty keyword searches nothing", texts("xwb_mTVName").isEmpty());
        host.type("edt_search", "国贸商城");
        host.tap("tv_search_stub");
        assertEquals("国贸商城", text("xwb_mTVName"));
        // Picking a search result returns to the map activity with that place in the list.
        host.tap("xwb_mTVName");
        assertTrue(host.top() instanceof MapActivity);

        // The name shown first is the one expected back as EXTRA_NAME after confirming, together
        // with a non-zero latitude.
        String place = text("xwb_mTVName");
        host.tap("xwb_mTVName");
        Activity map = host.top();
        tapTitle("确定");
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        assertEquals(place, shadowOf(map).getResultIntent().getStringExtra(ExtraKeys.EXTRA_NAME));
        assertNotEquals(0.0, shadowOf(map).getResultIntent().getDoubleExtra(ExtraKeys.LATITUDE, 0), 0);
    }

    @Test
    public void aCentreWithNoPlacesAroundEmptiesTheList() throws Exception {
        startAs(MOBILE);
        ActivityNavigator.gotoLocationMap(fragment(), "北京市", "朝阳区", "三里屯", "工体北路8号");
        host.settle();
        // The preset address first yields exactly one nearby place.
        assertEquals(1, texts("xwb_mTVName").size());

        // the stand-in's geocoder always finds a place; where none is near, the list comes as null
        Constructor<ReverseGeoCodeResult> answer = ReverseGeoCodeResult.class.getDeclaredConstructor(LatLng.class,
                String.class, ReverseGeoCodeResult.AddressComponent.class, List.class);
        // Reflection is used because the constructor is not accessible; the null place list is the
        // case under test.
        answer.setAccessible(true);
        ((MapFragment) currentFragment()).onGetReverseGeoCodeResult(
                answer.newInstance(new LatLng(40.5, 116.9), "", new ReverseGeoCodeResult.AddressComponent(), null));
        host.settle();
        assertTrue(texts("xwb_mTVName").toString(), texts("xwb_mTVName").isEmpty());
    }

    @Test
    public void aShopIsShownOnTheMapAndAMissingPlaceSaidSo() {
        startAs(MOBILE);
        // A filled location string and address open the location screen without the missing-place
        // toast.
        AddressPickerController.getInstance().showLocation(host.top(), "116.461,39.909", "北京市朝阳区建国门外大街1号");
        host.settle();
        assertOn(LocationFragment.class);
        assertTrue(host.screen().contains("店铺位置"));
        assertNotEquals("无法获取店铺位置", toast());
        host.back();

        // Empty location and address give the missing-place toast instead.
        AddressPickerController.getInstance().showLocation(host.top(), "", "");
        host.settle();
        assertEquals("无法获取店铺位置", toast());
    }
}
