/*
 * Hosts a two-tab range picker for one employee: departments and cities, each a child fragment in
 * a pager. The confirm button collects ids from both children, saves the cities first, and chains
 * the department save from the city success callback. When the department save succeeds the
 * activity finishes with RESULT_OK, which its caller can use to reload. A failure in either step
 * shows a toast and leaves the screen open. selectedDepartmentIds is shared state carried from the
 * confirm click to the second request.
 */
package com.xw.customer.view.authorization;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.component.district.District;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.view.SimpleViewPager;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.pagerstrip.PagerWeightTabStrip;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.AuthorizationItemController;
import com.xw.customer.protocolbean.department.DepartmentItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.view.work.department.NewSelectDepartmentAuthRangeFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限管理 - 范围选择
 */
public class AuthorizationRangeFragment extends BaseViewFragment {

    @ViewInject(R.id.tab_wallet_opportunity)
    private PagerWeightTabStrip tabStrip;
    @ViewInject(R.id.pager_wallet_opportunity)
    private SimpleViewPager viewPager;

    private MyPagerAdapter pagerAdapter;

    /**
     * Tracks the selected tab through the tab strip listener, and is applied to the pager in
     * setupPager.
     */
    private int currentPage = 0;

    private NewSelectDepartmentAuthRangeFragment departmentFragment;
    private AuthorizationRangeListCityFragment cityFragment;
    /**
     * titles and fragments are parallel lists by index: 0 is departments and 1 is cities. The
     * pager count comes from titles.
     */
    private List<String> titles = new ArrayList<>();
    private List<BaseViewFragment> fragments = new ArrayList<>();
    /**
     * Filled on confirm and read later in the city-save success handler, so it must hold the ids
     * between the two requests.
     */
    private List<Integer> selectedDepartmentIds = new ArrayList<>();
    private List<Integer> selectedCityIds = new ArrayList<>();

    private int employeeId;

    @Override
    protected void onRegisterControllerActions() {
        registerControllerAction(AuthorizationItemController.getInstance(),
                ActionType.Authorization_setEmployeeCityPermit,
                ActionType.Authorization_setEmployeeDepartmentPermit);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object object) {
        // Content is shown right away; the child fragments load their own data.
        super.showNormalView();
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData, Bundle bundle) {
        if(ActionType.Authorization_setEmployeeCityPermit.equals(actionType)) {
            // cities saved, now save the departments
            AuthorizationItemController.getInstance().setEmployeeDepartmentPermit(employeeId, selectedDepartmentIds);
            return;
        }

        if(ActionType.Authorization_setEmployeeDepartmentPermit.equals(actionType)) {
            showNormalView();
            // The caller gets RESULT_OK only after both the city and department saves succeed.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
            return;
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo, Bundle bundle) {
        if(ActionType.Authorization_setEmployeeCityPermit.equals(actionType)) {
            // If the city save fails, the department save is never sent.
            showNormalView();
            showToast(errorInfo.getMessage());
            return;
        }

        if(ActionType.Authorization_setEmployeeDepartmentPermit.equals(actionType)) {
            showNormalView();
            showToast(errorInfo.getMessage());
            return;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("employeeId", employeeId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivityIntent();
        if(intent != null) {
            Bundle argumentBundle = intent.getBundleExtra(ExtraKeys.BUNDLE);
            if(argumentBundle != null) {
                employeeId = argumentBundle.getInt("employeeId");
            }
        }

        // A restored value overrides the launch argument read just above.
        if(savedInstanceState != null) {
            employeeId = savedInstanceState.getInt("employeeId");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_authorization_range, null);

        // setupTabs performs view injection, so it must stay first; bindPageListener and
        // setupPager use the injected views.
        setupTabs(view);
        bindPageListener();
        setupPager();

        return view;
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        // The factory is given the confirm string, and the same text is set on rightAction again;
        // its clicks come back as RIGHT_BUTTON.
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(), R.string.xwc_resource_confirm);

        titleBar.setTitle("范围选择");
        titleBar.rightAction.text = getResources().getString(R.string.xwc_resource_confirm);

        return titleBar;
    }

    private void setupTabs(View view) {
        ViewInjector.inject(this, view);
        tabStrip.setIndicatorVisibility(true);
        tabStrip.setDividerVisibility(true);
        tabStrip.setTabTextColorPress(getResources().getColor(R.color.xwc_titlebar_bg));
        tabStrip.setIndicatorColor(getResources().getColor(R.color.xwc_titlebar_bg));
        tabStrip.setBgColor(getResources().getColor(R.color.color_ffffff));
        tabStrip.setTabTextColorNormal(getResources().getColor(R.color.xw_wallet_radius_font));

        // onCreate runs before onCreateContentView, so employeeId is already set when both
        // children are created.
        departmentFragment = NewSelectDepartmentAuthRangeFragment.newInstance(employeeId);
        cityFragment =  AuthorizationRangeListCityFragment.newInstance(employeeId);

        fragments.add(departmentFragment);
        fragments.add(cityFragment);
    }

    private void bindPageListener() {
        tabStrip.setMyOnPageChangeListener(new PagerWeightTabStrip.MyOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                currentPage = index;
            }
        });
    }

    private void setupPager() {
        // Titles are added in the same order as the fragments list: department first, then city.
        titles.add("部门");
        titles.add(getString(R.string.xw_my_profile_change_city));

        pagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);

        // On first creation currentPage is 0, so the department tab opens first.
        viewPager.setCurrentItem(currentPage);
        viewPager.setPagingEnable(true);
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View v, int action) {
        if (TitleBarAction.RIGHT_BUTTON == action) {

            // Reads from the live child fragments; instantiateItem below keeps these references
            // current.
            List<DepartmentItemBean> departmentList = departmentFragment.getSelectedDepartments();
            // A null or empty selection leaves selectedDepartmentIds empty.
            selectedDepartmentIds = new ArrayList<>();
            if (departmentList != null && departmentList.size() > 0) {
                int sizeOfDepartment = departmentList.size();
                for (int i = 0; i < sizeOfDepartment; i++) {
                    DepartmentItemBean d = departmentList.get(i);
                    selectedDepartmentIds.add(d.id);
                }
            }

            List<District> cityList = cityFragment.getSelectedCities();
            selectedCityIds = new ArrayList<>();
            if(cityList != null && cityList.size() > 0) {
                int sizeOfCity = cityList.size();
                for(int i=0 ; i<sizeOfCity ; i++) {
                    District city = cityList.get(i);
                    selectedCityIds.add(city.getId());
                }
            }

            // Only the city save starts here; the department save follows in
            // updateViewWithSuccessData once this call succeeds.
            AuthorizationItemController.getInstance().setEmployeeCityPermit(employeeId, selectedCityIds);
            // Empty selections are still sent, as empty id lists.
            showLoadingDialog();
            return true;
        }
        return false;
    }

    public class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }


        @Override
        public int getCount() {
            return titles.size();
        }


        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }


        /**
         * After a state restore, FragmentStatePagerAdapter can return restored fragment instances
         * rather than those in the fragments list. Re-pointing the fields at the instance actually
         * shown keeps the getSelected calls reading the visible pickers.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item instanceof NewSelectDepartmentAuthRangeFragment) {
                departmentFragment = (NewSelectDepartmentAuthRangeFragment) item;
            } else if (item instanceof AuthorizationRangeListCityFragment) {
                cityFragment = (AuthorizationRangeListCityFragment) item;
            }
            return item;
        }
    }
}
