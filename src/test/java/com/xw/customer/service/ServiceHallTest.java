/*
 * Opens the hall fragment directly, with an activity type in its bundle instead of the menu route.
 * It then runs the hall's search and opens a service from it. For this type the search needs text,
 * so an empty submit only shows a toast.
 */
package com.xw.customer.service;

import android.os.Bundle;

import com.xw.customer.R;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.view.myservice.RecruitmentServiceDetailsFragment;
import com.xw.customer.view.myservice.ServiceHallListFragment;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The service hall of one type, opened as my services' 进入抢单大厅 opens it (see
 * HallRoutesTest for that route).
 */
public class ServiceHallTest extends ServiceTestCase {

    /** The recruitment hall, searched (text required for this type), opens a service. */
    @Test
    public void browsesAndSearchesTheRecruitmentHall() {
        started();
        Bundle bundle = new Bundle();
        // Type 4 under this key opens the hall whose list shows the recruitment titles asserted
        // below.
        bundle.putInt(BundleKeys.ACTIVITY_TYPE, 4);
        open(ServiceHallListFragment.class, bundle);
        assertEquals(Arrays.asList("上海南京路店招聘导购", "海底捞望京店招聘服务员"), texts("tv_title"));

        // The search form is opened with title action 1001, the same call HallParametersTest
        // makes.
        tapTitleAction(1001);
        host.tap("mTVSubmit");
        assertEquals("请输入商户名称或客户手机号码", toast());
        host.type("edt_service_searchContent", "海底捞");
        host.tap("mTVSubmit");
        assertEquals(Arrays.asList("海底捞望京店招聘服务员"), texts("tv_title"));

        host.tap("tv_title");
        assertTrue(fragment() instanceof RecruitmentServiceDetailsFragment);
        // Opened from the hall, the details offer taking rather than an owner's actions.
        assertEquals(string(R.string.xwc_my_service_take), text("btn_my_service_de_mark_case"));
    }
}
