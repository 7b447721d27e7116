/*
 * Base class for the resource list screens. It keeps the current MyResourceQueryBean and a refresh
 * flag across recreation and reads the list type from the fragment arguments. When the filter
 * screen returns, its criteria are merged into the existing query bean, and subclasses are told to
 * refresh through pullToRefreshLayout. Subclasses also provide navigation to the search and filter
 * screens.
 */
package com.xw.customer.view.myresource;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.xw.common.constant.ExtraKeys;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.protocolbean.myresource.MyResourceQueryBean;
import com.xw.customer.view.BaseViewFragment;

/**
 * 我的资源列表基类
 */
public abstract class BaseMyResourceListFragment extends BaseViewFragment {
    public static final String KEY_QUERY_BEAN = "queryBean";
    public static final String KEY_NEED_REFRESH = "isNeedRefresh";

    /**
     * The same instance stays in use after filtering, because results are copied into it rather
     * than replacing it.
     */
    protected MyResourceQueryBean mQueryBean = new MyResourceQueryBean();
    protected int type;
    //当前界面返回时是否需要重新刷新列表
    protected boolean isNeedRefresh = true;

    @Override
    public void onViewCreatedComplete(View containerView, Bundle savedInstanceState, Object createParameter) {
        super.onViewCreatedComplete(containerView, savedInstanceState, createParameter);
        if (savedInstanceState != null) {
            MyResourceQueryBean queryBean = savedInstanceState.getParcelable(KEY_QUERY_BEAN);
            if (queryBean != null) {
                mQueryBean = queryBean;
            }
            // Read back from the value that onSaveInstanceState always writes.
            isNeedRefresh = savedInstanceState.getBoolean(KEY_NEED_REFRESH);
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 when the TYPE key is missing.
            type = bundle.getInt(BundleKeys.TYPE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ExtraKeys.REQUEST_FILTER) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                MyResourceQueryBean queryBeanForFilter = data.getParcelableExtra("key_query_bean");
                // If the result is OK but the extra holds no bean, nothing is copied and no
                // refresh happens.
                if (queryBeanForFilter != null) {
                    // Fields are copied one by one, so any field not listed here keeps its current
                    // value.
                    mQueryBean.setIndustryId(queryBeanForFilter.getIndustryId());
                    mQueryBean.setAddress(queryBeanForFilter.getAddress());

                    mQueryBean.setCityId(queryBeanForFilter.getCityId());
                    mQueryBean.setContact(queryBeanForFilter.getContact());
                    mQueryBean.setDistrictId(queryBeanForFilter.getDistrictId());
                    mQueryBean.setTitle(queryBeanForFilter.getTitle());

                    mQueryBean.setMinArea(queryBeanForFilter.getMinArea());
                    mQueryBean.setMaxArea(queryBeanForFilter.getMaxArea());
                    mQueryBean.setStatus(queryBeanForFilter.getStatus());
                    mQueryBean.setDescription(queryBeanForFilter.getDescription());

                    mQueryBean.setValidity(queryBeanForFilter.getValidity());
                    mQueryBean.setMobile(queryBeanForFilter.getMobile());
                    mQueryBean.setLongitude(queryBeanForFilter.getLongitude());
                    mQueryBean.setLatitude(queryBeanForFilter.getLatitude());
                    mQueryBean.setOrderBy(queryBeanForFilter.getOrderBy());

                    // When orderBy is 0, the device's current coordinates replace the copied ones;
                    // for any other value they are cleared to 0.
                    if (mQueryBean.getOrderBy() == 0) {
                        mQueryBean.setLatitude(ServiceLocator.getInstance().getLocationManager().getLatitude());
                        mQueryBean.setLongitude(ServiceLocator.getInstance().getLocationManager().getLongitude());
                    } else {
                        mQueryBean.setLatitude(0d);
                        mQueryBean.setLongitude(0d);
                    }

                    // The flag is set after the refresh is requested so that returning to this
                    // screen also reloads the list.
                    pullToRefreshLayout();
                    isNeedRefresh = true;
                }

            } else {
                // A cancelled filter, or an OK result with no data, still refreshes the list using
                // the unchanged query bean.
                pullToRefreshLayout();
                isNeedRefresh = true;
            }
        }
    }

    /**
     * 下拉刷新列表
     */
    protected abstract void pullToRefreshLayout();

    /**
     * 进入查找页面
     */
    public abstract void gotoSearchMyResourceFragment();

    /**
     * 进入筛选页面
     */
    public abstract void gotoFilterFragment();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onViewCreatedComplete can restore the filter criteria after the fragment
        // is recreated.
        outState.putParcelable(KEY_QUERY_BEAN, mQueryBean);
        outState.putBoolean(KEY_NEED_REFRESH, isNeedRefresh);
    }
}
